/*
 * Holds the name, version, table name, column names and SQL strings for download.db, and builds
 * its single table. DownloadDbHelper passes DB_NAME and DB_VERSION to SQLiteOpenHelper, calls
 * TableCreateFactory from onCreate, and runs SQL_DROP_TABLE_DOWNLOAD_ITEM before rebuilding on
 * downgrade.
 */
package com.zalterix.sdk.course.download.db.lastDB;

import android.database.sqlite.SQLiteDatabase;

public class DownloadDbConstant {

    public static final String DB_NAME = "download.db";
    private static final int DB_VERSION_1 = 2;
    /**
     * Resolves to 2 through DB_VERSION_1; SQLiteOpenHelper compares this value with the version
     * stored in the file to choose between onUpgrade and onDowngrade.
     */
    public static final int DB_VERSION = DB_VERSION_1;


    /**
     * Not instantiable; the class only carries static members.
     */
    private DownloadDbConstant() {
    }

    public static final String TABLE_DOWNLOAD_ITEM = "downloadItem";
    public static final String downloadItem_id = "downloadItem_id";
	public static final String downloadItem_downloadUrl = "downloadItem_downloadUrl";
	public static final String downloadItem_downloadedSize = "downloadItem_downloadedSize";
	public static final String downloadItem_totalSize = "downloadItem_totalSize";
	public static final String downloadItem_downloadStatus = "downloadItem_downloadStatus";

	/**
	 * Unlike the other columns, the stored name here is flag_id without the downloadItem_ prefix,
	 * so SQL must use this constant rather than building the name from the prefix.
	 */
	public static final String downloadItem_flag_id = "flag_id";
	public static final String downloadItem_utime = "downloadItem_utime";
	public static final String downloadItem_ctime = "downloadItem_ctime";

	public static final String SQL_DROP_TABLE_DOWNLOAD_ITEM = "DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_ITEM;

	public static final String SQL_QUERY_ALL_DOWNLOAD_PROGRAM_ITEM = "SELECT * FROM " + TABLE_DOWNLOAD_ITEM;

    public static class TableCreateFactory {
        private TableCreateFactory() {
        }

        /**
         * Dispatches on the table name; any name other than TABLE_DOWNLOAD_ITEM creates nothing
         * and raises no error.
         */
        public static void createTable(SQLiteDatabase db, String tableName) {
			if (TABLE_DOWNLOAD_ITEM.equals(tableName)) {
				createTableCourseItem(db);
			}
        }

        private static void createTableCourseItem(SQLiteDatabase db) {
            StringBuilder sqlPlayItem = new StringBuilder();
            // IF NOT EXISTS lets this statement run against a file that already has the table
            // without throwing.
            sqlPlayItem.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_DOWNLOAD_ITEM).append("(")
                    .append(downloadItem_id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(downloadItem_downloadUrl).append(" TEXT,")
                    .append(downloadItem_downloadedSize).append(" INTEGER,")
                    .append(downloadItem_totalSize).append(" INTEGER,")
                    .append(downloadItem_downloadStatus).append(" INTEGER,")
                    .append(downloadItem_flag_id).append(" TEXT,")
                    .append(downloadItem_utime).append(" DATETIME,")
                    .append(downloadItem_ctime).append(" DATETIME  )");

            db.execSQL(sqlPlayItem.toString());
        }
    }
}
