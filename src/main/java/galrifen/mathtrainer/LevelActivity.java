/*
 * Difficulty picker, opened with a "function" extra naming the arithmetic operation. onCreate sets
 * the orientation from Preferences, then loadControl finds the buttons and loadData reads the
 * extra and labels the buttons in the stored language. A click sends the level code 0–3 and the
 * same function code to PlayActivity, or to PlayerName when Preferences.GetCheck() is false, then
 * finishes so Back does not return here. showFunctionDialog starts play directly, picking the
 * operation from a dialog.
 */
package galrifen.mathtrainer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import galrifen.object.LanguageConfig;
import galrifen.object.Setting;

public class LevelActivity extends BaseActivity implements  View.OnClickListener {
	Button btnEasy, btnMedium, btnHard, btnFreePlay, btnMainMenu;
	/**
	 * Operation code taken from the launching intent; MenuActivity sends 0–3.
	 */
	int functionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		// Must run before Preferences.GetGameMode, which depends on the setup done here.
		loadSharedPreferences();
		if (Preferences.GetGameMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// loadControl must come first because loadData sets text on the buttons it finds.
		loadControl();
		loadData();
	}
	private void loadSharedPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void loadControl() {
		super.loadControl();
		btnEasy = (Button) findViewById(R.id.btnLevelEasy);
		btnMedium = (Button) findViewById(R.id.btnLevelMedium);
		btnHard = (Button) findViewById(R.id.btnLevelHard);
		btnFreePlay = (Button) findViewById(R.id.btnLevelFreePlay);
		btnMainMenu = (Button) findViewById(R.id.btnMenu);

		btnEasy.setOnClickListener(this);
		btnMedium.setOnClickListener(this);
		btnHard.setOnClickListener(this);
		btnFreePlay.setOnClickListener(this);
		btnMainMenu.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();

		// The activity must be started with extras, or getExtras() returns null; a missing
		// "function" key yields 0.
		functionId = getIntent().getExtras().getInt("function");
		// The language id is stored as text and must parse as an integer.
		languageId = Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this));

		btnEasy.setText(LanguageConfig.loadStringValue(R.array.easy, languageId, this));
		btnMedium.setText(LanguageConfig.loadStringValue(R.array.medium, languageId, this));
		btnHard.setText(LanguageConfig.loadStringValue(R.array.hard, languageId, this));
		btnFreePlay.setText(LanguageConfig.loadStringValue(R.array.free_play, languageId, this));
		btnMainMenu.setText(LanguageConfig.loadStringValue(R.array.main_menu, languageId, this));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
      // The target is chosen once, before the switch; every level button then sends the same
      // extras to it.
      if(Preferences.GetCheck()){
    	  intent = new Intent(LevelActivity.this, PlayActivity.class);
     } else {
    	  intent = new Intent(LevelActivity.this, PlayerName.class);
     }
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Menu only closes this screen and never starts the prepared intent.
		case R.id.btnMenu:
			finish();
			break;
		case R.id.btnLevelEasy:
			// Level codes: 0 easy, 1 medium, 2 hard, 3 free play.
			bundle.putInt("level", 0);
			bundle.putInt("function", functionId);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing after the start keeps this picker out of the back stack.
			finish();
			break;
		case R.id.btnLevelMedium:
			bundle.putInt("level", 1);
			bundle.putInt("function", functionId);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.btnLevelHard:
			bundle.putInt("level", 2);
			bundle.putInt("function", functionId);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		case R.id.btnLevelFreePlay:
			bundle.putInt("level", 3);
			bundle.putInt("function", functionId);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Always goes to PlayActivity, skipping the GetCheck branch, and does not finish. The tapped
	 * index becomes the function, so item order matches MenuActivity's codes: Plus 0, Minus 1,
	 * Multiply 2, Devide 3.
	 */
	public void showFunctionDialog(final int levelIndex) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Function");
		builder.setItems(new String[] { "Plus", "Minus", "Multiply", "Devide" }, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(LevelActivity.this, PlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("level", levelIndex);
				bundle.putInt("function", which);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		builder.create().show();
	}
}
