/*
 * Sets each translator preference in turn and checks OCRTranslator.translate: both named services
 * return the same translation, any other value gives BAD_TRANSLATION_MSG.
 */
package edu.privenor.cs.orange.ocr.language;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.hello.barcode.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** OCRTranslator.translate with each translator preference. */
@RunWith(RobolectricTestRunner.class)
public class OCRTranslatorTest {

	@Test
	public void eachTranslatorAnswersFromItsServiceAndAnotherValueIsRefused() throws Exception {
		Waiting.server();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] translators = { "Bing Translator", "Google Translate", "Another" };
		String[] expected = { "代码 条", "代码 条", OCRTranslator.BAD_TRANSLATION_MSG };
		for (int i = 0; i < translators.length; i++) {
			// commit writes at once, so translate reads the new value.
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_translator", translators[i]).commit();
			// The translator name is the failure message.
			assertEquals(translators[i], expected[i], OCRTranslator.translate(activity, "en", "zh-CN", "code bar"));
		}
	}
}
