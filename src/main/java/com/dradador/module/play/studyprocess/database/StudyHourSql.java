/*
 * Keeps one process-wide helper for a SQLite database whose studyhour table stores a knowledge ID
 * and a study-hour value per row, both as text. A version change drops the table with all its rows
 * before creating it again.
 */
package com.dradador.module.play.studyprocess.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 学习时长缓存数据库，表studyhour(knowledgeid, studyhour)
 */
public class StudyHourSql extends SQLiteOpenHelper {

	private static final String DB_NAME = "studyhour.db";
	private static final int DB_VERSION = 1;

	private static StudyHourSql instance;

	private StudyHourSql(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized StudyHourSql getStudyHourSqlHelper(Context context) {
		if (instance == null) {
			// The application context is stored so the shared instance does not keep a short-lived
			// activity alive.
			instance = new StudyHourSql(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS studyhour (knowledgeid TEXT, studyhour TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS studyhour");
		onCreate(db);
	}
}
