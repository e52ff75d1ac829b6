package edu.privenor.cs.orange.ocr.language;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.hello.barcode.R;

/**
 * Language names for the codes of the translator that the preferences choose.
 */
public class OCRLanguageCodeHelper {

	private OCRLanguageCodeHelper() {
	}

	/** The name of a translation language code, from the chosen translator's arrays; "" when it has none. */
	public static String getTranslationLanguageName(Context context, String languageCode) {
		Resources res = context.getResources();
		boolean google = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("preference_translator", "Bing Translator").equals("Google Translate");
		String[] codes = res.getStringArray(google ? R.array.translationtargetiso6391_google : R.array.translationtargetiso6391_microsoft);
		String[] names = res.getStringArray(google ? R.array.translationtargetlanguagenames_google : R.array.translationtargetlanguagenames_microsoft);
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equalsIgnoreCase(languageCode)) {
				return names[i];
			}
		}
		return "";
	}

	/** The code that a {name, code} table gives a language name; "" for a name it lacks. */
	static String codeOf(String[][] languages, String languageName) {
		for (String[] language : languages) {
			if (language[0].equals(languageName)) {
				return language[1];
			}
		}
		return "";
	}
}
