/*
 * Stores offline-download records for courses in three SQLite tables: course_info holds course
 * rows with a status and total/complete counts, ware_info holds file task rows keyed by user,
 * course and either kngUrl or knowledgeId, and doc_info holds document token parameters. A single
 * process-wide instance, obtained through getInstance, wraps the DownLoadDBHelper and is torn down
 * by destroy. Writers match a file by kngUrl when it is non-empty and otherwise by knowledgeId,
 * while getCourseWare uses the reverse order, and single-record lookups keep the last matching
 * row. Rows read back become DownloadTaskInfo or DownloadPackageInfo objects. The read paths built
 * on updateMapDownloadInfo and generateDownloadTaskInfo reuse and refresh the objects held in
 * DownloadInnerManager's task map instead of always creating new ones. Write methods log and
 * swallow SQLiteFullException, and several read methods log any exception and return what they
 * collected.
 */
package com.zalterix.sdk.course.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.zalterix.sdk.course.download.DownloadInnerManager;
import com.zalterix.sdk.course.download.bean.DownloadPackageInfo;
import com.zalterix.sdk.course.download.bean.DownloadTaskInfo;
import com.zalterix.sdk.course.lib.bean.DocTokenInfo;
import com.zalterix.sdk.course.lib.utils.CourseLogUtil;
import com.zalterix.sdk.logger.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton DAO for the download tables; instances come only from getInstance.
 */
public class DownLoadDBHelperDaoImp {

    /**
     * Instance field holding the class's simple name, so every instance logs under the same tag.
     */
    private final String TAG = DownLoadDBHelperDaoImp.class.getSimpleName();

    /**
     * Set once in the constructor and cleared by closeDownloadDBHelper; destroy pairs that with
     * dropping the singleton, so the next getInstance call builds a new DAO with a fresh helper
     * lookup.
     */
    private DownLoadDBHelper mHelper = null;

    /**
     * Lazily created singleton; volatile so the double-checked creation in getInstance publishes a
     * fully constructed object to other threads.
     */
    private volatile static DownLoadDBHelperDaoImp downLoadDBHelperDaoImp;

    /**
     * Application context refreshed on every getInstance call; the map-backed row builders pass it
     * to DownloadInnerManager.getInstance.
     */
    private volatile static Context mContext;

    /**
     * Private so instances come only from getInstance; the helper is fetched with the context of
     * the first getInstance call that creates the DAO.
     */
    private DownLoadDBHelperDaoImp(Context context) {
        mHelper = DownLoadDBHelper.getInstance(context);
    }

    /**
     * Returns the shared DAO, creating it under the class lock the first time. The second null
     * check inside the lock stops two threads that both saw null from building two instances.
     * Later calls reuse the existing DAO and its helper and only refresh mContext.
     */
    public static DownLoadDBHelperDaoImp getInstance(Context context) {
        // Runs before the null check, so even calls that reuse the instance overwrite the stored
        // application context; a null context throws NullPointerException here.
        mContext = context.getApplicationContext();
        if (downLoadDBHelperDaoImp == null) {
            synchronized (DownLoadDBHelperDaoImp.class) {
                if (downLoadDBHelperDaoImp == null) {
                    downLoadDBHelperDaoImp = new DownLoadDBHelperDaoImp(context);
                }
            }
        }
        return downLoadDBHelperDaoImp;
    }

