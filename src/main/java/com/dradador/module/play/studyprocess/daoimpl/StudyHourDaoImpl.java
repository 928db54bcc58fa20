/*
 * Keeps a running count of study seconds for each knowledge id in the "studyhour" SQLite table,
 * and stores the count as a string. Every method asks the StudyHourSql helper for a database on
 * each call. save first reads the current value through getStudyHourwithKnowledgeid, then either
 * inserts a new row or adds to the old value through update. The stored count therefore grows with
 * each save, while update overwrites it.
 */
package com.dradador.module.play.studyprocess.daoimpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradador.module.play.studyprocess.dao.StudyHourDao;
import com.dradador.module.play.studyprocess.database.StudyHourSql;

import java.util.ArrayList;
import java.util.List;

public class StudyHourDaoImpl implements StudyHourDao {

    private StudyHourSql sql = null;

    public StudyHourDaoImpl(Context context) {
        sql = StudyHourSql.getStudyHourSqlHelper(context);
    }

    @Override
    public void save(String knowledgeid, String seconds) {
        SQLiteDatabase db = sql.getWritableDatabase();
        // An empty result means no row was found, or the stored value was empty, so a new row is
        // inserted.
        String result = getStudyHourwithKnowledgeid(knowledgeid);
        if (TextUtils.isEmpty(result)) {
            ContentValues values = new ContentValues();
            values.put("knowledgeid", knowledgeid);
            values.put("studyhour", seconds);
            db.insert("studyhour", null, values);
        } else {
            // Both strings must parse as longs, or NumberFormatException propagates. Example:
            // stored "300" plus seconds "120" is written back as "420".
            long sec = Long.parseLong(seconds);
            long res = Long.parseLong(result);
            sec = sec + res;
            update(knowledgeid, sec + "");
        }
    }

    @Override
    public String getStudyHourwithKnowledgeid(String knowledgeid) {

        String result = "";
        SQLiteDatabase db = sql.getReadableDatabase();
        Cursor cursor = db.query("studyhour", null, "knowledgeid=?",
                new String[]{knowledgeid}, null, null, null);
        // If several rows share the id, the value from the last row read is returned.
        while (cursor != null && cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex("studyhour"));
        }
        cursor.close();
        return result;
    }

    @Override
    public void update(String knowledgeid, String seconds) {
        SQLiteDatabase db = sql.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("studyhour", seconds);
        db.update("studyhour", values, "knowledgeid=?", new String[]{knowledgeid});
    }

    @Override
    public List<String> getall() {
        List<String> result = new ArrayList<>();
        SQLiteDatabase db = sql.getReadableDatabase();
        Cursor cursor = db.query("studyhour", null, null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            // Only the stored second counts are collected, in query order, without their knowledge
            // ids.
            result.add(cursor.getString(cursor.getColumnIndex("studyhour")));
        }
        cursor.close();
        return result;
    }

    @Override
    public void deleteStudyHourwithKnowledgeid(String knowledgeid) {
        SQLiteDatabase db = sql.getWritableDatabase();
        db.delete("studyhour", "knowledgeid=?", new String[]{knowledgeid});
    }
}
