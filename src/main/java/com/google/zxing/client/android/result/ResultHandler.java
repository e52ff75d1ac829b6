package com.google.zxing.client.android.result;

import com.google.zxing.Result;

/**
 * Wraps one decoded barcode for the screens and the history that use it.
 */
public class ResultHandler {
	private final Result rawResult;

	public ResultHandler(Result rawResult) {
		this.rawResult = rawResult;
	}

	/** The text as shown to a person: the decoded contents without carriage returns. */
	public CharSequence getDisplayContents() {
		return rawResult.getText().replace("\r", "");
	}
}
