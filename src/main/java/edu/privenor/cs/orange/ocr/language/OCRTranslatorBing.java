package edu.privenor.cs.orange.ocr.language;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Translates through the Microsoft (Bing) translator's HTTP service.
 */
class OCRTranslatorBing {
	private static final String SERVICE_URL = "http://api.microsofttranslator.example/V2/Http.svc/Translate";
	private static final String[][] LANGUAGES = { { "Chinese Simplified", "zh-CHS" }, { "English", "en" },
			{ "French", "fr" }, { "German", "de" }, { "Japanese", "ja" } };

	private OCRTranslatorBing() {
	}

	/** The service's code of a language name; "" for a language it does not know. */
	static String toLanguage(String languageName) {
		return OCRLanguageCodeHelper.codeOf(LANGUAGES, languageName);
	}

	/** The service answers a <string> element holding the translation. */
	static String translate(String sourceLanguageCode, String targetLanguageCode, String sourceText) {
		try {
			InputStream in = new URL(SERVICE_URL + "?text=" + URLEncoder.encode(sourceText, "UTF-8") + "&from=" + sourceLanguageCode
					+ "&to=" + targetLanguageCode).openStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement().getTextContent();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return OCRTranslator.BAD_TRANSLATION_MSG;
		}
	}
}
