/*
 * Main menu of the trainer. The four operation buttons open LevelActivity with function code 0–3.
 * Timer and language buttons open dialogs that store the choice through Setting, and the
 * high-score button picks an online or local screen by connectivity. loadData writes defaults
 * first (time 25 when the stored value is "0", language 0 on first run), then updateLanguage
 * labels the buttons. The language dialog calls updateLanguage again so labels change at once.
 * Back opens Promotion only once per instance.
 */
package galrifen.mathtrainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import galrifen.object.LanguageConfig;
import galrifen.object.Setting;

public class MenuActivity extends BaseActivity implements  View.OnClickListener {
	Button btnPlus, btnMinus, btnMultiply, btnDevide, btnTimer, btnLanguage, btnHighScore;
	ImageView btnAbout;
	/**
	 * Set after the first Back press so Promotion is started at most once by this instance.
	 */
	boolean check = false;
	
	String link_string = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// Must run before Preferences.GetGameMode, which reads the settings set up here.
		loadSharedPreferences();
		if (Preferences.GetGameMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		loadControl();
		loadData();
		
	}
	
	@Override
	protected void loadControl() {
		super.loadControl();
		btnPlus = (Button) findViewById(R.id.btnPlus);
		btnMinus = (Button) findViewById(R.id.btnMinus);
		btnMultiply = (Button) findViewById(R.id.btnMultiply);
		btnDevide = (Button) findViewById(R.id.btnDevide);
		btnTimer = (Button) findViewById(R.id.btnTimer);
		btnLanguage = (Button) findViewById(R.id.btnLanguage);
		btnHighScore = (Button) findViewById(R.id.btnHighScore);

		btnPlus.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnMultiply.setOnClickListener(this);
		btnDevide.setOnClickListener(this);
		btnTimer.setOnClickListener(this);
		btnLanguage.setOnClickListener(this);
		btnHighScore.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();

		// A stored time of "0" is replaced with "25", so a turn never starts with a zero default.
		if (Setting.load(Setting.KEY_TIME, this).equals("0")) {
			Setting.save(Setting.KEY_TIME, "25", this);
		}
		// The first-run flag is cleared right after language 0 is saved, so this block runs once
		// per install.
		if(Setting.checkFirstRun(this)) {
			Setting.save(Setting.KEY_LANGUAGE_ID, "0", MenuActivity.this);
			Setting.updateFisrtRun(false, this);
		}
		
	
		// Runs last so it reads the language id just saved on first run.
		updateLanguage();
	}
	/**
	 * Parses the stored language id and relabels six buttons; btnTimer keeps its layout text. It
	 * is called from loadData and again after each language choice.
	 */
	public void updateLanguage() {
		languageId = Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this));
		
		btnPlus.setText(LanguageConfig.loadStringValue(R.array.addition, languageId, this));
		btnMinus.setText(LanguageConfig.loadStringValue(R.array.subtraction, languageId, this));
		btnMultiply.setText(LanguageConfig.loadStringValue(R.array.multiplication, languageId, this));
		btnDevide.setText(LanguageConfig.loadStringValue(R.array.division, languageId, this));
		btnLanguage.setText(LanguageConfig.loadStringValue(R.array.language, languageId, this));
		btnHighScore.setText(LanguageConfig.loadStringValue(R.array.highscore, languageId, this));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btnPlus:
			intent = new Intent(MenuActivity.this, LevelActivity.class);
			bundle = new Bundle();
			// Function codes passed on: 0 plus, 1 minus, 2 multiply, 3 divide.
			bundle.putInt("function", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnMinus:
			intent = new Intent(MenuActivity.this, LevelActivity.class);
			bundle = new Bundle();
			bundle.putInt("function", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnMultiply:
			intent = new Intent(MenuActivity.this, LevelActivity.class);
			bundle = new Bundle();
			bundle.putInt("function", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnDevide:
			intent = new Intent(MenuActivity.this, LevelActivity.class);
			bundle = new Bundle();
			bundle.putInt("function", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnTimer:
			showTimerDialog();
			break;
		case R.id.btnLanguage:
			showLanguageDialog();
			break;
		case R.id.btnHighScore:
			// With an active, connected network this opens HighScoreOption; otherwise it falls
			// back to the local HighScoreActivity.
			if(CheckInternet(getBaseContext())){
		        Intent i = new Intent(MenuActivity.this, HighScoreOption.class);
		        startActivity(i);
			} else {
	        Intent i = new Intent(MenuActivity.this, HighScoreActivity.class);
	        startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	public void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Language");
		builder.setItems(getResources().getStringArray(R.array.language), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves the tapped index as the language id, e.g. "2" for the third entry, then
				// refreshes the labels.
				Setting.save(Setting.KEY_LANGUAGE_ID, String.valueOf(which), MenuActivity.this);
				updateLanguage();
			}
		});
		builder.create().show();
	}

	public void showTimerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please choose second to complete on each turn");
		builder.setItems(getResources().getStringArray(R.array.time_array), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the tapped item's own text from time_array, not its index.
				String time = getResources().getStringArray(R.array.time_array)[which];
				Setting.save(Setting.KEY_TIME, time, MenuActivity.this);
			}
		});
		builder.create().show();
	}
	@Override
	public void onBackPressed() {
		// The first Back press finishes this menu and opens Promotion. super.onBackPressed is
		// never called, so later presses on this instance do nothing.
		if(check != true){
       Intent i = new Intent(MenuActivity.this,Promotion.class);
       finish();
       startActivity(i);

       check = true;
        }
		
	}
	/**
	 * Returns true only when an active network exists and reports connected; false when there is
	 * no active network at all.
	 */
	public static boolean CheckInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}
	/**
	 * Gives the static Preferences holder the default SharedPreferences and an editor before any
	 * of its getters are used.
	 */
	private void loadSharedPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
	}
}
