/*
 * Names the keys stored in the app's default SharedPreferences and offers static helpers to read
 * and write them. save and load handle string values under any key, while the first-run flag is a
 * boolean under its own key. Each write commits before returning. load returns "0" for a missing
 * key, and callers such as GameInfoManager parse that as a number.
 */
package galrifen.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Setting {
	public static String KEY_FIRST_RUN = "isFirstRun";

	// high score each level and function
	public static String KEY_HIGH_SCORE_EASY_ADD = "high score easy add";
	/**
	 * These strings are the stored key names, so renaming one leaves scores saved under the old
	 * name unread.
	 */
	public static String KEY_HIGH_SCORE_MEDIUM_ADD = "high score medium add";
	public static String KEY_HIGH_SCORE_HARD_ADD = "high score hard add";
	public static String KEY_HIGH_SCORE_FREE_ADD = "high score free add";

	public static String KEY_HIGH_SCORE_EASY_SUB = "high score easy sub";
	public static String KEY_HIGH_SCORE_MEDIUM_SUB = "high score medium sub";
	public static String KEY_HIGH_SCORE_HARD_SUB = "high score hard sub";
	public static String KEY_HIGH_SCORE_FREE_SUB = "high score free sub";

	public static String KEY_HIGH_SCORE_EASY_MUL = "high score easy mul";
	public static String KEY_HIGH_SCORE_MEDIUM_MUL = "high score medium mul";
	public static String KEY_HIGH_SCORE_HARD_MUL = "high score hard mul";
	public static String KEY_HIGH_SCORE_FREE_MUL = "high score free mul";

	public static String KEY_HIGH_SCORE_EASY_DIV = "high score easy div";
	public static String KEY_HIGH_SCORE_MEDIUM_DIV = "high score medium div";
	public static String KEY_HIGH_SCORE_HARD_DIV = "high score hard div";
	public static String KEY_HIGH_SCORE_FREE_DIV = "high score free div";
	// end high score settings

	// game setting
	public static String KEY_TIME = "timer";
	public static String KEY_GAME_AMOUNT = "game amounts";
	// end game setting

	// language setting
	public static String KEY_LANGUAGE_ID = "language id";
	// end language
	
	public static boolean checkFirstRun(Context context) {
		// It reads true until updateFisrtRun stores a value.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				KEY_FIRST_RUN, true);
	}

	/**
	 * Stores the flag that checkFirstRun reads; commit writes synchronously and returns only after
	 * the write.
	 */
	public static void updateFisrtRun(boolean isfirstRun, Context context) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pre.edit();

		edit.putBoolean(KEY_FIRST_RUN, isfirstRun);

		edit.commit();
	}

	public static void save(String key, String value, Context context) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = pre.edit();
		// Overwrites any earlier value under the same key.
		edit.putString(key, value);
		edit.commit();
	}

	public static String load(String key, Context context) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		// The "0" default lets Integer.parseInt callers get 0 when nothing was saved; a stored
		// value that is not a number still fails to parse.
		return pre.getString(key, "0");
	}
}
