/*
 * Opens download.db through SQLiteOpenHelper, creating its single download-item table on first
 * use. When the stored version is newer than DB_VERSION, it drops and rebuilds that table. Table
 * names and SQL come from DownloadDbConstant, and the create, upgrade and downgrade callbacks are
 * synchronized on the helper instance.
 */
package com.zalterix.sdk.course.download.db.lastDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalterix.sdk.course.lib.utils.CourseLogUtil;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TAG = DownloadDbHelper.class.getSimpleName();

    public DownloadDbHelper(Context context) {
        super(context, DownloadDbConstant.DB_NAME, null, DownloadDbConstant.DB_VERSION);
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        DownloadDbConstant.TableCreateFactory.createTable(db, DownloadDbConstant.TABLE_DOWNLOAD_ITEM);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final int v = DownloadDbConstant.DB_VERSION;
        boolean bUpdateOK = false;
        try {
            db.beginTransaction();

            // The loop starts at oldVersion itself, and only the value DB_VERSION (2) has a case,
            // so only an upgrade that passes through version 2 calls updateToVersion2.
            for (int i = oldVersion; i <= v; i++) {
                switch (i) {
                    case DownloadDbConstant.DB_VERSION:
                        bUpdateOK = updateToVersion2();
                        break;
                    default:
                        break;
                }
            }

            // The version write and the commit both depend on the step's result; when it is false,
            // endTransaction in the finally block rolls the transaction back.
            if (bUpdateOK) {
                db.setVersion(DownloadDbConstant.DB_VERSION);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "onUpgrade-e:", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs when the file's version is above DB_VERSION; every stored download row is discarded and
     * onCreate rebuilds the table empty.
     */
    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTable(db);
        onCreate(db);
    }

    private boolean updateToVersion2() {
        return false;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    private void dropAllTable(SQLiteDatabase db) {
        db.execSQL(DownloadDbConstant.SQL_DROP_TABLE_DOWNLOAD_ITEM);
    }

}
