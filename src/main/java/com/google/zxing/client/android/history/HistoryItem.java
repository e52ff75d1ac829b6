package com.google.zxing.client.android.history;

import android.graphics.Bitmap;

/**
 * One saved query: the code, its image, the query type and the answer.
 */
public final class HistoryItem {
	public final String text;
	public final Bitmap barImg;
	public final int queryType;
	public final String queryResult;

	HistoryItem(String text, Bitmap barImg, int queryType, String queryResult) {
		this.text = text;
		this.barImg = barImg;
		this.queryType = queryType;
		this.queryResult = queryResult;
	}
}
