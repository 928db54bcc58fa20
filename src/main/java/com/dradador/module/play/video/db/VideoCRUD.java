/*
 * Stores one playback offset per video URL in its own SQLite database, with the URL as primary
 * key. selectoffsetofURL reads the offset back and returns -1 for a null URL or when no row
 * exists. saveVedioURLOffset inserts a new row and updateVedioURLOffset changes an existing one,
 * so a caller needs the select result to pick which one applies.
 */
package com.dradador.module.play.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频播放位置（按地址）的本地记录，表videooffset(url, offset)
 */
public class VideoCRUD {

	private static final String TABLE = "videooffset";
	private final SQLiteOpenHelper helper;

	public VideoCRUD(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "videooffset.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, offset INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		};
	}

	/**
	 * @return 记录的位置，没有记录时返回-1
	 */
	public long selectoffsetofURL(String url) {
		if (url == null) {
			return -1;
		}
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "offset" }, "url=?",
				new String[] { url }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public void saveVedioURLOffset(String url, long offset) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("offset", offset);
		// Because url is the primary key, inserting a URL that is already present fails and insert
		// returns -1 instead of replacing the row.
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	public void updateVedioURLOffset(String url, long offset) {
		ContentValues values = new ContentValues();
		values.put("offset", offset);
		// No row changes when the URL was never saved.
		helper.getWritableDatabase().update(TABLE, values, "url=?", new String[] { url });
	}
}
