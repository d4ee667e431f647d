/*
 * Checks the menu and the screens around a game: the language and timer dialogs, local high
 * scores, orientation, the promotion grid and the ad banner. Each test builds fresh activities and
 * follows intents through Host. Settings stored by one screen are therefore seen by screens built
 * later, which is how language, timer and orientation persist.
 */
package galrifen.mathtrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import galrifen.object.Setting;

/** Jobs 1, 2, 3, 8, 12, 14 and 15: the menu and the screens around the game. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() {
		Host.giveMediaInfo();
	}

	/**
	 * Clicks the button that opens a list dialog, clicks the item at the given index, and returns
	 * the dialog so its items can be checked.
	 */
	static AlertDialog choose(MenuActivity menu, int button, int item) {
		menu.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		return dialog;
	}

	@Test
	public void firstRunStoresLanguageZeroAndLabelsComeFromTheArrays() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The first menu stores language 0, whose labels are English.
		assertEquals("0", Setting.load(Setting.KEY_LANGUAGE_ID, menu));
		assertEquals("Addition", Host.text(menu, R.id.btnPlus));
		assertEquals("Division", Host.text(menu, R.id.btnDevide));
		assertEquals("English", Host.text(menu, R.id.btnLanguage));
		assertEquals("High Score", Host.text(menu, R.id.btnHighScore));
	}

	@Test
	public void aChosenLanguageRelabelsTheMenuAndLaterScreens() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Item 1 switches to Spanish. The menu relabels at once, and LevelActivity, PlayActivity
		// and a ResultActivity built afterwards all use the stored choice.
		AlertDialog dialog = choose(menu, R.id.btnLanguage, 1);
		assertEquals("English", shadowOf(dialog).getItems()[0].toString());
		assertEquals("Suma", Host.text(menu, R.id.btnPlus));
		assertEquals("Español", Host.text(menu, R.id.btnLanguage));

		// Skips PlayerName, as GameTest.play does.
		Preferences.setCheck(true);
		menu.findViewById(R.id.btnPlus).performClick();
		LevelActivity levels = Host.next(menu, LevelActivity.class);
		assertEquals("Fácil", Host.text(levels, R.id.btnLevelEasy));
		levels.findViewById(R.id.btnLevelEasy).performClick();
		PlayActivity play = Host.next(levels, PlayActivity.class);
		assertTrue(Host.text(play, R.id.textTarget).startsWith("Objetivo "));
		assertEquals("Pausa", Host.text(play, R.id.btnPlay));
		ResultActivity result = GameTest.result(10, 0, 0);
		assertEquals("Jugar otra vez", Host.text(result, R.id.btnStart));
	}

	@Test
	public void theChosenTimeIsWhatTheNextGameCountsDownFrom() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Item 2 is the 40-second choice. GameTest.play builds a new menu, so the time must come
		// from storage, and the clock counts down from 40.
		AlertDialog dialog = choose(menu, R.id.btnTimer, 2);
		assertEquals("40", shadowOf(dialog).getItems()[2].toString());
		PlayActivity play = GameTest.play(1, 1);
		assertEquals("Time 40", Host.text(play, R.id.textTime));
		Host.seconds(1);
		assertEquals("Time 39", Host.text(play, R.id.textTime));
	}

	@Test
	public void withNoNetworkHighScoreButtonsShowTheSavedBestScores() {
		ResultActivity result = GameTest.result(80, 1, 2);
		ConnectivityManager network = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the result screen's high-score button opens the local
		// HighScoreActivity. The result for 80 at function 1 level 2 saved Subtraction Hard, and
		// every unsaved best shows 0.
		shadowOf(network).setActiveNetworkInfo(null);
		result.findViewById(R.id.btnghigh).performClick();
		String scores = Host.text(Host.next(result, HighScoreActivity.class), R.id.textHighScores);
		assertTrue(scores, scores.contains("Subtraction\nEasy: 0\nMedium: 0\nHard: 80\nFree Play: 0"));
		assertTrue(scores, scores.contains("Addition\nEasy: 0"));

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btnHighScore).performClick();
		// The menu's button reaches the same screen showing the same text.
		assertEquals(scores, Host.text(Host.next(menu, HighScoreActivity.class), R.id.textHighScores));
	}

	@Test
	public void orientationIsSavedHighlightedAndTakenByEveryScreen() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Button landscape = (Button) setting.findViewById(R.id.landscape_btn);
		// The landscape button starts white and takes the highlight colour once chosen. It also
		// stores the game mode, finishes the settings screen and returns to the menu with only
		// CLEAR_TOP set.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) landscape.getBackground()).getColor());
		landscape.performClick();
		assertTrue(Preferences.GetGameMode());
		assertEquals(0xFF20B2AA, ((ColorDrawable) landscape.getBackground()).getColor());
		assertTrue(setting.isFinishing());
		Intent back = shadowOf(setting).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, back).setup().get();
		// The menu, game and result screens then all request landscape. A landscape board holds 66
		// cells against 64 in portrait, and the portrait button brings back the 64.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, menu.getRequestedOrientation());
		PlayActivity play = GameTest.play(0, 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		assertEquals(66, play.listCell.size());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				GameTest.result(0, 0, 0).getRequestedOrientation());

		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		again.findViewById(R.id.portrait_btn).performClick();
		assertEquals(64, GameTest.play(0, 0).listCell.size());
	}

	@Test
	public void theBackKeyOpensMoreAppsOnceAndATileOpensItsPage() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The first back press finishes the menu and opens Promotion; the second starts nothing.
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		Promotion promotion = Host.next(menu, Promotion.class);
		menu.onBackPressed();
		assertNull(shadowOf(menu).getNextStartedActivity());

		GridView grid = (GridView) promotion.findViewById(R.id.gridView);
		// All 24 tiles show their name upper-cased and a logo, and tapping tile 8 views its web
		// link.
		assertEquals(24, grid.getAdapter().getCount());
		for (int i = 0; i < 24; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(promotion.Names[i].toUpperCase(), ((TextView) tile.findViewById(R.id.title)).getText().toString());
			assertNotNull(promotion.ImageNames[i], ((ImageView) tile.findViewById(R.id.imglogo)).getDrawable());
		}
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 0);
		Intent page = shadowOf(promotion).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(promotion.web_links[8], page.getDataString());

		// Promotion ignores the back key and closes only through its close button.
		promotion.onBackPressed();
		assertFalse(promotion.isFinishing());
		promotion.findViewById(R.id.close_about).performClick();
		assertTrue(promotion.isFinishing());
	}

	@Test
	public void theGameRunsWithTheAdStandInServingNoAd() {
		// The banner is an AdView inside liLayoutAdview; the board is still built and the clock
		// still runs.
		PlayActivity play = GameTest.play(2, 1);
		View banner = play.findViewById(R.id.adView);
		assertTrue(banner instanceof AdView);
		assertEquals(R.id.liLayoutAdview, ((View) banner.getParent()).getId());
		assertEquals(64, play.listCell.size());
		Host.seconds(1);
		assertEquals("Time 24", Host.text(play, R.id.textTime));
	}
}
