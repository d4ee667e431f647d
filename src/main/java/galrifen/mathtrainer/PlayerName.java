/*
 * Asks for a player name before a round starts. Each tap on start saves the typed text to
 * Preferences; a non-empty name also sets the current-game flag and opens PlayActivity with the
 * extras this screen received, then finishes this screen. Orientation follows the same game-mode
 * preference as the game screen.
 */
package galrifen.mathtrainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PlayerName extends Activity {
	
	EditText playername;
	Button start;
	Bundle bundle;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_name);
		bundle = getIntent().getExtras();
		loadSharedPreferences();
		if (Preferences.GetGameMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	
	
		playername = (EditText) findViewById(R.id.playername_edit);
		start = (Button) findViewById(R.id.playerstart);
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is saved before the emptiness check, so an empty entry also overwrites
				// the stored name.
				Preferences.setPlayerName(playername.getText().toString());
		       if(playername.getText().toString().equals("")){
		    	   Toast.makeText(getBaseContext(), "Please Enter Name",
						Toast.LENGTH_SHORT).show();
		       }else{
		    	   Preferences.setCheck(true);
		    	   Intent intent = new Intent(PlayerName.this, PlayActivity.class);
		    	   // The received extras are passed on unchanged; PlayActivity reads "function"
		    	   // and "level" from them.
		    	   intent.putExtras(bundle);
					startActivity(intent);
					// Finishing removes this screen, so leaving the game does not come back to the
					// name prompt.
					finish();
		       }
				
			}
		});
	}

	private void loadSharedPreferences() {
		// Shared preferences for app settings
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
	}

	/**
	 * Returns true only when there is an active network and it reports being connected.
	 */
	public static boolean CheckInternet(Context context) {

		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connect.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		return false;
	}

}
