/*
 * Runs photo OCR end to end: grid item 1 starts OCRCaptureActivity, a shutter click followed by a
 * drawn preview frame yields the recognised code, and the query button leaves manual-query
 * settings in the shared HLQueryParamMngr and opens the result page with the anti-counterfeit
 * answer. printed() draws the frame as a bitmap and converts it to NV21.
 */
package edu.privenor.cs.orange.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.widget.GridView;
import android.widget.TextView;

import com.hello.barcode.HLMainActivity;
import com.hello.barcode.HLQueryParamMngr;
import com.hello.barcode.HLResultActivity;
import com.hello.barcode.R;
import com.hello.barcode.Waiting;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photo OCR from the main grid: shutter, recognised text, then the anti-counterfeit query. */
@RunWith(RobolectricTestRunner.class)
public class OCRCaptureTest {

	@Test
	public void printedCodeIsRecognisedAndQueried() throws Exception {
		Waiting.server().data.remove("count.1234567890123456");
		Application app = RuntimeEnvironment.getApplication();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 1, 1); // 拍码查防伪
		// The OCR activity is started through the application, so its intent is read from the
		// application's shadow.
		Intent photo = shadowOf(app).getNextStartedActivity();
		OCRCaptureActivity ocr = Robolectric.buildActivity(OCRCaptureActivity.class, photo).setup().get();
		Camera camera = ocr.camera;

		// The shutter comes first so the frame delivered next is the one recognised.
		ocr.findViewById(R.id.shutter_button).performClick();
		shadowOf(camera).invokePreviewCallback(printed("1234567890123456", camera.getParameters().getPreviewSize()));
		TextView text = (TextView) ocr.findViewById(R.id.ocr_result_text_view);
		Waiting.until(() -> text.getText().length() > 0);
		assertEquals("1234567890123456", text.getText().toString());

		ocr.findViewById(R.id.hl_do_query).performClick();
		// The click leaves its settings in the shared singleton: manual mode and operation type
		// 14.
		HLQueryParamMngr param = HLQueryParamMngr.getShareInstance();
		assertTrue(param.manu);
		assertEquals(14, param.operationType);
		HLResultActivity shown = Robolectric.buildActivity(HLResultActivity.class, shadowOf(ocr).getNextStartedActivity()).setup().get();
		TextView answer = (TextView) shown.findViewById(R.id.result_txt);
		Waiting.until(() -> answer.getText().length() > 0);
		assertEquals("正品：金龙鱼食用调和油 5L。该防伪码首次被查询", answer.getText().toString());
	}

	/** An NV21 frame of the preview's size with the text printed black on white. */
	private static byte[] printed(String text, Camera.Size size) {
		Bitmap page = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(page);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.MONOSPACE);
		// Type is a twelfth of the width and starts a twentieth in, on the vertical middle; a
		// 640-wide preview gives about 53 px type starting at 32 px.
		paint.setTextSize(size.width / 12f);
		canvas.drawText(text, size.width / 20f, size.height / 2f, paint);
		// NV21 holds width*height luma bytes, then half as many interleaved chroma bytes: 640x480
		// gives 307200 + 153600 = 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, leaving a grey-scale image once the luma is written.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The page is black, white and grey anti-aliasing, so the green channel equals the
				// brightness used as luma.
				nv21[y * size.width + x] = (byte) Color.green(page.getPixel(x, y));
			}
		}
		return nv21;
	}
}
