/*
 * Plays the device's side for the tests. It consumes the intents an activity started and builds
 * the requested activity from them, advances or polls the paused main looper, and reads view text.
 * Tests call giveMediaInfo before any screen that plays sound.
 */
package galrifen.mathtrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Does the host's part as a device would: starts what the app asks for, lets time pass. */
final class Host {

	/** Robolectric decodes no audio: every sound gets an hour of media info. */
	static void giveMediaInfo() {
		// Gives every source an hour (3,600,000 ms) with no preparation delay, so looping music
		// never runs out during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	/** Starts the activity that {@code from} asked for last, which must be {@code expected}. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Taking the intent consumes it, so a second call needs a new start. The same intent
		// builds the new activity, so it receives the extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits for the app's background work, running what it posts to the main thread. */
	static void await(BooleanSupplier done) {
		// Fails after 15 seconds. Each round runs the main-thread work that was posted, then
		// sleeps 10 ms so background threads can move on.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void seconds(long seconds) {
		// Advances the main looper's clock and runs delayed work as it falls due; zero seconds
		// runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
