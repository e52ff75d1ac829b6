/*
 * Picks a translation service from the "preference_translator" shared preference and returns its
 * translated text, or BAD_TRANSLATION_MSG when the stored value matches neither known service.
 * Each service branch first maps the source language code to a language name, then to that
 * service's own language value, and translates into the target code unchanged.
 */
package edu.privenor.cs.orange.ocr.language;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OCRTranslator {
	  public static final String BAD_TRANSLATION_MSG = "[Translation unavailable]";

	  /**
	   * Private and empty, so the class is used only through its static method.
	   */
	  private OCRTranslator(Activity activity) {
	  }


	  
	  static String translate(Activity activity, String sourceLanguageCode,
	                          String targetLanguageCode, String sourceText) {
	    String textResult;
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	    // An unset preference falls back to the first branch's value.
	    String translatorSource =
	        prefs.getString("preference_translator", "Bing Translator");

	    if (translatorSource.equals("Bing Translator")) {
	      String languageFrom = OCRLanguageCodeHelper.getTranslationLanguageName(activity.getBaseContext(), sourceLanguageCode);
	      languageFrom = OCRTranslatorBing.toLanguage(languageFrom);
	      textResult = OCRTranslatorBing.translate(languageFrom, targetLanguageCode, sourceText);
	      
	    } else if (translatorSource.equals("Google Translate")) {
	      String languageFrom = OCRLanguageCodeHelper.getTranslationLanguageName(activity.getBaseContext(), sourceLanguageCode);
	      languageFrom = OCRTranslatorGoogle.toLanguage(languageFrom);
	      textResult = OCRTranslatorGoogle.translate(languageFrom, targetLanguageCode, sourceText);
		
	    } else {
	      textResult = BAD_TRANSLATION_MSG;
	    }

	    return textResult;
	  }

}
