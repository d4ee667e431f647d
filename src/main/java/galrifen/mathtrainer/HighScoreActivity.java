/*
 * Shows one text block of locally saved best scores: a heading, then each of four functions
 * followed by one line per level. onCreate sets up Preferences before it picks the orientation
 * from the game mode. loadControl must find the TextView before loadData writes into it. Labels
 * come from string arrays in the stored language, and scores are read through
 * ResultActivity.keyArr, so functionArr and levelArr must keep the order of that table's rows and
 * columns.
 */
package galrifen.mathtrainer;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import galrifen.object.LanguageConfig;
import galrifen.object.Setting;

/**
 * Local high scores: the best score ResultActivity saved for each function and level.
 */
public class HighScoreActivity extends BaseActivity {
	TextView textHighScores;
	int[] functionArr = { R.array.addition, R.array.subtraction, R.array.multiplication, R.array.division };
	int[] levelArr = { R.array.easy, R.array.medium, R.array.hard, R.array.free_play };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_score);
		loadSharedPreferences();
		if (Preferences.GetGameMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		loadControl();
		loadData();
	}

	private void loadSharedPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
	}

	@Override
	protected void loadControl() {
		super.loadControl();
		textHighScores = (TextView) findViewById(R.id.textHighScores);
	}

	@Override
	protected void loadData() {
		super.loadData();
		languageId = Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this));
		StringBuilder text = new StringBuilder(LanguageConfig.loadStringValue(R.array.highscore, languageId, this));
		// Four functions times four levels gives sixteen score lines, each group led by a blank
		// line and the function's name.
		for (int f = 0; f < functionArr.length; f++) {
			text.append("\n\n").append(LanguageConfig.loadStringValue(functionArr[f], languageId, this));
			for (int l = 0; l < levelArr.length; l++) {
				// Function f and level l read keyArr[f][l]; Subtraction at Hard, for example,
				// reads keyArr[1][2].
				text.append("\n").append(LanguageConfig.loadStringValue(levelArr[l], languageId, this))
						.append(": ").append(Setting.load(ResultActivity.keyArr[f][l], this));
			}
		}
		textHighScores.setText(text);
	}
}
