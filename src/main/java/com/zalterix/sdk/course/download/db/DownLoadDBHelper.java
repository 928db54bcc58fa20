/*
 * Owns the SQLite file librarydownload.db through one process-wide helper that callers reach only
 * via getInstance. On a first open, onCreate builds the course_info, ware_info and doc_info tables
 * in their version-13 shape. On an older file, onUpgrade runs the numbered steps in ascending
 * order inside one transaction. Each step adds tables or columns with plain SQL, logs and swallows
 * its own exception, and reports success as a boolean that onUpgrade uses to decide whether to
 * commit.
 */
package com.zalterix.sdk.course.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalterix.sdk.course.lib.utils.CourseLogUtil;

public class DownLoadDBHelper extends SQLiteOpenHelper {

	private static final String TAG = DownLoadDBHelper.class.getSimpleName();

	/**
	 * Schema version handed to SQLiteOpenHelper; raising it sends older files through onUpgrade,
	 * whose loop runs up to this value, so each new version needs its own case there.
	 */
	private static final int VERSION = 13;
	private static final String DB_NAME = "librarydownload.db";
	/**
	 * volatile so the double-checked locking in getInstance never hands out a helper that another
	 * thread has not finished building.
	 */
	private static volatile DownLoadDBHelper sDbHelper = null;

