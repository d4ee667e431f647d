/*
 * Gives each screen one shared looping music player, held in mp3, and a dialog that sends the
 * player to the app's store page. startMediaPlayer always goes through stopMedia first, so at most
 * one player created here is playing at a time. pauseMedia and replayMedia rely on mp3 being null
 * once it has been stopped. Subclasses fill languageId themselves before they load text.
 */
package galrifen.mathtrainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Base of the game's screens: the chosen language, the background music and the rating prompt.
 * Subclasses find their views in loadControl and fill them in loadData.
 */
public class BaseActivity extends Activity {
	protected int languageId;
	MediaPlayer mp3;

	protected void loadControl() {
	}

	protected void loadData() {
	}

	public DisplayMetrics getScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	// plays the sound looping until stopMedia
	public void startMediaPlayer(int rawId) {
		// Releases any previous player first; without this, a second call would leave the old
		// player running and never released.
		stopMedia();
		mp3 = MediaPlayer.create(this, rawId);
		mp3.setLooping(true);
		mp3.start();
	}

	public void pauseMedia() {
		if (mp3 != null && mp3.isPlaying()) {
			mp3.pause();
		}
	}

	public void replayMedia() {
		if (mp3 != null && !mp3.isPlaying()) {
			mp3.start();
		}
	}

	public void stopMedia() {
		// Nulling mp3 after release turns a second stop, and any pause or replay after it, into a
		// no-op instead of a call on a released player.
		if (mp3 != null) {
			mp3.stop();
			mp3.release();
			mp3 = null;
		}
	}

	public void showRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rate this app");
		builder.setMessage("Do you enjoy the game? Please rate it.");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The store URI is built from this package's name, so the link always matches the
				// installed package.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName())));
			}
		});
		// A null listener lets the No button just dismiss the dialog.
		builder.setNegativeButton("No", null);
		builder.create().show();
	}
}
