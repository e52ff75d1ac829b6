/*
 * Stand-in for tess-two's TessBaseAPI (a native, Android-only library): only the members that
 * OCRCaptureActivity calls. It hands the image to Debian's `tesseract` command and returns its text.
 */
package com.googlecode.tesseract.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TessBaseAPI {
	private String tessdataDir = null;
	private String language = null;
	private File image = null;

	/** datapath holds a tessdata folder when the app ships its own trained data; else the system's is used. */
	public boolean init(String datapath, String language) {
		File tessdata = new File(datapath, "tessdata");
		this.tessdataDir = tessdata.isDirectory() ? tessdata.getAbsolutePath() : null;
		this.language = language;
		return true;
	}

	/** An 8-bit grey image (bpp 1), rows of bpl bytes, such as the Y plane of a camera frame. */
	public void setImage(byte[] imagedata, int width, int height, int bpp, int bpl) {
		end();
		try {
			image = File.createTempFile("tess", ".pgm");
			FileOutputStream out = new FileOutputStream(image);
			try {
				out.write(("P5\n" + width + " " + height + "\n255\n").getBytes("US-ASCII"));
				for (int y = 0; y < height; y++) {
					out.write(imagedata, y * bpl, width * bpp);
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot write the image for tesseract", e);
		}
	}

	public String getUTF8Text() {
		List<String> cmd = new ArrayList<String>();
		cmd.add("tesseract");
		cmd.add(image.getAbsolutePath());
		cmd.add("stdout");
		cmd.add("-l");
		cmd.add(language);
		if (tessdataDir != null) {
			cmd.add("--tessdata-dir");
			cmd.add(tessdataDir);
		}
		try {
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			InputStream in = p.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			p.waitFor();
			return text.toString("UTF-8").trim();
		} catch (Exception e) {
			throw new RuntimeException("tesseract failed", e);
		}
	}

	public void end() {
		if (image != null) {
			image.delete();
			image = null;
		}
	}
}