    /**
     * <p>
     * 查询课程信息
     *
     * @param userId
     * @param scId
     * @return DownloadPackageInfo
     */
    public DownloadPackageInfo getAllCourseByCourseId(String userId, String scId) {
        // Stays null when no course row matches or the query throws; if several rows share the
        // user and course, the loop leaves the last one.
        DownloadPackageInfo packageInfo = null;
        SQLiteDatabase db;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            // Matches on user and course id together, so the same course id saved for two users
            // gives two separate rows.
            String sql = "select * from course_info where userId=? and courseId=?";
            cursor = db.rawQuery(sql, new String[]{userId, scId});
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                packageInfo = generateDownloadPackageInfo(cursor, userId, scId);
            }
        } catch (Exception e) {
            // Any failure, including a NumberFormatException from parsing the count columns, is
            // logged and the method returns the package built from an earlier row, or null.
            CourseLogUtil.e(TAG, "getAllCourseByCourseId-exception: ", e);
        } finally {
            // Closing in finally covers both the normal exit and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return packageInfo;
    }

    /**
     * <p>
     * 组装下载任务包信息
     *
     * @param cursor
     * @param userId
     * @param scId
     * @return DownloadPackageInfo
     */
    private DownloadPackageInfo generateDownloadPackageInfo(Cursor cursor, String userId, String scId) {
        // Builds one DownloadPackageInfo from the cursor's current row, which the caller has
        // already positioned with moveToNext; userId and scId come from the caller's arguments
        // rather than the row.
        if (cursor == null) {
            return null;
        }
        DownloadPackageInfo packageInfo =
                new DownloadPackageInfo(userId, scId, cursor.getString(cursor.getColumnIndex("imgUrl")),
                        cursor.getString(cursor.getColumnIndex("courseName")),
                        cursor.getInt(cursor.getColumnIndex("status")));
        // Read as text because updateDownloadPackageStatus writes the counts as strings and
        // updateCourseCount writes ints, and getString yields decimal text for both.
        String totalCount = cursor.getString(cursor.getColumnIndex("totalCount"));
        String completeCount = cursor.getString(cursor.getColumnIndex("completeCount"));
        // Null or empty text, as in a row created by save before any count update, becomes 0; text
        // that is not a decimal integer makes Integer.valueOf throw NumberFormatException to the
        // caller. Example: "12" gives a total size of 12.
        if (!TextUtils.isEmpty(totalCount)) {
            packageInfo.setTotalSize(Integer.valueOf(totalCount));
        } else {
            packageInfo.setTotalSize(0);
        }
        if (!TextUtils.isEmpty(completeCount)) {
            packageInfo.setCompleteSize(Integer.valueOf(completeCount));
        } else {
            packageInfo.setCompleteSize(0);
        }
        return packageInfo;
    }

    /**
     * Describe:保存课程信息到课程表中
     *
     * @param userId
     * @param scId
     * @param imgpath
     * @param courseName
     * @param courseStatus
     */
    public synchronized void save(String userId, String scId, String imgpath, String courseName,
                                  int courseStatus) {
        // Synchronized on the DAO, so two concurrent save calls for the same course cannot both
        // pass the existence check and insert twice.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            // A course row is inserted only when none exists for this user and course; an existing
            // row is left untouched, so a new name, image or status passed here is ignored for it.
            // The count columns are not written and read back as 0.
            DownloadPackageInfo myCourse = getAllCourseByCourseId(userId, scId);
            ContentValues values;
            if (myCourse == null) {
                values = new ContentValues();
                values.put("userId", userId);
                values.put("courseId", scId);
                values.put("status", courseStatus);
                values.put("courseName", courseName);
                values.put("imgUrl", imgpath);
                db.insert("course_info", null, values);
            }
        } catch (Exception e) {
            // Any exception is logged and dropped; the caller gets no signal that the insert did
            // not happen.
            CourseLogUtil.e(TAG, "save-exception: ", e);
        }
    }

    /**
     * <p>
     * 检查文件是否已存在下载记录
     *
     * @param userId
     * @param scId
     * @param knowledgeId
     * @param url
     * @return int
     * 0-不存在
     * 1-仅在其他课程中存在
     * 2-当前课程中已存在
     * 11-查询异常
     */
    public synchronized int checkExist(String userId, String scId, String knowledgeId, String url) {
        SQLiteDatabase db;
        Cursor cursor = null;
        DownloadTaskInfo courseWare = null;
        DownloadTaskInfo courseWareInCourse = null;
        // Returned as 11 when an exception interrupts the work before a state is chosen, matching
        // the documented codes.
        int state = 11;
        try {
            db = mHelper.getWritableDatabase();
            // Looks for the file in any course of this user, trying knowledgeId before the url;
            // this result only decides between states 1 and 0.
            courseWare = getCourseWare(userId, knowledgeId, url);
            // The course-scoped query prefers the url, the reverse of getCourseWare's order.
            // Example: url "u" and knowledgeId "k" give a global match on knowledgeId k but a
            // course match on kngUrl u.
            if (!TextUtils.isEmpty(url)) {
                String sql = "select * from ware_info where userId =? and kngUrl=? and courseId=?";
                cursor = db.rawQuery(sql, new String[]{userId, url, scId});
            } else if (!TextUtils.isEmpty(knowledgeId)) {
                String sql = "select * from ware_info where userId =? and knowledgeId=? and courseId=?";
                cursor = db.rawQuery(sql, new String[]{userId, knowledgeId, scId});
            }
            // With both url and knowledgeId empty no query runs, so the method returns 0 without
            // looking at the global result.
            if (cursor == null) {
                return 0;
            }
            // Only whether a row was found matters for the state; the object built from the last
            // matching row is not returned.
            while (cursor.moveToNext()) {
                courseWareInCourse = new DownloadTaskInfo(cursor.getString(cursor.getColumnIndex("taskId")),
                        cursor.getString(cursor.getColumnIndex("courseId")), url,
                        cursor.getString(cursor.getColumnIndex("mytitle")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getString(cursor.getColumnIndex("currentSize")),
                        cursor.getString(cursor.getColumnIndex("jsonobj")));
            }
            // Closed and nulled here so the finally block does not close it a second time.
            cursor.close();
            cursor = null;
            // Example: a file saved in course A and now checked for course B gives 1; checked for
            // course A it gives 2; a file unknown to this user gives 0.
            if (courseWareInCourse != null) {
                state = 2;
            } else if (courseWare != null) {
                state = 1;
            } else if (courseWare == null) {
                state = 0;
            }
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "checkExist-exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * Describe:更新课程中的下载总数量和完成数量
     *
     * @param userId
     * @param scId
     * @param totalSize
     * @param completesize
     */
    public synchronized void updateCourseCount(String userId, String scId, int totalSize,
                                               int completesize) {
        // Overwrites both counts as integers on the course row of this user and course; no
        // matching row means nothing changes and no error is raised. Only SQLiteFullException is
        // caught, so other SQLite errors reach the caller.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("totalCount", totalSize);
            values.put("completeCount", completesize);
            db.update("course_info", values, "userId =? and courseId =?",
                    new String[]{userId, scId});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }

    }

    /**
     * Describe:更新课程数据库中课程的状态
     *
     * @param userId
     * @param scId
     * @param status
     * @param completeCount
     * @param totalCount
     */
    public synchronized void updateDownloadPackageStatus(String userId, String scId, int status,
                                                         int completeCount, int totalCount) {
        // Sets status and both counts in one update; the counts go in as decimal strings, which
        // generateDownloadPackageInfo parses back. Example: completeCount 3 and totalCount 10 are
        // stored as "3" and "10".
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("completeCount", String.valueOf(completeCount));
            values.put("totalCount", String.valueOf(totalCount));
            db.update("course_info", values, "userId =? and courseId=?",
                    new String[]{userId, scId});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 根据kngUrl或knowledgeId更新该文件下载状态、大小、总大小 等
     *
     * @param userId
     * @param info
     * @return void
     */
    public synchronized void updateCourseWare(String userId, DownloadTaskInfo info) {
        // Copies progress, encryption and identity fields from info onto the user's matching file
        // rows in every course, since the where clause has no courseId; title, url, json and path
        // are not touched.
        try {
            SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("currentSize", info.getCurrentSize());
            // Stored as 1 or 0 and read back by generateTaskInfo, where only 1 means encrypted.
            values.put("isEnc", info.getEnc() ? 1 : 0);
            values.put("status", info.getStatus());
            values.put("sourceId", info.getSourceId());
            values.put("fileId", info.getFileId());
            values.put("knowledgeId", info.getKnowledgeId());
            values.put("downloadSize", info.getDownloadedSize());
            values.put("totalSize", info.getTotalSize());
            // The url wins when set; with both url and knowledgeId empty no row is updated.
            if (!TextUtils.isEmpty(info.getKngUrl())) {
                sqliteDatabase.update("ware_info", values, "userId =? and kngUrl=?",
                        new String[]{userId, info.getKngUrl()});
            } else if (!TextUtils.isEmpty(info.getKnowledgeId())) {
                sqliteDatabase.update("ware_info", values, "userId =? and knowledgeId=?",
                        new String[]{userId, info.getKnowledgeId()});
            }
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }


    /**
     * <p>
     * 更新下载任务数据
     *
     * @param userId
     * @param list
     * @return void
     */
    public void insertOrReplace(String userId, List<DownloadTaskInfo> list) {
        // Despite the name, only update is called, so a task with no existing row in its course is
        // not added. Each task is matched by course and url, or by course and knowledgeId when the
        // url is empty, without regard to the stored userId, which the update then overwrites. The
        // loop runs without a transaction and without the DAO lock, so a SQLiteFullException part
        // way through keeps the rows already updated.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            DownloadTaskInfo info;
            for (int i = 0; i < list.size(); i++) {
                info = list.get(i);
                ContentValues values = new ContentValues();
                values.put("userId", userId);
                values.put("taskId", info.getTaskId());
                values.put("sourceId", info.getSourceId());
                values.put("fileId", info.getFileId());
                values.put("knowledgeId", info.getKnowledgeId());
                // Fills a missing course id with a fixed default and writes it back into the
                // caller's task object, so the caller sees the change and the where clause below
                // uses the same value.
                if(TextUtils.isEmpty(info.getCourseId())){
                    info.setCourseId("download_default_course_id");
                }
                values.put("courseId", info.getCourseId());
                values.put("kngUrl", info.getKngUrl());
                values.put("downloadSize", info.getDownloadedSize());
                values.put("totalSize", info.getTotalSize());
                values.put("mytitle", info.getTitle());
                values.put("status", info.getStatus());
                values.put("currentSize", info.getCurrentSize());
                // Encryption is reset to 0 for every task passed here, whatever info reports.
                values.put("isEnc", 0);
                values.put("jsonobj", info.getJson());
                values.put("path", info.getPath());
                values.put("flag_id", info.getFlag_id());

                if (!TextUtils.isEmpty(info.getKngUrl())) {
                    db.update("ware_info", values, "courseId =? and kngUrl =?",
                            new String[]{info.getCourseId(), info.getKngUrl()});
                } else if (!TextUtils.isEmpty(info.getKnowledgeId())) {
                    db.update("ware_info", values, "courseId =? and knowledgeId =?",
                            new String[]{info.getCourseId(), info.getKnowledgeId()});
                }

            }
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * Reassigns every course_info row with this course id to the given user, whichever user held
     * it before; the course's ware_info rows keep their old userId. SQLiteFullException is logged
     * and dropped.
     */
    public void updateDownloadPackageUserId(String userId, String scId) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            db.update("course_info", values, "courseId =? ", new String[]{scId});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }


    /**
     * <p>
     * 根据文件的下载路径或知识点id 更新文件最新下载状态
     *
     * @param userId
     * @param downloadUrl 文件下载路径,为空时按知识点id匹配
     * @param status      文件最新下载状态
     * @param knowledgeId 知识点id
     * @return void
     */
    public synchronized void updateDownloadTaskStatue(String userId, String knowledgeId, String downloadUrl,
                                                      int status) {
        // Changes only the status column, on this user's rows in every course that match the url,
        // or the knowledgeId when the url is empty; with both empty nothing is updated. Unlike
        // most writers here, any exception is logged and dropped.
        try {
            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            if (!TextUtils.isEmpty(downloadUrl)) {
                sqLiteDatabase.update("ware_info", values, "userId = ? and kngUrl=?", new String[]{userId, downloadUrl});
            } else if (!TextUtils.isEmpty(knowledgeId)) {
                sqLiteDatabase.update("ware_info", values, "userId = ? and knowledgeId=?", new String[]{userId, knowledgeId});
            }
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        } catch (Exception e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 根据知识点id更新本地数据库中文档的sourceId
     *
     * @param userId
     * @param knowledgeId 知识点id
     * @param sourceId    当前文档类型的唯一标识id
     * @return void
     */
    public synchronized void updateSourceId(String userId, String knowledgeId, String sourceId) {
        // Matches by knowledgeId alone across all courses of the user, so every copy of the
        // document in different courses gets the same sourceId.
        try {
            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sourceId", sourceId);
            sqLiteDatabase.update("ware_info", values, "userId = ? and knowledgeId=?", new String[]{userId, knowledgeId});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 根据知识点id更新文档类型下载任务的状态
     *
     * @param userId
     * @param knowledgeId
     * @param status
     */
    public synchronized void updateDocDownloadTaskStatus(String userId, String knowledgeId, int status) {
        // Same matching as updateSourceId, by user and knowledgeId across courses, and it logs any
        // exception instead of only SQLiteFullException.
        try {
            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            sqLiteDatabase.update("ware_info", values, "userId = ? and knowledgeId=?", new String[]{userId, knowledgeId});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        } catch (Exception e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 更新下载任务的当前大小和状态
     *
     * @param userId
     * @param scId
     * @param knowledgeId
     * @param downloadUrl
     * @param status
     * @param currentSize
     */
    public synchronized void updateDownloadTask(String userId, String scId, String knowledgeId, String downloadUrl,
                                                int status, String currentSize) {
        // Unlike updateDownloadTaskStatue, the update is narrowed to one course, so copies of the
        // same file in other courses keep their status and currentSize. The url takes precedence
        // over knowledgeId; with both empty nothing changes.
        try {
            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("currentSize", currentSize);
            values.put("status", status);
            if (!TextUtils.isEmpty(downloadUrl)) {
                sqLiteDatabase.update("ware_info", values, "userId =? and courseId =? and kngUrl=?",
                        new String[]{userId, scId, downloadUrl});
            } else if (!TextUtils.isEmpty(knowledgeId)) {
                sqLiteDatabase.update("ware_info", values, "userId =? and courseId =? and knowledgeId=?",
                        new String[]{userId, scId, knowledgeId});
            }
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        } catch (Exception e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * Describe:删除课程及其下所有文件
     *
     * @param userId
     * @param scId
     */
    public synchronized void deleteAllCourseWare(String userId, String scId) {
        // File rows go first, then the course row through deleteCourse; the two deletes are not in
        // a transaction, so a SQLiteFullException from the first skips the course delete. Copies
        // of the same files in other courses remain.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            db.delete("ware_info", "userId =? and courseId =? ", new String[]{userId, scId});
            // deleteCourse is synchronized on this same DAO; Java monitors are reentrant, so the
            // nested call does not block.
            deleteCourse(userId, scId);
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * Describe:删除课程
     *
     * @param userId
     * @param scId
     */
    public synchronized void deleteCourse(String userId, String scId) {
        // Removes only the course_info row; the course's ware_info and doc_info rows are not
        // touched here.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            db.delete("course_info", "userId =? and courseId =? ", new String[]{userId, scId});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 删除文件
     *
     * @param userId
     * @param knowledgeId
     * @param downloadUrl
     * @param packageId
     * @return boolean
     */
    public synchronized boolean deleteCourseWare(String userId, String knowledgeId, String downloadUrl, String packageId) {
        // Deletes the file only from the given course (packageId); rows for the same url or
        // knowledgeId in other courses stay.
        try {
            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
            int result = 0;
            if (!TextUtils.isEmpty(downloadUrl)) {
                result = sqLiteDatabase.delete("ware_info", "kngUrl =? and courseId =? and userId =?", new String[]{downloadUrl, packageId, userId});
            } else if (!TextUtils.isEmpty(knowledgeId)) {
                result = sqLiteDatabase.delete("ware_info", "knowledgeId =? and courseId =? and userId =?", new String[]{knowledgeId, packageId, userId});
            }
            // delete returns the number of removed rows, so false means no row matched, including
            // the case where both url and knowledgeId are empty and no delete ran.
            if (result <= 0) {
                return false;
            }
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
            return false;
        }
        return true;
    }

    /**
     * <p>
     * 数据库中是否包含指定文件
     *
     * @param userId
     * @param knowledgeId
     * @param downloadUrl
     * @return boolean true=有下载记录; false=无下载记录
     */
    public synchronized boolean isContainsCommonFile(String userId, String knowledgeId, String downloadUrl) {
        // True when the user has the file in any course; the lookup goes through getCourseWare, so
        // knowledgeId is tried before the url.
        DownloadTaskInfo info = getCourseWare(userId, knowledgeId, downloadUrl);
        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <p>
     * 获取课程中指定文件信息
     *
     * @param userId
     * @param knowledgeId
     * @param downloadUrl
     * @return DownloadTaskInfo
     */
    public synchronized DownloadTaskInfo getCourseWare(String userId, String knowledgeId, String downloadUrl) {
        // Searches all courses of the user. A non-empty knowledgeId is used even when a url is
        // given, which differs from the url-first order of the writers; with both empty it returns
        // null without querying.
        DownloadTaskInfo courseWare = null;
        // There is no catch in this method, so SQLite errors reach the caller; checkExist, which
        // calls it inside its try, turns them into state 11.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = null;
        if (!TextUtils.isEmpty(knowledgeId)) {
            String sql = "select * from ware_info where userId=? and knowledgeId=?";
            cursor = db.rawQuery(sql, new String[]{userId, knowledgeId});
        } else if (!TextUtils.isEmpty(downloadUrl)) {
            String sql = "select * from ware_info where userId=? and kngUrl=?";
            cursor = db.rawQuery(sql, new String[]{userId, downloadUrl});
        }
        if (cursor == null) {
            return null;
        }
        // When the file sits in several courses, the row read last is kept; without ORDER BY
        // SQLite gives no defined row order, so which course's copy comes back is not fixed.
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);
        }
        cursor.close();
        return courseWare;
    }

    /**
     * <p>
     * 获取所有的下载任务信息
     *
     * @param userId
     * @return List<DownloadTaskInfo>
     */
    public synchronized List<DownloadTaskInfo> getAllTasks(String userId) {
        // Returns a new DownloadTaskInfo per ware_info row of the user across all courses, built
        // by generateTaskInfo and not taken from DownloadInnerManager's map; an empty list means
        // no rows.
        DownloadTaskInfo courseWare;
        List<DownloadTaskInfo> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from ware_info where userId =?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);
            list.add(courseWare);
        }
        cursor.close();
        return list;
    }

    /**
     * <p>
     * 组装 DownloadTaskInfo bean
     *
     * @param cursor
     * @param taskId
     * @param courseId
     * @return DownloadTaskInfo
     */
    private DownloadTaskInfo generateTaskInfo(Cursor cursor, String taskId, String courseId) {
        // Reads the cursor's current row; taskId and courseId are passed in by callers that have
        // just read them from the same row. indexValue, chapterTitle, modelStr, isH5 and flag_id
        // are not copied onto the object.
        if (cursor == null) {
            return null;
        }
        DownloadTaskInfo courseWare = new DownloadTaskInfo(taskId, courseId,
                cursor.getString(cursor.getColumnIndex("kngUrl")),
                cursor.getString(cursor.getColumnIndex("mytitle")),
                cursor.getInt(cursor.getColumnIndex("status")),
                cursor.getString(cursor.getColumnIndex("currentSize")),
                cursor.getString(cursor.getColumnIndex("jsonobj")));
        String sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
        String knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgeId"));
        int totalSize = cursor.getInt(cursor.getColumnIndex("totalSize"));
        int downloadSize = cursor.getInt(cursor.getColumnIndex("downloadSize"));
        String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        courseWare.setTotalSize(totalSize);
        courseWare.setDownloadedSize(downloadSize);
        courseWare.setSourceId(sourceId);
        courseWare.setFileId(fileId);
        courseWare.setKnowledgeId(knowledgeId);
        courseWare.setPath(path);
        courseWare.setPicUrl(picUrl);
        // Only the value 1 marks the file as encrypted; any other value reads as not encrypted.
        int isEnc = cursor.getInt(cursor.getColumnIndex("isEnc"));
        if (isEnc == 1) {
            courseWare.setEnc(true);
        } else {
            courseWare.setEnc(false);
        }
        return courseWare;
    }

    /**
     * <p>
     * 获取当前的是否有下载中的任务
     *
     * @param userId
     * @return boolean true-有下载中的任务;false-没有下载中的任务
     */
    public synchronized boolean isContainsDownloadingTasks(String userId) {
        // Scans the user's file rows and stops at the first one in status 11 or 12, which the
        // inline comment treats as downloading; no rows, or none in those states, gives false.
        DownloadTaskInfo courseWare;
        boolean isContainsDownloadingTasks = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from ware_info where userId =?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        if (cursor == null) {
            return false;
        }
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);
            if (courseWare == null) {
                continue;
            }
            if (courseWare.getStatus() == 11 || courseWare.getStatus() == 12) {
                //状态11或12视为下载中
                isContainsDownloadingTasks = true;
                break;
            }
        }
        cursor.close();
        return isContainsDownloadingTasks;
    }

    /**
     * <p>
     * 获取当前的是否有未下载完成的任务
     *
     * @param userId
     * @return boolean true-有未下载完成的任务;false-所有的任务都下载完成
     */
    public synchronized boolean isContainsUnfinishedTasks(String userId) {
        // True as soon as one row has a status other than 15; a user with no rows gets false, the
        // same answer as when every task is finished. The local flag keeps the name from the
        // downloading check but here records unfinished tasks.
        DownloadTaskInfo courseWare;
        boolean isContainsDownloadingTasks = false;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from ware_info where userId =?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        if (cursor == null) {
            return false;
        }
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);
            if (courseWare == null) {
                continue;
            }
            if (courseWare.getStatus() != 15) {
                //状态15以外的都视为未完成
                isContainsDownloadingTasks = true;
                break;
            }
        }
        cursor.close();
        return isContainsDownloadingTasks;
    }

    /**
     * <p>
     * 获取所有的下载任务信息
     *
     * @return List<DownloadTaskInfo>
     */
    public synchronized List<DownloadTaskInfo> getAllTasks() {
        // Same as getAllTasks(userId) but without the user filter, so rows of every user come
        // back.
        DownloadTaskInfo courseWare;
        List<DownloadTaskInfo> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from ware_info";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);
            list.add(courseWare);
        }
        cursor.close();
        return list;
    }

    /**
     * <p>
     * 获取同一课程下指定文件的DownloadTaskInfo
     *
     * @param userId
     * @param knowledgeId
     * @param downloadUrl
     * @param courseID
     * @return DownloadTaskInfo
     */
    private synchronized DownloadTaskInfo getCourseWareAgain(String userId, String knowledgeId, String downloadUrl, String courseID) {
        // Course-scoped lookup used by saveCourseWare; it prefers the url, the reverse of
        // getCourseWare. After generateTaskInfo fills the object, the extra setters write the same
        // columns again except knowledgeId, which takes the argument instead of the column.
        // Example: a match found by url while the knowledgeId argument is empty leaves the
        // returned object with an empty knowledgeId.
        DownloadTaskInfo courseWare = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            String sql = "select * from ware_info where userId =? and kngUrl =? and courseId =?";
            cursor = db.rawQuery(sql, new String[]{userId, downloadUrl, courseID});
        } else if (!TextUtils.isEmpty(knowledgeId)) {
            String sql = "select * from ware_info where userId =? and knowledgeId =? and courseId =?";
            cursor = db.rawQuery(sql, new String[]{userId, knowledgeId, courseID});
        }
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);

            String sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
            String json = cursor.getString(cursor.getColumnIndex("jsonobj"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
            String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
            courseWare.setJson(json);
            courseWare.setPath(path);
            courseWare.setSourceId(sourceId);
            courseWare.setFileId(fileId);
            courseWare.setKnowledgeId(knowledgeId);
            courseWare.setPicUrl(picUrl);
        }
        cursor.close();
        return courseWare;
    }

    /**
     * <p>
     * 保存 DownloadTaskInfo bean至数据库
     *
     * @param userId
     * @param downloadTaskInfo
     * @param downloadUrl
     * @param path
     * @param json
     * @return DownloadTaskInfo null = 同课程下已存在该任务或保存失败
     */
    public synchronized DownloadTaskInfo saveCourseWare(String userId, DownloadTaskInfo downloadTaskInfo, String downloadUrl, String path, String json) {
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            // There are two lookups. exitSameUrl finds the file for this user in any course,
            // matching knowledgeId first and then the url. exitSameTask looks only inside this
            // course and matches the url first. A task already in this course is not added again.
            DownloadTaskInfo exitSameUrl = getCourseWare(userId, downloadTaskInfo.getKnowledgeId(), downloadUrl);
            DownloadTaskInfo exitSameTask = getCourseWareAgain(userId, downloadTaskInfo.getKnowledgeId(), downloadUrl, downloadTaskInfo.getCourseId());
            ContentValues values;
            // File known from another course but not yet in this one: the new row inherits status,
            // sizes and encryption from that copy, so the new course reports the same progress as
            // the existing one. Example: a copy in course A with status 15 and totalSize 2048
            // gives the course B row status 15 and totalSize 2048.
            if (exitSameUrl != null && exitSameTask == null) {
                values = new ContentValues();
                // A null path leaves the column unset, but an empty path is stored, unlike the
                // second branch, which skips empty paths too.
                if (path != null) {
                    values.put("path", path);
                }
                if (exitSameUrl.getEnc()) {
                    values.put("isEnc", 1);
                } else {
                    values.put("isEnc", 0);
                }
                // Identity fields (taskId, sourceId, fileId, knowledgeId, url, title) come from
                // the new task, not from the existing copy.
                values.put("taskId", downloadTaskInfo.getTaskId());
                values.put("sourceId", downloadTaskInfo.getSourceId());
                values.put("fileId", downloadTaskInfo.getFileId());
                values.put("knowledgeId", downloadTaskInfo.getKnowledgeId());
                values.put("userId", userId);
                values.put("courseId", downloadTaskInfo.getCourseId());
                values.put("kngUrl", downloadTaskInfo.getKngUrl());
                values.put("picUrl", downloadTaskInfo.getPicUrl());
                values.put("mytitle", downloadTaskInfo.getTitle());
                values.put("status", exitSameUrl.getStatus());
                values.put("currentSize", exitSameUrl.getCurrentSize());
                values.put("downloadSize", exitSameUrl.getDownloadedSize());
                values.put("totalSize", exitSameUrl.getTotalSize());
                values.put("jsonobj", json);
                values.put("indexValue", downloadTaskInfo.getIndexValue());
                values.put("chapterTitle", downloadTaskInfo.getChapterTitle());
                values.put("modelStr", downloadTaskInfo.getModel());
                values.put("isH5", downloadTaskInfo.isH5() ? 1 : 0);
                db.insert("ware_info", null, values);

                // The caller's object is updated in place with the inherited progress, and that
                // same object is returned at the end.
                downloadTaskInfo.setStatus(exitSameUrl.getStatus());
                downloadTaskInfo.setCurrentSize(exitSameUrl.getCurrentSize());
                downloadTaskInfo.setTotalSize(exitSameUrl.getTotalSize());
                downloadTaskInfo.setDownloadedSize(exitSameUrl.getDownloadedSize());
                downloadTaskInfo.setJson(json);
            } else if (exitSameTask == null) {
                values = new ContentValues();
                if (!TextUtils.isEmpty(path)) {
                    values.put("path", path);
                }
                values.put("taskId", downloadTaskInfo.getTaskId());
                values.put("userId", userId);
                values.put("fileId", downloadTaskInfo.getFileId());
                values.put("sourceId", downloadTaskInfo.getSourceId());
                values.put("fileId", downloadTaskInfo.getFileId());
                values.put("knowledgeId", downloadTaskInfo.getKnowledgeId());
                values.put("courseId", downloadTaskInfo.getCourseId());
                values.put("kngUrl", downloadTaskInfo.getKngUrl());
                values.put("picUrl", downloadTaskInfo.getPicUrl());
                values.put("mytitle", downloadTaskInfo.getTitle());
                values.put("status", downloadTaskInfo.getStatus());
                values.put("totalSize", downloadTaskInfo.getTotalSize());
                values.put("jsonobj", json);
                values.put("indexValue", downloadTaskInfo.getIndexValue());
                values.put("chapterTitle", downloadTaskInfo.getChapterTitle());
                values.put("modelStr", downloadTaskInfo.getModel());
                values.put("isH5", downloadTaskInfo.isH5() ? 1 : 0);
                db.insert("ware_info", null, values);
            } else {
                // The course already holds this task.
                return null;
            }
        } catch (SQLiteFullException e) {
            // A full database also returns null, so null covers both outcomes named in the
            // javadoc.
            Log.e(e, e.toString());
            return null;
        }
        return downloadTaskInfo;
    }

    /**
     * <p>
     * 保存文档类型下载所需参数 sourceId/domain/token
     *
     * @param userId
     * @param packageId
     * @param knowledgeId
     * @param fileId
     * @param docTokenInfo
     * @return void
     */
    public void saveDocTokenInfo(String userId, String packageId, String knowledgeId, String fileId, DocTokenInfo docTokenInfo) {
        // Only inserts, so saving the same user, course, knowledgeId and fileId twice leaves two
        // doc_info rows, and getDocTokenInfo then returns the one it reads last. The docId goes
        // into the sourceId column and pageSize into totalPage. Not synchronized.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("courseId", packageId);
            values.put("knowledgeId", knowledgeId);
            values.put("sourceId", docTokenInfo.getDocId());
            values.put("fileId", fileId);
            values.put("host", docTokenInfo.getHost());
            values.put("token", docTokenInfo.getToken());
            values.put("totalPage", docTokenInfo.getPageSize());
            values.put("type", docTokenInfo.getType());
            db.insert("doc_info", null, values);
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 获取文档类型下载所需参数 sourceId/domain/token
     *
     * @param userId
     * @param scId
     * @param knowledgeId
     * @param fileId
     * @return DocTokenInfo
     */
    public DocTokenInfo getDocTokenInfo(String userId, String scId, String knowledgeId, String fileId) {
        // All four keys must match; no row gives null. generateDownloadDocInfo maps the columns
        // back, reversing the renaming done by saveDocTokenInfo.
        DocTokenInfo docTokenInfo = null;
        SQLiteDatabase db;
        Cursor cursor = null;
        try {
            db = mHelper.getReadableDatabase();
            String sql = "select * from doc_info where userId=? and courseId=? and knowledgeId=? and fileId=?";
            cursor = db.rawQuery(sql, new String[]{userId, scId, knowledgeId, fileId});
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                docTokenInfo = generateDownloadDocInfo(cursor);
            }
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getAllCourseByCourseId-exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return docTokenInfo;
    }

    /**
     * <p>
     * 组装文档类型下载所需参数
     *
     * @param cursor
     * @return DocTokenInfo
     */
    private DocTokenInfo generateDownloadDocInfo(Cursor cursor) {
        // A null cursor yields an empty DocTokenInfo rather than null; the userId, courseId,
        // knowledgeId and fileId columns are not copied back.
        DocTokenInfo info = new DocTokenInfo();
        if (cursor != null) {
            info.setDocId(cursor.getString(cursor.getColumnIndex("sourceId")));
            info.setHost(cursor.getString(cursor.getColumnIndex("host")));
            info.setPageSize(cursor.getInt(cursor.getColumnIndex("totalPage")));
            info.setToken(cursor.getString(cursor.getColumnIndex("token")));
            info.setType(cursor.getString(cursor.getColumnIndex("type")));
        }
        return info;
    }

    /**
     * <p>
     * 更新下载文件为已加密状态
     *
     * @param userId
     * @param downloadUrl
     * @return boolean
     */
    public synchronized boolean saveEncrypt(String userId, String downloadUrl) {
        // Passing an empty knowledgeId makes getCourseWare match by url. Returns false when the
        // user has no row for the url or the row found is already encrypted; otherwise every row
        // of the user with that url, in any course, is marked encrypted and true is returned.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            DownloadTaskInfo info = getCourseWare(userId, "", downloadUrl);
            // The check looks at one row only, the last one getCourseWare read. Example: copies in
            // courses A and B with isEnc 0 and 1 give false if B's row is read last, and true with
            // both set to 1 if A's is.
            if (info == null || info.getEnc()) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("isEnc", 1);
            db.update("ware_info", values, "userId =? and kngUrl=?", new String[]{userId, downloadUrl});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
            return false;
        }
        return true;
    }

    /**
     * <p>
     * 设置下载文件的加密字段(Setting download file encryption fields)
     *
     * @param userId
     * @param downloadUrl
     * @param path
     * @return boolean
     */
    public synchronized boolean saveHistoryEncrypt(String userId, String downloadUrl, String path) {
        // Same as saveEncrypt, but both the lookup and the update also require the stored path to
        // equal path, so copies saved with another path keep their flag.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            DownloadTaskInfo info = getHistoryCourseWare(userId, downloadUrl, path);
            if (info == null || info.getEnc()) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("isEnc", 1);
            db.update("ware_info", values, "userId = ? and kngUrl =? and path =?", new String[]{userId, downloadUrl, path});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Describe:获取课程中下载的文件信息
     *
     * @param userId
     * @param downloadUrl
     * @param path
     * @return
     */
    private DownloadTaskInfo getHistoryCourseWare(String userId, String downloadUrl, String path) {
        // Not synchronized itself; its caller saveHistoryEncrypt holds the DAO lock. Returns null
        // when no row matches, otherwise the last matching row.
        SQLiteDatabase db;
        DownloadTaskInfo courseWare = null;
        db = mHelper.getReadableDatabase();
        String sql = "select * from ware_info where userId =? and kngUrl=? and path=?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId, downloadUrl, path});
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
            String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
            courseWare = generateTaskInfo(cursor, taskId, courseId);
        }
        cursor.close();
        return courseWare;
    }

    /**
     * Describe:恢复文件为加密前的状态
     *
     * @param userId
     * @param downloadUrl
     * @return
     */
    public boolean saveUnEncrypt(String userId, String downloadUrl) {
        // Inverse of saveEncrypt: false when no row exists for the url or the row read is not
        // encrypted, otherwise isEnc is reset to 0 on all of the user's rows for that url. Unlike
        // saveEncrypt it is not synchronized.
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            DownloadTaskInfo info = getCourseWare(userId, "", downloadUrl);
            if (info == null || !info.getEnc()) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("isEnc", 0);
            db.update("ware_info", values, "userId =? and kngUrl =?", new String[]{userId, downloadUrl});
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Reads every ware_info row of every user into fresh objects, copying indexValue and
     * chapterTitle but not path, isEnc, modelStr or isH5. An exception mid-scan is logged and the
     * rows read so far are returned.
     */
    public List<DownloadTaskInfo> getAllCourseWare() {
        SQLiteDatabase db;
        DownloadTaskInfo courseWare;
        String sql;
        List<DownloadTaskInfo> listCourseWares = new ArrayList<DownloadTaskInfo>();
        db = mHelper.getReadableDatabase();
        try {
            sql = "select * from ware_info";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor == null) {
                return listCourseWares;
            }
            while (cursor.moveToNext()) {
                courseWare =
                        new DownloadTaskInfo(cursor.getString(cursor.getColumnIndex("taskId")),
                                cursor.getString(cursor.getColumnIndex("courseId")),
                                cursor.getString(cursor.getColumnIndex("kngUrl")),
                                cursor.getString(cursor.getColumnIndex("mytitle")),
                                cursor.getInt(cursor.getColumnIndex("status")),
                                cursor.getString(cursor.getColumnIndex("currentSize")),
                                cursor.getString(cursor.getColumnIndex("jsonobj")));
                String sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
                String knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgeId"));
                int totalSize = cursor.getInt(cursor.getColumnIndex("totalSize"));
                int downloadSize = cursor.getInt(cursor.getColumnIndex("downloadSize"));
                String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
                String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
                int index = cursor.getInt(cursor.getColumnIndex("indexValue"));
                String chapterTitle = cursor.getString(cursor.getColumnIndex("chapterTitle"));
                courseWare.setTotalSize(totalSize);
                courseWare.setDownloadedSize(downloadSize);
                courseWare.setSourceId(sourceId);
                courseWare.setFileId(fileId);
                courseWare.setKnowledgeId(knowledgeId);
                courseWare.setPicUrl(picUrl);
                courseWare.setIndexValue(index);
                courseWare.setChapterTitle(chapterTitle);
                listCourseWares.add(courseWare);
            }
            cursor.close();
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getAllCourseWare-e: ", e);
        }
        return listCourseWares;
    }

    /**
     * <p>
     * 获取同包id下指定状态的文件,按indexValue升序排列
     *
     * @param userId
     * @param scId
     * @param status
     * @return List<DownloadTaskInfo>
     */
    public List<DownloadTaskInfo> getPackageTask(String userId, String scId, int status) {
        // Returns the user's files in one course with the given status, ordered by indexValue
        // ascending. The objects come from updateMapDownloadInfo, so they are the instances held
        // in DownloadInnerManager's task map, refreshed from the database as they are read.
        SQLiteDatabase db;
        List<DownloadTaskInfo> list = new ArrayList<>();
        db = mHelper.getReadableDatabase();
        // Bound as a string because rawQuery takes only string arguments.
        String flag_int = String.valueOf(status);
        try {
            // 获取到status=status的文件，并进行排序
            String sql = "select * from ware_info where userId=? and courseId=? and status =?" + " " +
                    " order by indexValue asc";
            Cursor cursor = db.rawQuery(sql, new String[]{userId, scId, flag_int});
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                DownloadTaskInfo courseWare = updateMapDownloadInfo(cursor);
                list.add(courseWare);
            }
            cursor.close();
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getPackageTask-e: ", e);
        }
        return list;
    }

    /**
     * <p>
     * 从下载任务map中取出或生成下载任务，并用当前记录更新
     *
     * @param cursor
     * @return DownloadTaskInfo
     */
    private DownloadTaskInfo updateMapDownloadInfo(Cursor cursor) {
        // Looks up the task by taskId in the map from DownloadInnerManager's
        // getSqlDownLoadInfoMap; a hit reuses that instance and a miss builds one with
        // generateTaskInfo and adds it under the taskId. In both cases the row's status, url, ids,
        // json, path, currentSize, index, chapter, model, H5 and encryption values then overwrite
        // the object.
        DownloadTaskInfo info;
        if (cursor == null) {
            return null;
        }
        DownloadTaskInfo downloadTaskInfo = null;
        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        String downloadUrl = cursor.getString(cursor.getColumnIndex("kngUrl"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String currentSize = cursor.getString(cursor.getColumnIndex("currentSize"));
        String courseId = cursor.getString(cursor.getColumnIndex("courseId"));
        String sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
        String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
        String knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgeId"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        int index = cursor.getInt(cursor.getColumnIndex("indexValue"));
        String chapterTitle = cursor.getString(cursor.getColumnIndex("chapterTitle"));
        String modelStr = cursor.getString(cursor.getColumnIndex("modelStr"));
        boolean isH5 = cursor.getInt(cursor.getColumnIndex("isH5")) == 1;
        // An empty or null currentSize is stored on the object as "0".
        if (TextUtils.isEmpty(currentSize)) {
            currentSize = "0";
        }
        // The manager is fetched with mContext plus the user id and thread limit of the current
        // download session, not with the userId of the query.
        LinkedHashMap<String, DownloadTaskInfo> downloadTaskInfoMap =
                DownloadInnerManager.getInstance(mContext, DownloadInnerManager.getDownloadSession().getUserId(),
                                DownloadInnerManager.getDownloadSession().getMaxDownloadThread())
                        .getSqlDownLoadInfoMap();
        if (downloadTaskInfoMap != null) {
            if (downloadTaskInfoMap.containsKey(taskId)) {
                downloadTaskInfo = downloadTaskInfoMap.get(taskId);
            }
        }
        // Only a newly built object gets totalSize and downloadedSize from the row; a reused map
        // object keeps its in-memory sizes while its status and currentSize are replaced by the
        // row's values.
        if (downloadTaskInfo == null) {
            info = generateTaskInfo(cursor, taskId, courseId);
            downloadTaskInfoMap.put(taskId, info);
        } else {
            info = downloadTaskInfoMap.get(taskId);
        }
        String json = cursor.getString(cursor.getColumnIndex("jsonobj"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        info.setJson(json);
        info.setPath(path);
        info.setCourseId(courseId);
        info.setStatus(status);
        info.setKngUrl(downloadUrl);
        info.setPicUrl(picUrl);
        info.setTaskId(taskId);
        info.setSourceId(sourceId);
        info.setFileId(fileId);
        info.setKnowledgeId(knowledgeId);
        info.setCurrentSize(currentSize);
        info.setIndexValue(index);
        info.setChapterTitle(chapterTitle);
        info.setModel(modelStr);
        info.setH5(isH5);
        int isEnc = cursor.getInt(cursor.getColumnIndex("isEnc"));
        if (isEnc == 1) {
            info.setEnc(true);
        } else {
            info.setEnc(false);
        }
        return info;
    }

    /**
     * <p>
     * 获取所有未完下载完成的文件
     *
     * @return List<DownloadTaskInfo>
     */
    public List<DownloadTaskInfo> getAllUnfinishedTask(String userId) {
        // Selects the user's rows whose status differs from 15, across all courses, and routes
        // each through updateMapDownloadInfo, so the returned objects are the map's shared
        // instances.
        SQLiteDatabase database;
        List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
        database = mHelper.getReadableDatabase();
        try {
            // Rows with a NULL status do not satisfy <> in SQL, so they are left out of the
            // result.
            String sql = "select * from ware_info where userId=? and status <>?";
            Cursor cursor = database.rawQuery(sql, new String[]{userId,
                    String.valueOf(15)});
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                DownloadTaskInfo courseWare = updateMapDownloadInfo(cursor);
                list.add(courseWare);
            }
            cursor.close();
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getAllUnfinishedTask-e: ", e);
        }
        return list;
    }

    /**
     * Finds this user's task for one file within one course, by url when given and otherwise by
     * knowledgeId, and returns every match through generateDownloadTaskInfo; with both empty the
     * list is empty.
     */
    public List<DownloadTaskInfo> getTask(String userId, String scId, String knowledgeId, String downloadUrl) {
        List<DownloadTaskInfo> list = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try {
            Cursor cursor = null;
            if (!TextUtils.isEmpty(downloadUrl)) {
                String sql = "select * from ware_info where userId=? and courseId=? and kngUrl =?";
                cursor = db.rawQuery(sql, new String[]{userId, scId, downloadUrl});
            } else if (!TextUtils.isEmpty(knowledgeId)) {
                String sql = "select * from ware_info where userId=? and courseId=? and knowledgeId =?";
                cursor = db.rawQuery(sql, new String[]{userId, scId, knowledgeId});
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 根据taskId从下载任务map中获取任务
                    DownloadTaskInfo courseWare = generateDownloadTaskInfo(cursor, scId,
                            cursor.getString(cursor.getColumnIndex("kngUrl")));
                    list.add(courseWare);
                }
                cursor.close();
            }
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getTask-e: ", e);
        }
        return list;
    }

    /**
     * Describe:组装下载文件任务的信息
     *
     * @param cursor
     * @param scId
     * @param downloadUrl
     * @return
     */
    private DownloadTaskInfo generateDownloadTaskInfo(Cursor cursor, String scId, String downloadUrl) {
        // Like updateMapDownloadInfo, it reuses the task from DownloadInnerManager's map by taskId
        // or adds a new one, but it sets courseId and kngUrl from the arguments and does not copy
        // indexValue or chapterTitle. Sizes are read from the row only when the object is new.
        DownloadTaskInfo info;
        if (cursor == null) {
            return null;
        }
        DownloadTaskInfo downloadTaskInfo = null;
        String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String currentSize = cursor.getString(cursor.getColumnIndex("currentSize"));
        // An empty currentSize becomes "0" both in a new object's constructor and in the setter
        // below.
        if (TextUtils.isEmpty(currentSize)) {
            currentSize = "0";
        }
        LinkedHashMap<String, DownloadTaskInfo> downloadTaskInfoMap =
                DownloadInnerManager.getInstance(mContext, DownloadInnerManager.getDownloadSession().getUserId(),
                        DownloadInnerManager.getDownloadSession().getMaxDownloadThread())
                        .getSqlDownLoadInfoMap();
        if (downloadTaskInfoMap != null) {
            if (downloadTaskInfoMap.containsKey(taskId)) {
                downloadTaskInfo = downloadTaskInfoMap.get(taskId);
            }
        }
        if (downloadTaskInfo == null) {
            info = new DownloadTaskInfo(taskId, cursor.getString(cursor.getColumnIndex("courseId")),
                    cursor.getString(cursor.getColumnIndex("kngUrl")),
                    cursor.getString(cursor.getColumnIndex("mytitle")), status, currentSize,
                    cursor.getString(cursor.getColumnIndex("jsonobj")));
            int totalSize = cursor.getInt(cursor.getColumnIndex("totalSize"));
            int downloadSize = cursor.getInt(cursor.getColumnIndex("downloadSize"));
            info.setTotalSize(totalSize);
            info.setDownloadedSize(downloadSize);
            downloadTaskInfoMap.put(taskId, info);
        } else {
            info = downloadTaskInfoMap.get(taskId);
        }
        String sourceId = cursor.getString(cursor.getColumnIndex("sourceId"));
        String knowledgeId = cursor.getString(cursor.getColumnIndex("knowledgeId"));
        String json = cursor.getString(cursor.getColumnIndex("jsonobj"));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        String fileId = cursor.getString(cursor.getColumnIndex("fileId"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        String modelStr = cursor.getString(cursor.getColumnIndex("modelStr"));
        boolean isH5 = cursor.getInt(cursor.getColumnIndex("isH5")) == 1;
        info.setSourceId(sourceId);
        info.setFileId(fileId);
        info.setKnowledgeId(knowledgeId);
        info.setJson(json);
        info.setPath(path);
        // courseId comes from scId, the query's argument, which equals the row's courseId because
        // both callers filter on it.
        info.setCourseId(scId);
        info.setStatus(status);
        info.setKngUrl(downloadUrl);
        info.setPicUrl(picUrl);
        info.setTaskId(taskId);
        info.setCurrentSize(currentSize);
        info.setModel(modelStr);
        info.setH5(isH5);
        int isEnc = cursor.getInt(cursor.getColumnIndex("isEnc"));
        if (isEnc == 1) {
            info.setEnc(true);
        } else {
            info.setEnc(false);
        }
        return info;
    }

    /**
     * Every file row of the user in the course, returned as shared map instances; each row's own
     * kngUrl is passed so generateDownloadTaskInfo keeps the stored url.
     */
    public List<DownloadTaskInfo> getAllCourseWareByCourseID(String userId, String scId) {
        SQLiteDatabase db;
        List<DownloadTaskInfo> listCourseWares = new ArrayList<DownloadTaskInfo>();
        db = mHelper.getReadableDatabase();
        try {
            String sql = "select * from ware_info where userId=? and courseId=?";
            Cursor cursor = db.rawQuery(sql, new String[]{userId, scId});
            if (cursor == null) {
                return listCourseWares;
            }
            while (cursor.moveToNext()) {
                String downloadUrl = cursor.getString(cursor.getColumnIndex("kngUrl"));
                // 根据taskId从下载任务map中获取任务
                DownloadTaskInfo courseWare = generateDownloadTaskInfo(cursor, scId, downloadUrl);
                listCourseWares.add(courseWare);
            }
            cursor.close();
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getAllCourseWareByCourseID-e: ", e);
        }
        return listCourseWares;
    }

    /**
     * Returns all course rows of the user, each built by generateDownloadPackageInfo; a count
     * column holding non-numeric text throws inside the loop, and the courses read before it are
     * returned.
     */
    public List<DownloadPackageInfo> getAllCourse(String userId) {
        List<DownloadPackageInfo> courseList = new ArrayList<DownloadPackageInfo>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try {
            String sql = "select * from course_info where userId=?";
            Cursor cursor = db.rawQuery(sql, new String[]{userId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String scId = cursor.getString(cursor.getColumnIndex("courseId"));
                    DownloadPackageInfo myCourse = generateDownloadPackageInfo(cursor, userId, scId);
                    courseList.add(myCourse);
                }
                cursor.close();
            }
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getAllCourseWareByCourseID-e: ", e);
        }
        return courseList;
    }

    /**
     * Same as getAllCourse(userId) for every user; the userId is read from each row instead of
     * passed in.
     */
    public List<DownloadPackageInfo> getAllCourse() {
        List<DownloadPackageInfo> courseList = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        try {
            String sql = "select * from course_info";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    String scId = cursor.getString(cursor.getColumnIndex("courseId"));
                    DownloadPackageInfo myCourse = generateDownloadPackageInfo(cursor, userId, scId);
                    courseList.add(myCourse);
                }
                cursor.close();
            }
        } catch (Exception e) {
            CourseLogUtil.e(TAG, "getAllCourse-e： ", e);
        }

        return courseList;
    }

    /**
     * <p>
     * 清除全部下载数据记录
     *
     * @return void
     */
    public void deleteAllUserTasks() {
        // Empties course_info, ware_info and doc_info for all users, since a null where clause
        // deletes every row. The three deletes are separate, so a SQLiteFullException can leave
        // later tables untouched.
        try {
            SQLiteDatabase sqLiteDatabase = mHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            sqLiteDatabase.delete("course_info", null, null);
            sqLiteDatabase.delete("ware_info", null, null);
            sqLiteDatabase.delete("doc_info", null, null);
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

    /**
     * <p>
     * 静态类的销毁
     *
     * @return void
     */
    public void destroy() {
        // Closes the helper and clears the singleton; the next getInstance creates a new DAO,
        // which asks DownLoadDBHelper.getInstance for its helper.
        closeDownloadDBHelper();
        downLoadDBHelperDaoImp = null;
    }

    /**
     * Describe: 关闭数据库
     *
     */
    private void closeDownloadDBHelper() {
        try {
            if (mHelper != null) {
                // getWritableDatabase opens the database if it is not already open, then it and
                // the helper are closed; mHelper is cleared so a second call does nothing.
                SQLiteDatabase database = mHelper.getWritableDatabase();
                database.close();
                mHelper.close();
                mHelper = null;
            }
        } catch (SQLiteFullException e) {
            Log.e(e, e.toString());
        }
    }

}
