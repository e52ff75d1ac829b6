/*
 * Takes one camera frame per shutter press and reads its text with Tesseract. The shutter sets a
 * one-shot preview callback, onPreviewFrame recognises that frame on a new thread, and showText
 * puts the text on screen on the UI thread and shows the query button only when text was found.
 * doQuery then puts the text and the frame image into the shared HLQueryParamMngr as a manual
 * entry and opens the result screen. The camera opens in onResume and is released in onPause, and
 * the preview surface is attached whenever both exist.
 */
package edu.privenor.cs.orange.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.hello.barcode.HLQueryParamMngr;
import com.hello.barcode.HLResultActivity;
import com.hello.barcode.R;

import java.io.IOException;

/**
 * Photographs a printed anti-counterfeit code: the shutter takes the next preview frame, its text is
 * recognised and shown, and the query button looks it up.
 */
public class OCRCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	Camera camera = null;
	private SurfaceHolder m_holder = null;
	private TextView m_result_view = null;
	private View m_query_button = null;
	/**
	 * Starts empty, so doQuery does nothing until a text has been recognised.
	 */
	private String m_text = "";
	private Bitmap m_frame_img = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ocr_capture);

		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		m_result_view = (TextView) findViewById(R.id.ocr_result_text_view);
		m_query_button = findViewById(R.id.hl_do_query);
		m_query_button.setVisibility(View.INVISIBLE);
		m_query_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doQuery();
			}
		});
		findViewById(R.id.shutter_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera != null) {
					// One-shot: only the next frame is delivered, so each press recognises a
					// single frame.
					camera.setOneShotPreviewCallback(OCRCaptureActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// If the surface survived a pause, no new surfaceCreated call comes, so it is attached
		// here.
		if (m_holder != null) {
			surfaceCreated(m_holder);
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_holder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_holder = null;
	}

	/** The frame (NV21) is recognised off the UI thread; its Y plane is the grey image. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera in_camera) {
		final Camera.Size size = in_camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		final Bitmap frame_img = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// TessBaseAPI.init expects a tessdata folder holding the eng data inside this directory.
		final String datapath = getFilesDir().getAbsolutePath();
		new Thread() {
			@Override
			public void run() {
				TessBaseAPI api = new TessBaseAPI();
				api.init(datapath, "eng");
				// One byte per pixel and a row stride of width make Tesseract read only the Y
				// plane, as a grey image of the full preview size.
				api.setImage(data, size.width, size.height, 1, size.width);
				final String text = api.getUTF8Text();
				// end frees the native engine; a new engine is set up for every frame.
				api.end();
				// Views may only be changed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showText(text, frame_img);
					}
				});
			}
		}.start();
	}

	private void showText(String text, Bitmap frame_img) {
		m_text = (text == null) ? "" : text.trim();
		m_frame_img = frame_img;
		m_result_view.setText(m_text);
		// Output that is only whitespace counts as nothing found.
		m_query_button.setVisibility(m_text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void doQuery() {
		if (m_text.length() == 0) {
			return;
		}
		HLQueryParamMngr mngr = HLQueryParamMngr.getShareInstance();
		// Marked as manual with no Result, so the next screen uses barValue; the query type is set
		// to 14.
		mngr.manu = true;
		mngr.scanResult = null;
		mngr.barValue = m_text;
		mngr.barImg = m_frame_img;
		mngr.operationType = 14;
		startActivity(new Intent(this, HLResultActivity.class));
		finish();
	}
}
