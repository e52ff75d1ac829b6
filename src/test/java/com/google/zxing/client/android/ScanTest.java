/*
 * Robolectric tests that drive CaptureActivity with synthetic NV21 frames through its shadow
 * camera. One test goes from the main grid through a price scan to the answer and the history
 * list. The other goes from a waybill scan through WLQueryActivity to the answer. frame builds
 * each frame by encoding a code with ZXing's writer and painting it into the luma plane. Each test
 * reads the next started activity from a shadow and builds it by hand.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.hello.barcode.HLMainActivity;
import com.hello.barcode.HLQueryParamMngr;
import com.hello.barcode.HLResultActivity;
import com.hello.barcode.R;
import com.hello.barcode.WLQueryActivity;
import com.hello.barcode.Waiting;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Scanning from the main grid to the result, the history, and the logistics form. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void priceScanShowsTheAnswerAndSavesItInTheHistory() throws Exception {
		StandInServer.shared();
		HLMainActivity main = Robolectric.buildActivity(HLMainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Position 7 must start the scanner with query type 11.
		grid.performItemClick(null, 7, 7); // 查价格
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(11, scan.getIntExtra("query_type", -1));

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera.Size size = capture.camera.getParameters().getPreviewSize();
		// NV21 holds width*height luma bytes plus half as many chroma bytes; e.g. 640x480 gives
		// 460,800.
		byte[] blank = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(blank, (byte) 200);
		// A uniform frame holds no code, so no activity may start and the scanner keeps listening.
		shadowOf(capture.camera).invokePreviewCallback(blank);
		assertNull(shadowOf(capture).getNextStartedActivity());

		shadowOf(capture.camera).invokePreviewCallback(frame(BarcodeFormat.EAN_13, "6901234567892", size));
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(HLResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(capture.isFinishing());
		// The scan hands its data on through the shared manager, not through the Intent.
		HLQueryParamMngr param = HLQueryParamMngr.getShareInstance();
		assertEquals("6901234567892", param.result);
		assertFalse(param.manu);
		assertNotNull(param.barImg);

		HLResultActivity shown = Robolectric.buildActivity(HLResultActivity.class, result).setup().get();
		TextView answer = (TextView) shown.findViewById(R.id.result_txt);
		// The answer arrives later, so the test waits for the text before comparing it.
		Waiting.until(() -> answer.getText().length() > 0);
		assertEquals("参考价格(元)：4.50", answer.getText().toString());
		assertEquals("6901234567892", ((TextView) shown.findViewById(R.id.hl_main_text)).getText().toString());

		// After the answer has been shown, the history page must list exactly one entry.
		main.findViewById(R.id.button4).performClick();
		ListView history = (ListView) main.findViewById(R.id.hl_history_page).findViewById(R.id.hl_listView);
		assertEquals(1, history.getAdapter().getCount());
	}

	@Test
	public void waybillScanGoesThroughTheLogisticsFormWithCompanyAndPhone() throws Exception {
		StandInServer.shared();
		// The scanner is built directly with type 1, with no main grid, and must lead to the
		// logistics form.
		Intent scan = new Intent().putExtra("query_type", 1);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		shadowOf(capture.camera).invokePreviewCallback(frame(BarcodeFormat.CODE_128, "SF1234567890", capture.camera.getParameters().getPreviewSize()));
		Intent form = shadowOf(capture).getNextStartedActivity();
		assertEquals(WLQueryActivity.class.getName(), form.getComponent().getClassName());

		WLQueryActivity wl = Robolectric.buildActivity(WLQueryActivity.class, form).setup().get();
		// The form is filled in advance from the shared manager with the scanned waybill.
		assertEquals("SF1234567890", ((EditText) wl.findViewById(R.id.ed_wl_no)).getText().toString());
		((EditText) wl.findViewById(R.id.ed_qiyi_no)).setText("1001");
		((EditText) wl.findViewById(R.id.ed_phone_no)).setText("13800138000");
		// The click handler does not read its view, so null is passed.
		wl.onQueryClick(null);

		HLResultActivity shown = Robolectric.buildActivity(HLResultActivity.class, shadowOf(wl).getNextStartedActivity()).setup().get();
		TextView answer = (TextView) shown.findViewById(R.id.result_txt);
		Waiting.until(() -> answer.getText().length() > 0);
		assertEquals("运单SF1234567890：已签收，签收人：本人", answer.getText().toString());
	}

	/** An NV21 camera frame of the preview's size with the code printed black on white in its middle. */
	static byte[] frame(BarcodeFormat format, String contents, Camera.Size size) throws Exception {
		// The code is asked for at half the width and a third of the height, which leaves a white
		// margin round it.
		BitMatrix code = new MultiFormatWriter().encode(contents, format, size.width / 2, size.height / 3);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 leaves the chroma half a neutral grey; the loop below overwrites every luma byte.
		Arrays.fill(nv21, (byte) 128);
		// Centres the code; e.g. a 320-wide code in a 640-wide frame starts at x 160.
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean black = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight() && code.get(x - left, y - top);
				// 16 and 235 are the black and white levels of video-range luma.
				nv21[y * size.width + x] = (byte) (black ? 16 : 235);
			}
		}
		return nv21;
	}
}
