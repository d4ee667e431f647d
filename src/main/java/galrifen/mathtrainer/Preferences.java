/*
 * Holds one SharedPreferences and its Editor in static fields and offers typed getters and setters
 * for player name, event name, current-game flag, total points and game mode. setUp must run
 * before any other method, as the activities do in onCreate, because every method uses the fields
 * it sets. Each setter commits at once, so its value is stored synchronously.
 */
package galrifen.mathtrainer;

import android.content.SharedPreferences;

public class Preferences {

	public static final String PREFS_NAME = "options";
	public static final String PLAYER_WORDS = "player_words";
	public static final String PLAYER_TIME = "player_time";
	public static final String PLAYER_DIFFICULTY = "player_difficulty";
	public static final String GAME_MODE = "game_mode";
	public final static String PLAYER_NAME = "player_name";
	public final static String PLAYER_NAME_SAVE = "player_name_save";
	public final static String TOTAL_POINT = "total_point";
	public final static String EVENT_NAME = "event_name";
	public final static String CHECK_CURRENTGAME = "check_current_game";
	
	/**
	 * Shared by every caller in the process; the last call to setUp replaces both.
	 */
	private static SharedPreferences settings = null;
	private static SharedPreferences.Editor editor = null;

	public static void setUp(SharedPreferences s, SharedPreferences.Editor e) {
		settings = s;
		editor = e;
	}

	public static void setPlayerName(String s) {
		editor.putString(PLAYER_NAME_SAVE, s);
		editor.commit();
	}

	public static String GetPlayerNameSave() {
		return settings.getString(PLAYER_NAME_SAVE, "");
	}
	public static void setEVENTName(String s) {
		editor.putString(EVENT_NAME, s);
		editor.commit();
	}

	public static String GetEVENT() {
		return settings.getString(EVENT_NAME, "");
	}
	
	public static void setCheck(boolean s) {
		editor.putBoolean(CHECK_CURRENTGAME, s);
		editor.commit();
	}

	public static boolean GetCheck() {
		return settings.getBoolean(CHECK_CURRENTGAME, false);
	}
	/**
	 * Adds to the stored total rather than replacing it: a stored 120 plus a score of 30 saves
	 * 150.
	 */
	public static void updateTotalPoints(int score) {
		score = settings.getInt(TOTAL_POINT, 0) + score;
		editor.putInt(TOTAL_POINT, score);
		editor.commit();
	}

	public static int getTotalPoints() {
		return settings.getInt(TOTAL_POINT, 0);
	}
	
	public static void setGameMode(boolean isLandscape) {
		editor.putBoolean(GAME_MODE, isLandscape);
		editor.commit();
	}

	/**
	 * True means landscape, matching setGameMode; with no saved value it returns false, which the
	 * activities treat as portrait.
	 */
	public static boolean GetGameMode() {
		return settings.getBoolean(GAME_MODE, false);
	}

}
