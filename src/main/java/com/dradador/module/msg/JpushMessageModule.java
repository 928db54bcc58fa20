/*
 * Serves JPush messages for the signed-in account through a lazily created singleton. It counts
 * unread messages and loads message lists from the local SQLite store via ORMLite, always
 * filtering by the current account ID. It also passes add and remove events on to registered
 * listeners. When the account module reports a login, it resumes push and registers one tag built
 * from the org code and the account ID; the result of that is only logged. Listeners sit in a
 * CopyOnWriteArraySet, so notify can iterate while other code registers or unregisters.
 */
package com.dradador.module.msg;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dradador.common.PrefModule;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.account.AccountModule;
import com.dradador.module.msg.bean.MessageBean;

import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class JpushMessageModule implements AccountModule.AccountListener {

	private String TAG = "JPush";
	/**
	 * These are status codes passed to notify. The receiver sends STATUS_ADD after it stores a new
	 * message.
	 */
	public static final int STATUS_ADD = 100;
	public static final int STATUS_REMOVE = 110;
	private static JpushMessageModule module = null;
	private PrefModule prefModule = null;
	private JpushMessagesSqliteHelper messagesHelper;
	private CopyOnWriteArraySet<JpushMsgListener> msgListeners = new CopyOnWriteArraySet<JpushMsgListener>();

	private JpushMessageModule() {
		prefModule = Framework.getModule(PrefModule.class);
		messagesHelper = JpushMessagesSqliteHelper.getHelper(App.getInstance());
		module = this;
	}
	public void addListener(JpushMsgListener listener) {
		msgListeners.add(listener);
	}

	public void removeListener(JpushMsgListener listener) {
		msgListeners.remove(listener);
	}

	public static JpushMessageModule getModule() {
		// Creation happens under the class lock, so concurrent first calls build only one
		// instance. The field is read again outside the lock for the return.
		synchronized (JpushMessageModule.class) {
			if (module == null) {
				module = new JpushMessageModule();
			}
		}

		return module;
	}

	public interface JpushMsgListener {
		void notifyMsg(int type, int status, String msgID);
	}

	public void notify(int type, int status, String msgID) {
		for (JpushMsgListener l : msgListeners) {
			l.notifyMsg(type, status, msgID);
		}
	}

	/**
	 * Category codes. getnewCountForType and getMsgForType compare the stored type column against
	 * values like these.
	 */
	public static class MsgProperty {
		public static final int Subscribe = 100; // 消息订阅
		public static final int SiteMessage = 200; // 站内信
		public static final int Notice = 300; // 通知
		public static final int Remind = 400; // 提醒
		public static final int Placard = 500; // 公告
		public static final int RecommendKnowledge = 600; // 知识推荐
	}
	
	// 查询数据库
	public int getnewAllCount() {
		// If the query throws SQLException, results stays null and the count falls back to 0
		// instead of failing. Whole rows are loaded only to be counted.
		List<MessageBean> results = null;
		Dao<MessageBean, Integer> dao = messagesHelper.getMessageDao();
		QueryBuilder<MessageBean, Integer> query = dao.queryBuilder();
		try {
			results = query.where().eq("readed", false).and()
					.eq("owner", prefModule.getAccountID()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results == null ? 0 : results.size();
	}

	// 查询数据库
	public int getnewCountForType(int type) {
		List<MessageBean> results = null;
		Dao<MessageBean, Integer> dao = messagesHelper.getMessageDao();
		QueryBuilder<MessageBean, Integer> query = dao.queryBuilder();
		try {
			results = query.where().eq("type", type).and()
					.eq("readed", false).and().eq("owner", prefModule.getAccountID()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results == null ? 0 : results.size();
	}

	// 取得某一类别信息
	public List<MessageBean> getMsgForType(int type) {
		// Rows come back newest first by createDate. The method returns null, not an empty list,
		// when the query throws, so callers must check for null.
		List<MessageBean> results = null;
		Dao<MessageBean, Integer> dao = messagesHelper.getMessageDao();
		QueryBuilder<MessageBean, Integer> builder = dao.queryBuilder();
		try {
			results = builder
					.orderBy("createDate", false)
					.where().eq("type", type)
					.and().eq("owner", prefModule.getAccountID()).query();
			Log.d(TAG, "[MyReceiver]数据库查找prefModule.getAccountID()=" + prefModule.getAccountID());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 建立JPUSH链接
	 */
	public void loginMsgServer() {
		Set<String> tagSet = new LinkedHashSet<String>();
		// The tag joins the org code and the account ID with an underscore; for example, org "A1"
		// and account "42" give "A1_42". It is the only element of the set passed to setTags.
		String tag = App.getGuideModule().getOrgCode() + "_" + prefModule.getAccountID();
		tagSet.add(tag);
		// Push is resumed before the tags are set, so delivery is re-enabled before the new
		// account's tag is registered.
		JPushInterface.resumePush(App.getContext());
		JPushInterface.setTags(App.getContext(), tagSet, mTagsCallback);
		Log.e("ZTE", "loginMsgServer success...");
	}
	
	@Override
	public void onLogin() {
		loginMsgServer();
	}

	/**
	 * Logout does nothing here: push is not stopped and the tag is not cleared.
	 */
	@Override
	public void onLogout() {
	}

	@Override
	public void onLogfail() {
	}

	@Override
	public void onLogerror() {
	}

	@Override
	public void onValidateFail() {
	}

	@Override
	public void onCodeError() {
	}

	@Override
	public void onAccountsDisabled() {
	}
	
	/**
	 * Code 0 is logged as success, and 6002 is logged as a timeout to retry after 60 seconds. Any
	 * other code is logged as an error. No retry is scheduled.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("JPush", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("JPush", logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("JPush", logs);
			}
		}
	};
}
