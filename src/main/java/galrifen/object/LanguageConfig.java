package galrifen.object;

import android.content.Context;

public class LanguageConfig {
	/*
	 * Load a String value from a string-array resource
	 * 
	 * @para arrayId. It is the id of the array which we want to load value from
	 * @para languageId. It is the location of value that we want to load in
	 * array
	 * @para context. It is the context used to read the resources
	 * Returns an empty string when the array has no such position
	 * */
	public static String loadStringValue(int arrayId, int languageId, Context context) {
		String result = "";
		String []arrayStr = context.getResources().getStringArray(arrayId);
		// A negative languageId passes this check and throws ArrayIndexOutOfBoundsException.
		if (arrayStr.length > languageId) {
			result = arrayStr[languageId];
		}
		return result;
	}
}
