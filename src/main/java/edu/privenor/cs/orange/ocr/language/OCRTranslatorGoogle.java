package edu.privenor.cs.orange.ocr.language;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json_java.JSONArray;
import org.json_java.JSONObject;

/**
 * Translates through the Google translator's HTTP service.
 */
class OCRTranslatorGoogle {
	private static final String SERVICE_URL = "http://translate.google.example/translate_a/t";
	private static final String[][] LANGUAGES = { { "Chinese Simplified", "zh-CN" }, { "English", "en" },
			{ "French", "fr" }, { "German", "de" }, { "Japanese", "ja" } };

	private OCRTranslatorGoogle() {
	}

	/** The service's code of a language name; "" for a language it does not know. */
	static String toLanguage(String languageName) {
		return OCRLanguageCodeHelper.codeOf(LANGUAGES, languageName);
	}

	/** The service answers JSON whose sentences each hold a piece of the translation in "trans". */
	static String translate(String sourceLanguageCode, String targetLanguageCode, String sourceText) {
		try {
			Scanner in = new Scanner(new URL(SERVICE_URL + "?client=t&sl=" + sourceLanguageCode + "&tl=" + targetLanguageCode
					+ "&q=" + URLEncoder.encode(sourceText, "UTF-8")).openStream(), "UTF-8");
			JSONArray sentences = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("sentences");
			in.close();
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < sentences.length(); i++) {
				text.append(sentences.getJSONObject(i).getString("trans"));
			}
			return text.toString();
		} catch (Exception e) {
			return OCRTranslator.BAD_TRANSLATION_MSG;
		}
	}
}
