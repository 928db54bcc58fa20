/*
 * Handles JPush broadcasts according to their action. When the user allows messages, a custom
 * message is parsed from its JSON extras into a MessageBean owned by the current account and given
 * a detail-page URL. The bean is then stored in the database, announced to JpushMessageModule
 * listeners, and shown as a system notification that opens MessageDetailActivity. Opening a JPush
 * notification launches MainActivity with the same extras. All other actions are only logged.
 */
package com.dradador.module.msg;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.Global;
import com.dradador.module.MainActivity;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.msg.bean.MessageBean;
import com.dradador.module.util.CommonUtil;

import java.util.Date;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private PrefModule prefModule;
	private GuideModule module;
	/**
	 * This counter is static, so it is shared across receiver instances. It starts at -1 and is
	 * incremented before use, so the first notification gets ID 0, then 1, and so on. Each value
	 * also serves as the PendingIntent request code.
	 */
	private static int NOTIFY_ID = -1;

	public JpushMsgReceiver() {
		prefModule = Framework.getModule(PrefModule.class);
		module = App.getGuideModule();
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			if (prefModule.isShowMsg()) {	//允许接收推送消息
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
				try {
					// If any of the keys guid, msgparamtype, title or headpic is missing,
					// getString throws JSONException. The catch below handles it, so the message
					// is neither stored nor shown.
					JSONObject obj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					String guid = obj.getString("guid");// 消息ID
					String msgparamtype = obj.getString("msgparamtype");// 消息类型
					String title = obj.getString("title");// 消息标题
					String headpic = obj.getString("headpic");// 消息图片
					MessageBean bean = new MessageBean();
					bean.setCreateDate(new Date());
					bean.setMsgID(guid);
					bean.setType(msgparamtype);
					bean.setTitle(title);
					bean.setHeadpic(headpic);
					bean.setOwner(prefModule.getAccountID());
					StringBuilder sb = new StringBuilder();
					// For an English locale the URL is h5 +
					// "/en/Common/MobileLogin.ashx?from=/en/inboxmessage.htm&name=" + account +
					// "&orgcode=" + org + "&msgid=" + guid. Otherwise the path begins with
					// CommonUtil.getCommon() and has no /en segments.
					sb.append(Global.getProperty("h5"));
					if (CommonUtil.isEnglish()) {
						sb.append("/en/Common/MobileLogin.ashx?from=/en/inboxmessage.htm&name=");
					} else {
						sb.append(CommonUtil.getCommon()
								+ "/MobileLogin.ashx?from=/inboxmessage.htm&name=");
					}
					sb.append(prefModule.getAccountID());
					sb.append("&");
					sb.append("orgcode=");
					sb.append(prefModule.getOrgCode());
					sb.append("&msgid=");
					sb.append(bean.getMsgID());
					Log.d(TAG, "[MyReceiver]详情页面地址：   " + sb.toString());
					bean.setContentUrl(sb.toString());
					// ORMLite's create returns the number of rows inserted, so notify_id is 1 on
					// success and is not a row ID. A system notification is posted only in that
					// case.
					int notify_id = JpushMessagesSqliteHelper.getHelper(context).getMessageDao().create(bean);
					Log.d(TAG, "[MyReceiver]消息存入数据库：   notify_id="+notify_id);
					// Integer.parseInt throws NumberFormatException for a non-numeric
					// msgparamtype. At that point the row is already stored, but the listeners and
					// the notification are skipped.
					JpushMessageModule.getModule().notify(Integer.parseInt(msgparamtype),
							JpushMessageModule.STATUS_ADD, guid);
					Log.d(TAG, "[MyReceiver]提示刷新页面：   ");
					if (notify_id == 1) {
						NOTIFY_ID++;
						NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						Intent notificationIntent = new Intent(context, MessageDetailActivity.class); // 设置要跳转的Activtiy
						Bundle notificationBundle = new Bundle();
						notificationBundle.putString("url", bean.getContentUrl());
						notificationBundle.putString("msgID", bean.getMsgID());
						notificationIntent.putExtras(notificationBundle);
						// Each notification gets its own request code, which keeps its
						// PendingIntent separate. FLAG_UPDATE_CURRENT therefore does not overwrite
						// the url and msgID extras of earlier notifications.
						PendingIntent contentItent = PendingIntent.getActivity(context, NOTIFY_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 对PendingIntent设置Intent
						Notification notification = new Notification.Builder(context)
								.setSmallIcon(R.drawable.zjdh_logo)
								.setContentTitle(title)
								.setContentIntent(contentItent)
								.build();
						nManager.notify(NOTIFY_ID, notification);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知 EXTRA: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的message: " + message);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP closes
			// any activities above an existing MainActivity and brings it forward.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// If the extra is absent, connected defaults to false.
			boolean connected = intent.getBooleanExtra(JPushInterface.
					EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification ID is read as an int and the connection state as a boolean. Every other
		// key is read as a String, which yields null for values that are not strings.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
