/*
 * Drives a live barcode scan. onResume opens the camera and sends every preview frame to
 * onPreviewFrame, and the surface callbacks attach the preview to the SurfaceView once both exist.
 * Frames are decoded until one holds a code, and the code, its thumbnail and the query type go
 * into the shared HLQueryParamMngr, which the next screen reads. The manual-entry button passes
 * the query type on to ManuInputActivity instead. onPause stops and releases the camera so that
 * the next onResume can open it again.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.common.HybridBinarizer;
import com.hello.barcode.HLQueryParamMngr;
import com.hello.barcode.HLResultActivity;
import com.hello.barcode.ManuInputActivity;
import com.hello.barcode.R;
import com.hello.barcode.WLQueryActivity;

import java.io.IOException;

/**
 * Scans a barcode from the camera's preview frames for the query type given as "query_type", then
 * hands it to the result screen (or to the logistics form for type 1).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Package-private so that ScanTest, in the same package, can reach the camera and feed it
	 * frames; null while paused.
	 */
	Camera camera = null;
	private int m_query_type = 0;
	/**
	 * Kept because the surface may already exist when onResume reopens the camera, and onResume
	 * then attaches it itself.
	 */
	private SurfaceHolder m_holder = null;
	/**
	 * One reader serves every frame; it is reset after each attempt so that nothing carries over
	 * from one frame to the next.
	 */
	private final MultiFormatReader m_reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);

		// Without the extra the type is 0, which leads to the result screen rather than the
		// logistics form.
		m_query_type = getIntent().getIntExtra("query_type", 0);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.hl_manu_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CaptureActivity.this, ManuInputActivity.class);
				it.putExtra("query_type", m_query_type);
				startActivity(it);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every frame now goes to onPreviewFrame until a code is decoded or the activity pauses.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// If the surface survived a pause, no new surfaceCreated call will come, so it is attached
		// here; otherwise the later surfaceCreated attaches it.
		if (m_holder != null) {
			surfaceCreated(m_holder);
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before the camera is released so that no frame reaches this
			// activity. The null field makes surfaceCreated skip the attach.
			camera.setPreviewCallback(null);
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

	/** Frames (NV21) that hold no barcode are passed over; the first decoded one ends the scan. */
	@Override
	public void onPreviewFrame(byte[] data, Camera in_camera) {
		// The luminance source reads only the first width*height bytes, the Y plane; e.g. a
		// 640x480 frame of 460,800 bytes gives 307,200 grey pixels.
		Camera.Size size = in_camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = m_reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			m_reader.reset();
		}
		// Clearing the callback stops further frames, so a second decode cannot start a second
		// screen before finish takes effect.
		in_camera.setPreviewCallback(null);

		HLQueryParamMngr mngr = HLQueryParamMngr.getShareInstance();
		mngr.scanResult = result;
		mngr.handler = new ResultHandler(result);
		mngr.barImg = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		mngr.result = result.getText();
		mngr.operationType = m_query_type;
		// manu false tells the next screens to read result rather than barValue.
		mngr.manu = false;

		// Type 1 goes to the logistics form first; every other type goes straight to the result
		// screen.
		startActivity(new Intent(this, m_query_type == 1 ? WLQueryActivity.class : HLResultActivity.class));
		finish();
	}
}
