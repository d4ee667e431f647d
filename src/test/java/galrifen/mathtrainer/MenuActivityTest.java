package galrifen.mathtrainer;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galrifen.object.Setting;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void firstRunStoresLanguageZeroAndLabelsComeFromTheArrays() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		assertEquals("0", Setting.load(Setting.KEY_LANGUAGE_ID, menu));
		assertEquals("Addition", ((Button) menu.findViewById(R.id.btnPlus)).getText().toString());
		assertEquals("Division", ((Button) menu.findViewById(R.id.btnDevide)).getText().toString());
		assertEquals("English", ((Button) menu.findViewById(R.id.btnLanguage)).getText().toString());
	}
}
