/*
 * Shows the score of a finished round, keeps the best score for each function and level, and
 * counts finished rounds so a rating dialog appears once. The caller passes score, function and
 * level as intent extras. Function and level pick the high-score key in keyArr and are sent on
 * again when the player replays. onCreate sets up Preferences before it calls any Preferences
 * getter.
 */
package galrifen.mathtrainer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galrifen.object.LanguageConfig;
import galrifen.object.Setting;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

	TextView textScore;
	TextView textHighScore;
	Button btnPlayAgain;
	Button btnMainMenu;
	Button btnGhighscore;
	TextView gscore;
	int functionId;
	int levelId;
	/**
	 * High-score keys: the row is functionId and the column is levelId. Rows follow the ADD, SUB,
	 * MUL, DIV keys and columns follow EASY, MEDIUM, HARD, FREE, so both ids must be 0 to 3.
	 */
	static String[][] keyArr = new String[][]{
			{Setting.KEY_HIGH_SCORE_EASY_ADD,Setting.KEY_HIGH_SCORE_MEDIUM_ADD,Setting.KEY_HIGH_SCORE_HARD_ADD,Setting.KEY_HIGH_SCORE_FREE_ADD},
			{Setting.KEY_HIGH_SCORE_EASY_SUB,Setting.KEY_HIGH_SCORE_MEDIUM_SUB,Setting.KEY_HIGH_SCORE_HARD_SUB,Setting.KEY_HIGH_SCORE_FREE_SUB},
			{Setting.KEY_HIGH_SCORE_EASY_MUL,Setting.KEY_HIGH_SCORE_MEDIUM_MUL,Setting.KEY_HIGH_SCORE_HARD_MUL,Setting.KEY_HIGH_SCORE_FREE_MUL},
			{Setting.KEY_HIGH_SCORE_EASY_DIV,Setting.KEY_HIGH_SCORE_MEDIUM_DIV,Setting.KEY_HIGH_SCORE_HARD_DIV,Setting.KEY_HIGH_SCORE_FREE_DIV}
			
	};
	/**
	 * Stored round count at which the rating dialog appears.
	 */
	int playingTimes=10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		loadSharedPreferences();
        
    	if(Preferences.GetGameMode() == true){
    		// Game mode true means landscape.
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	
        }
        else {
        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	
        }
		loadControl();
		loadData();
		// A count below 10 is incremented. At exactly 10 the dialog shows and the count becomes
		// 11, so later rounds skip both branches. For example, a stored 9 becomes 10 silently; the
		// next result screen reads 10, shows the dialog and stores 11.
		if(Integer.parseInt(Setting.load(Setting.KEY_GAME_AMOUNT, this))<playingTimes)
		{
			Setting.save(Setting.KEY_GAME_AMOUNT, String.valueOf(Integer.parseInt(Setting.load(Setting.KEY_GAME_AMOUNT, this))+1), this);
		}
		else if(Integer.parseInt(Setting.load(Setting.KEY_GAME_AMOUNT, this))==playingTimes)
		{
			showRatingDialog();

			Setting.save(Setting.KEY_GAME_AMOUNT, String.valueOf(Integer.parseInt(Setting.load(Setting.KEY_GAME_AMOUNT, this))+1), this);
			
		}
	}

	private void loadSharedPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
		
	}

	protected void loadControl() {
		super.loadControl();
		textScore = (TextView) findViewById(R.id.textScore);
		textHighScore = (TextView) findViewById(R.id.textHighScore);
		btnPlayAgain = (Button) findViewById(R.id.btnStart);
		btnMainMenu = (Button) findViewById(R.id.btnMenu);
		btnGhighscore = (Button) findViewById(R.id.btnghigh);
		gscore = (TextView) findViewById(R.id.textHighScoreGlobal);
		btnPlayAgain.setOnClickListener(this);
		btnMainMenu.setOnClickListener(this);
		btnGhighscore.setOnClickListener(this);
		
	
	}

	@Override
	protected void loadData() {
		super.loadData();
		languageId = Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, so a missing extra reads as score 0,
			// function 0 or level 0.
			int score = bundle.getInt("score");
			levelId = bundle.getInt("level");
			functionId = bundle.getInt("function");
			textScore.setText(LanguageConfig.loadStringValue(R.array.score, languageId, this)+ ": " + String.valueOf(score));
			// Only a strictly greater score replaces the stored best; a tie leaves it untouched.
			if (Integer.parseInt(Setting.load(keyArr[functionId][levelId], this)) < score) {
				Setting.save(keyArr[functionId][levelId], String.valueOf(score), this);
			}
			gscore.setText("Global "+LanguageConfig.loadStringValue(R.array.highscore, languageId, this)+": "+Preferences.getTotalPoints());
					
					
		}
		btnMainMenu.setText(LanguageConfig.loadStringValue(R.array.main_menu,languageId,this));
		btnPlayAgain.setText(LanguageConfig.loadStringValue(R.array.play_again,languageId,this));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnMenu:
			intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btnStart:
			// Replays the same function and level, and finishing keeps the result screen out of
			// the back stack.
			Intent intentR = new Intent(this, PlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("function", functionId);
			bundle.putInt("level", levelId);
			intentR.putExtras(bundle);
			startActivity(intentR);
			finish();
			break;
		case R.id.btnghigh:
			// With a connection the high-score option screen opens; otherwise HighScoreActivity
			// opens directly.
			if(CheckInternet(getBaseContext())){
			intent = new Intent(this, HighScoreOption.class);
			startActivity(intent);
			}
			else{
				intent = new Intent(this, HighScoreActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * True only when there is an active network that reports itself connected; no active network
	 * gives false.
	 */
	public static boolean CheckInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetInfo != null && activeNetInfo.isConnected();
	}
	
	

}
