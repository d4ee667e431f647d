/*
 * Runs the online high-score screens against a local HighScoreService, over real HTTP through
 * JSONParser. setUp starts the service on a free port and points the JVM's HTTP proxy properties
 * at it, so the app's web-service requests reach it; tearDown undoes both. A fixed ANDROID_ID
 * identifies this device, and send posts as other devices would. Screens fetch in the background,
 * so tests wait with Host.await before reading lists or toasts.
 */
package galrifen.mathtrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import highscore.HighScoreService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9, 10, 11 and 13, through the real JSONParser and the high-score service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	HttpServer service;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		service = HighScoreService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.getAddress().getPort()));
		// Rows posted with this same id count as this device's own entries.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-ann");
		// Creating a menu first makes its first-run storage, such as the language id, exist before
		// screens are opened directly.
		Robolectric.buildActivity(MenuActivity.class).setup();
	}

	@After
	public void tearDown() {
		// Clearing the proxy properties keeps later tests in the same JVM from routing HTTP to a
		// stopped server.
		service.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** What another device sends to the service. */
	static JSONObject send(String page, String... params) {
		// params alternate name and value; an odd count throws on the missing value.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i += 2) {
			pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		return new JSONParser().makeHttpRequest("http://highscores.example/WebServiceBrainTrainer/" + page, "POST", pairs);
	}

	static <T extends ListActivity> T loaded(T screen) {
		// A ListActivity has no adapter until the background fetch sets one, so its presence marks
		// the load as finished.
		Host.await(() -> screen.getListAdapter() != null);
		return screen;
	}

	static String row(ListActivity screen, int position, int id) {
		// Builds the row view fresh from the adapter and reads one TextView in it.
		View row = screen.getListAdapter().getView(position, null, screen.getListView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void globalHighScoresPostTheTotalAndShowTheRank() {
		// Another device posts 300 first. Opening the screen posts this device's 120 total, which
		// ranks 2nd behind 300, and the list shows both in score order.
		send("globalhighscore_ver5.php", "name", "Bob", "andid", "device-bob", "score", "300");
		Preferences.setPlayerName("Ann");
		Preferences.updateTotalPoints(120);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btnHighScore).performClick();
		HighScoreOption screen = loaded(Host.next(menu, HighScoreOption.class));

		assertEquals("Ann", Host.text(screen, R.id.user_name));
		assertEquals("Rank\n2", Host.text(screen, R.id.user_rank));
		assertEquals("Total Point :120", Host.text(screen, R.id.user_point));
		ListAdapter list = screen.getListAdapter();
		assertEquals(2, list.getCount());
		assertEquals("Bob", row(screen, 0, R.id.title));
		assertEquals("Total Points : 300", row(screen, 0, R.id.detail));
		assertEquals("Ann", row(screen, 1, R.id.title));

		// The back button finishes the screen.
		screen.findViewById(R.id.back_cum).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedRequestShowsTheFailureMessage() {
		// With the server stopped, the connection fails and JSONParser returns an empty object.
		// The screen then shows its custom toast, finishes, and still sets an empty adapter.
		service.stop(0);
		HighScoreOption screen = loaded(Robolectric.buildActivity(HighScoreOption.class).setup().get());
		Host.await(() -> ShadowToast.getLatestToast() != null);
		TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.hint_text_toast);
		assertEquals("Please Check Your Internet Connection", message.getText().toString());
		assertTrue(screen.isFinishing());
		assertEquals(0, screen.getListAdapter().getCount());
	}

	@Test
	public void globalListShowsOwnRankWithoutPosting() {
		// Opening this list posts nothing. With only another device's 300 stored, this device's
		// own panel stays hidden and a single row shows.
		send("globalhighscore_ver5.php", "name", "Bob", "andid", "device-bob", "score", "300");
		Preferences.setPlayerName("Ann");
		Highscore_global absent = loaded(Robolectric.buildActivity(Highscore_global.class).setup().get());
		assertEquals(View.INVISIBLE, absent.findViewById(R.id.layout_highscore).getVisibility());
		assertEquals(1, absent.getListAdapter().getCount());
		assertEquals("Points :300", row(absent, 0, R.id.detail));

		// Once this device has 500 stored, it is shown at position 1 and heads a list of two.
		send("globalhighscore_ver5.php", "name", "Ann", "andid", "device-ann", "score", "500");
		Highscore_global present = loaded(Robolectric.buildActivity(Highscore_global.class).setup().get());
		assertEquals("1", Host.text(present, R.id.player_pos));
		assertEquals("Ann", row(present, 0, R.id.title));
		assertEquals(2, present.getListAdapter().getCount());
	}

	@Test
	public void eventHighScoresListTheEventOrRejectAnUnknownOne() {
		// Only one of the two scoring devices joins the event, so the event list shows just that
		// device with its 70, not the other's 90.
		send("insertplayerevent.php", "name", "Bob", "eventid", "cup", "android_id", "device-bob");
		send("globalhighscore_ver5.php", "name", "Bob", "andid", "device-bob", "score", "70");
		send("globalhighscore_ver5.php", "name", "Cid", "andid", "device-cid", "score", "90");

		HighScore_EventNameEntry entry = Robolectric.buildActivity(HighScore_EventNameEntry.class).setup().get();
		((EditText) entry.findViewById(R.id.playername_edit_eventname)).setText("cup");
		entry.findViewById(R.id.eventglobalstartbutton).performClick();
		HighScore_global_event event = loaded(Host.next(entry, HighScore_global_event.class));
		assertEquals(1, event.getListAdapter().getCount());
		assertEquals("Bob", row(event, 0, R.id.title));
		assertEquals("Points :70", row(event, 0, R.id.detail));

		// An unknown event name gives a toast, an empty list and a hidden own-score panel.
		Intent unknown = new Intent().putExtra("eventname", "nope");
		HighScore_global_event none = loaded(Robolectric.buildActivity(HighScore_global_event.class, unknown).setup().get());
		Host.await(() -> "Invalid Event Name".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, none.getListAdapter().getCount());
		assertEquals(View.INVISIBLE, none.findViewById(R.id.layout_highscore_event).getVisibility());
	}

	@Test
	public void joiningAnEventRegistersAndResetsTheTotal() {
		Preferences.setPlayerName("Ann");
		Preferences.updateTotalPoints(120);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The join panel shows once a player name is set.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.addevent).getVisibility());
		((EditText) setting.findViewById(R.id.changeevent)).setText("cup");
		setting.findViewById(R.id.changeeventbtn).performClick();
		// Joining runs in the background, and finishing marks it as done. It resets the total to
		// 0, stores the event and registers this device, which then ranks 1 in that event.
		Host.await(setting::isFinishing);

		assertEquals(0, Preferences.getTotalPoints());
		assertEquals("cup", Preferences.GetEVENT());
		assertEquals(1, send("globalhighscore_event.php", "eventid", "cup", "andid", "device-ann").optInt("rank"));
	}

	@Test
	public void joiningChecksTextNetworkAndPlayerNameAndSendsNothing() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Without a player name the panel is hidden. The checks run in order: fewer than three
		// letters, no player name, then no network, each with its own toast.
		assertEquals(View.GONE, setting.findViewById(R.id.addevent).getVisibility());
		setting.findViewById(R.id.changeeventbtn).performClick();
		assertEquals("Enter atleast 3 letter word", ShadowToast.getTextOfLatestToast());

		((EditText) setting.findViewById(R.id.changeevent)).setText("cup");
		setting.findViewById(R.id.changeeventbtn).performClick();
		assertEquals("Enter Player Name", ShadowToast.getTextOfLatestToast());

		Preferences.setPlayerName("Ann");
		ConnectivityManager network = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		setting.findViewById(R.id.changeeventbtn).performClick();
		assertEquals("NetWork Problem", ShadowToast.getTextOfLatestToast());

		// None of the failures finishes the screen. The service reports no success for this device
		// in the event, so nothing was sent.
		assertFalse(setting.isFinishing());
		assertEquals(0, send("globalhighscore_event.php", "eventid", "cup", "andid", "device-ann").optInt("success"));
	}
}
