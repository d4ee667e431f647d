/*
 * Runs a one-second countdown for a game screen and shows the remaining time in a TextView. When
 * time runs out, it records the score and opens ResultActivity. The constructor reads the total
 * time from Setting and sets the level multiplier. startCounting posts a Handler runnable that
 * reposts itself each second and subtracts step from remainTime on each tick. pause sets step to
 * 0, so ticks keep coming but the time stays the same; release also does this and removes the
 * pending runnable, and finish calls release after closing the activity.
 */
package galrifen.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import galrifen.mathtrainer.Preferences;
import galrifen.mathtrainer.R;
import galrifen.mathtrainer.ResultActivity;

public class GameInfoManager {
	private Handler handler;
	private Runnable runnable;
	
	private int totalTime;
	private int remainTime;
	/**
	 * Seconds subtracted on each tick; 0 freezes the countdown while the runnable keeps
	 * rescheduling itself.
	 */
	private int step = 1;
	private int score = 0;
	private float levelValue;
	
	private TextView textViewTime;
	
	private Context context;
	private Activity act;
	private int levelId;
	private int functionId;
	private int languageId;
	boolean resume_check = false;
	int check = 0;
	public GameInfoManager(TextView textViewTime, int levelId, int functionId, int languageID,
			 Context context, Activity act) {
		super();
		this.textViewTime = textViewTime;
		this.context = context;
		this.act = act;
		this.levelId = levelId;
		this.functionId = functionId;
		this.languageId = languageID;	
		// Setting.load returns "0" when no time is stored, so totalTime becomes 0 and
		// startCounting never posts the runnable.
		totalTime = Integer.parseInt(Setting.load(Setting.KEY_TIME,context));
		switch (this.levelId) {
			case 0:
				levelValue = 1f;
				break;
			case 1:
				levelValue = 1.5f;
				break;
			case 2:
				levelValue = 2f;
				break;
			// Any other levelId leaves levelValue at its default of 0f.
			default:
				break;
		}
		this.remainTime = totalTime;
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				// With totalTime 3, the ticks show 2, 1 and 0, and the fourth tick calls finish,
				// so the result screen appears one second after the display reaches 0.
				if (remainTime <= 0) {
					handler.removeCallbacks(runnable);
					finish();					
				} else {
					remainTime -= step;
					updateView();
					handler.postDelayed(runnable, 1000);
				}				
			}
		};
		updateView();
	}
	
	private void updateView() {
		textViewTime.setText(LanguageConfig.loadStringValue(R.array.timer, languageId, context) 
				+ " " + String.valueOf(remainTime));
	}
	
	public void finish() {
		// Hands Preferences the default preferences and an editor before updateTotalPoints is
		// called on it.
		loadSharedPreferences();
		Preferences.updateTotalPoints(score);
		Intent intent = new Intent(context, ResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("score", score);
		bundle.putInt("function", functionId);
		bundle.putInt("level", levelId);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// Closes the game screen after the result screen is started, then stops the ticks through
		// release.
		act.finish();	
		this.release();
	}
	
	public void startCounting() {
	
		if (totalTime > 0) {
			handler.postDelayed(runnable, 1000);
		}
		
		if (step == 0) {
			step = 1;
		}
	}
	
	public void continueCounting() {
		step = 1;
	}
	
	public void pause() {
		step = 0;
	}
	
	public void reset() {
		// The TextView keeps its old number until the next tick calls updateView.
		remainTime = totalTime;
	}
		
	public void release() {
		step = 0;
		handler.removeCallbacks(runnable);
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public float getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(float levelValue) {
		this.levelValue = levelValue;
	}

	public static boolean CheckInternet(Context context) {
		ConnectivityManager cm =
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; no active network
		// gives false.
		if (networkInfo != null && networkInfo.isConnected()) {
		    return true;
		} else return false;
	}
	
	private void loadSharedPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        Preferences.setUp(settings, editor);
	}
}
