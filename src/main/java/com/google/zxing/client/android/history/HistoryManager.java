/*
 * Stores query history in a SQLite table through one shared instance. The two addHistoryItem forms
 * turn a scanned or hand-entered code into a row, buildHistoryItems reads the rows back as
 * HistoryItem objects newest first, and trimHistory and clearHistory delete rows. Every call opens
 * its own database through DBHelper and closes it before returning, so no connection is held
 * between calls. HLApplication.application must be set before any of them runs.
 */
package com.google.zxing.client.android.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.hello.barcode.HLApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the queries made, newest first, in the application's SQLite database.
 */
public final class HistoryManager {
	/**
	 * trimHistory keeps this many rows; e.g. with 205 stored, the 5 oldest are deleted.
	 */
	private static final int MAX_ITEMS = 200;
	private static final HistoryManager _instance = new HistoryManager();

	private HistoryManager() {
	}

	public static HistoryManager getSigletonInstance() {
		return _instance;
	}

	/** A scanned code, with what the handler shows of it. */
	public void addHistoryItem(Result result, ResultHandler handler, Bitmap barImg, String queryResult, int queryType) {
		// The row's time is the scan's own timestamp from the Result, not the time of saving.
		addItem(handler.getDisplayContents().toString(), barImg, queryResult, queryType, result.getTimestamp());
	}

	/** A code entered by hand, given as entered and as shown; the shown form is kept. */
	public void addHistoryItem(Bitmap barImg, String text, String display, String queryResult, int queryType) {
		// A hand-entered code has no Result, so the current time orders it.
		addItem(display, barImg, queryResult, queryType, System.currentTimeMillis());
	}

	private void addItem(String display, Bitmap barImg, String queryResult, int queryType, long timestamp) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.DISPLAY_COL, display);
		values.put(DBHelper.QUERY_TYPE_COL, queryType);
		values.put(DBHelper.RESULT_COL, queryResult);
		values.put(DBHelper.TIMESTAMP_COL, timestamp);
		// With no image the column stays NULL, and buildHistoryItems then gives the item a null
		// bitmap.
		if (barImg != null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			barImg.compress(Bitmap.CompressFormat.PNG, 100, png);
			values.put(DBHelper.IMAGE_COL, png.toByteArray());
		}
		SQLiteDatabase db = open();
		try {
			db.insert(DBHelper.TABLE_NAME, null, values);
		} finally {
			db.close();
		}
	}

	public List<HistoryItem> buildHistoryItems() {
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			// The column order here fixes the cursor indices below: 0 display, 1 image, 2 type, 3
			// answer. The id breaks ties, so of two rows with the same timestamp the later insert
			// comes first.
			cursor = db.query(DBHelper.TABLE_NAME, new String[] { DBHelper.DISPLAY_COL, DBHelper.IMAGE_COL, DBHelper.QUERY_TYPE_COL,
					DBHelper.RESULT_COL }, null, null, null, null, DBHelper.TIMESTAMP_COL + " DESC, " + DBHelper.ID_COL + " DESC");
			while (cursor.moveToNext()) {
				byte[] png = cursor.getBlob(1);
				Bitmap img = (png == null) ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
				items.add(new HistoryItem(cursor.getString(0), img, cursor.getInt(2), cursor.getString(3)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return items;
	}

	/** Drops all but the newest MAX_ITEMS queries. */
	public void trimHistory() {
		SQLiteDatabase db = open();
		try {
			// Uses the same ordering as buildHistoryItems, so the rows kept are the first
			// MAX_ITEMS that the list shows. With 200 or fewer rows nothing is deleted.
			db.execSQL("DELETE FROM " + DBHelper.TABLE_NAME + " WHERE " + DBHelper.ID_COL + " NOT IN (SELECT " + DBHelper.ID_COL + " FROM "
					+ DBHelper.TABLE_NAME + " ORDER BY " + DBHelper.TIMESTAMP_COL + " DESC, " + DBHelper.ID_COL + " DESC LIMIT ?)",
					new Object[] { MAX_ITEMS });
		} finally {
			db.close();
		}
	}

	public void clearHistory() {
		SQLiteDatabase db = open();
		try {
			db.delete(DBHelper.TABLE_NAME, null, null);
		} finally {
			db.close();
		}
	}

	/** Opened on each use through the current application, so no context outlives it. */
	private static SQLiteDatabase open() {
		// Each call builds a new helper, and the helper creates the table the first time the
		// database is opened.
		return new DBHelper(HLApplication.application).getWritableDatabase();
	}

	private static final class DBHelper extends SQLiteOpenHelper {
		static final String TABLE_NAME = "history";
		static final String ID_COL = "id";
		static final String DISPLAY_COL = "display";
		static final String QUERY_TYPE_COL = "query_type";
		static final String RESULT_COL = "query_result";
		static final String TIMESTAMP_COL = "timestamp";
		static final String IMAGE_COL = "image";

		DBHelper(Context context) {
			super(context, "barcode_scanner_history.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT ids only grow, which the tie-break on id relies on.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID_COL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DISPLAY_COL + " TEXT, " + QUERY_TYPE_COL + " INTEGER, " + RESULT_COL + " TEXT, "
					+ TIMESTAMP_COL + " INTEGER, " + IMAGE_COL + " BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table, so all saved history is lost instead of migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
