/*
 * Opens the Jpushmsg.db SQLite database through ORMLite and exposes a cached DAO for MessageBean
 * rows. Callers share one helper obtained from getHelper. The table is created on first open and
 * is dropped and rebuilt whenever the schema version rises, so stored messages are lost on
 * upgrade. close() clears the cached DAO, so the next getMessageDao call fetches a fresh one.
 */
package com.dradador.module.msg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dradador.module.msg.bean.MessageBean;

import java.sql.SQLException;

public class JpushMessagesSqliteHelper extends OrmLiteSqliteOpenHelper {

	private static final String databaseName = "Jpushmsg.db";
	private static volatile JpushMessagesSqliteHelper instance;
	/**
	 * Raising this number triggers onUpgrade, which wipes the message table.
	 */
	private static int databaseVersion = 2;
	private Dao<MessageBean, Integer> msgDao = null;

	public JpushMessagesSqliteHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	public static synchronized JpushMessagesSqliteHelper getHelper(
			Context context) {
		if (instance == null) {
			synchronized (JpushMessagesSqliteHelper.class) {
				if (instance == null)
					instance = new JpushMessagesSqliteHelper(context);
			}
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		try {
			TableUtils.createTableIfNotExists(arg1, MessageBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1,
			int oldVersion, int newVersion) {
		// 数据库升级时删除消息表并重新创建
		try {
			TableUtils.dropTable(arg1, MessageBean.class, true);
			onCreate(arg0, arg1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized Dao<MessageBean,  Integer> getMessageDao() {
		if (msgDao == null) {
			try {
				// If getDao throws, msgDao stays null and null is returned. The next call tries
				// again.
				msgDao = getDao(MessageBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return msgDao;
	}

	@Override
	public void close() {
		super.close();
		msgDao = null;
	}
}