	private DownLoadDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * The unlocked null test keeps later calls cheap, and the second test inside the lock stops
	 * two threads that both saw null from each building a helper. Only the Context from the first
	 * call is kept; later arguments are ignored.
	 */
	public static DownLoadDBHelper getInstance(Context context) {
		if (sDbHelper == null) {
			synchronized (DownLoadDBHelper.class) {
				if (sDbHelper == null) {
					sDbHelper = new DownLoadDBHelper(context);
				}
			}
		}
		return sDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// New installs get the full current schema here and never run the upgrade steps, so a
		// column added in a new step must also be added to these statements.
		db.execSQL("create table course_info(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "userId varchar,"
				+ "courseId varchar,"
				+ "imgUrl varchar,"
				+ "kngUrl varchar,"
				+ "courseName varchar, "
				+ "totalCount varchar, "
				+ "completeCount varchar, "
				+ "status integer)");
		db.execSQL("create table ware_info(_id integer PRIMARY KEY AUTOINCREMENT," +
				"userId varchar," +
				"taskId varchar," +
				"courseId varchar," +
				"sourceId varchar," +
				"fileId varchar," +
				"knowledgeId varchar," +
				"kngUrl varchar," +
				"picUrl varchar," +
				"downloadSize INTEGER," +
				"totalSize INTEGER," +
				"mytitle varchar," +
				"status integer," +
				"currentSize varchar, " +
				"isEnc integer," +
				"indexValue integer," +
				"chapterTitle text ,"+
				" modelStr text," +
				"isH5 integer, " +
				"jsonobj text , " +
				"path varchar ,"+
				"flag_id text, remaina text, remainb text, remainc text,"+
				"flag1  integer , flag2  integer , flag3  integer)");
		db.execSQL("create table doc_info(_id integer PRIMARY KEY AUTOINCREMENT," +
				"userId varchar," +
				"courseId varchar," +
				"knowledgeId varchar," +
				"fileId varchar," +
				"sourceId varchar," +
				"host varchar," +
				"token varchar," +
				"totalPage integer,"+
				"type varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean bUpdateOK = false;
		try {
			// All steps share this transaction: unless setTransactionSuccessful runs before
			// endTransaction in the finally block, SQLite rolls back every statement the steps
			// executed.
			db.beginTransaction();
			// Runs every case after oldVersion through VERSION, so upgrading from 11 runs cases 12
			// and 13. Versions below 8 have no step.
			for (int i = oldVersion + 1; i <= VERSION; i++) {
				switch (i) {
					case 8:
						bUpdateOK = updateToVersion8(db);
						break;
					case 9:
						bUpdateOK = updateToVersion9(db);
						break;
					case 10:
						bUpdateOK = updateToVersion10(db);
						break;
					case 11:
						bUpdateOK = updateToVersion11(db);
						break;
					case 12:
						bUpdateOK = updateToVersion12(db);
						break;
					case 13:
						bUpdateOK = updateToVersion13(db);
						break;
					default:
						break;
				}
			}
			// bUpdateOK holds the result of the last step that ran, so with oldVersion 11 it is
			// the value returned by updateToVersion13.
			if (bUpdateOK) {
				// Writes VERSION into the file's user_version inside the same transaction, so the
				// version number commits or rolls back together with the schema changes.
				db.setVersion(VERSION);
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "onUpgrade-e: ", e);
		} finally {
			db.endTransaction();
		}
	}


	/**
	 * The statements run in order, so if one fails the remaining ones are skipped and false is
	 * returned. Statements that already ran stay pending in the caller's open transaction.
	 */
	private boolean updateToVersion8(SQLiteDatabase db) {
		boolean bReturnValue = false;
		try {
			db.execSQL("ALTER TABLE course_info ADD COLUMN userId TEXT");
			db.execSQL("ALTER TABLE course_info ADD COLUMN completeCount TEXT");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN userId TEXT");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN taskId TEXT");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN downloadSize INTEGER");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN totalSize INTEGER");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN flag_id TEXT");
			bReturnValue = true;
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "updateToVersion8-e: ", e);
		}
		return bReturnValue;
	}
	/**
	 * doc_info is created before the ALTERs, so if the CREATE fails, none of the ware_info columns
	 * are added in this step.
	 */
	private boolean updateToVersion9(SQLiteDatabase db) {
		boolean bReturnValue = false;
		try {
			db.execSQL("create table doc_info(_id integer PRIMARY KEY AUTOINCREMENT," +
					"userId varchar," +
					"courseId varchar," +
					"knowledgeId varchar," +
					"doc_info varchar," +
					"sourceId varchar," +
					"fileId varchar," +
					"host varchar," +
					"token varchar," +
					"totalPage integer,"+
					"type varchar)");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN sourceId TEXT");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN fileId TEXT");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN knowledgeId TEXT");
			bReturnValue = true;
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "updateToVersion9-e: ", e);
		}
		return bReturnValue;
	}
	/**
	 * This step and each step after it alters only ware_info and follows the same contract: true
	 * when every statement ran, false after a logged exception.
	 */
	private boolean updateToVersion10(SQLiteDatabase db) {
		boolean bReturnValue = false;
		try {
			db.execSQL("ALTER TABLE ware_info ADD COLUMN picUrl varchar");
			bReturnValue = true;
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "updateToVersion10-e: ", e);
		}
		return bReturnValue;
	}

	private boolean updateToVersion11(SQLiteDatabase db) {
		boolean bReturnValue = false;
		try {
			db.execSQL("ALTER TABLE ware_info ADD COLUMN indexValue INTEGER");
			db.execSQL("ALTER TABLE ware_info ADD COLUMN chapterTitle TEXT");
			bReturnValue = true;
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "updateToVersion11-e: ", e);
		}
		return bReturnValue;
	}
	private boolean updateToVersion12(SQLiteDatabase db) {
		boolean bReturnValue = false;
		try {
			db.execSQL("ALTER TABLE ware_info ADD COLUMN modelStr text");
			bReturnValue = true;
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "updateToVersion11-e: ", e);
		}
		return bReturnValue;
	}
	private boolean updateToVersion13(SQLiteDatabase db) {
		boolean bReturnValue = false;
		try {
			db.execSQL("ALTER TABLE ware_info ADD COLUMN isH5 integer");
			bReturnValue = true;
		} catch (Exception e) {
			CourseLogUtil.e(TAG, "updateToVersion11-e: ", e);
		}
		return bReturnValue;
	}
}
