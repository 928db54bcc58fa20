/*
 * Starts playback of a knowledge resource through one shared controller. play wraps its arguments
 * in a PlayItem, finds or creates a matching DownloadItem and stops the download list's running
 * work first. On a mobile connection, file types 15 and 9 are routed to FlowMonitorDialog, which
 * receives both items, unless an existing item has status 13. Every other case goes to an executor
 * built by ExcutorFactory, and that executor's play() does the work.
 */
package com.dradador.module.play;

import android.content.Context;
import android.content.Intent;

import com.dradador.common.NetModule;
import com.dradador.module.App;
import com.dradador.module.common.FlowMonitorDialog;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.play.excutor.excutorImpl.AbsPlayExcutor;
import com.dradador.module.util.Mylog;

/**
 * 资源播放模块
 * 
 */
public class PlayController
{
	private static final Object BLOCK = new Object();

	private static PlayController instance = null;
	private static DownloadModule downloadModule = App.getDownloadModule();
	private PlayItem playItem;
	private NetModule netModule = App.getNetModule();

	private PlayController()
	{

	}

	/**
	 * Creation is locked on BLOCK, so concurrent first callers all get the same instance.
	 */
	public static PlayController getPlayManager()
	{
		synchronized (BLOCK)
		{
			if (instance == null)
			{
				instance = new PlayController();
			}
		}
		return instance;
	}

	private DownloadItem downloadItem = null;

	/**
	 * 播放资源 
	 */
	public void play(Context context, String id, String knowledgeID, int recordType, int knowledgeType,
			int fileType, String downloadURL, String title, String imageURL, String onlineURL, String knowledgeName,
			String createDate, String createUserName, String viewUrl, int sourceType, String content, int IsSupportH5)
	{
		playItem = new PlayItem(id, knowledgeID, recordType, knowledgeType, fileType, downloadURL, title, imageURL, onlineURL, 
				knowledgeName, createDate, createUserName, viewUrl, sourceType, content,IsSupportH5);
		// Lookup is by record id, not knowledgeID; both fields are replaced on every call.
		downloadItem = downloadModule.getItem(id);

		// 停掉下载列表中，正在执行的项目
		downloadModule.stopAllwithoutFailed();

		if (downloadItem == null)
		{
			downloadItem = new DownloadItem(id, knowledgeID, recordType, knowledgeType, fileType, downloadURL, title,
					imageURL, onlineURL, knowledgeName, createDate, createUserName, viewUrl, sourceType, content);
            // Set only on newly created items; an item already in the download module keeps its
            // own flag.
            downloadItem.show = 1;
			// A new item on a mobile connection with file type 15 or 9 opens the dialog and
			// returns, so no executor is created here.
			if (netModule.isMobileType() && ((fileType == 15) || (fileType == 9)))
			{
				Intent intent = new Intent(context, FlowMonitorDialog.class);
				intent.putExtra("downloaditem", downloadItem);
				intent.putExtra("playitem", playItem);
				intent.putExtra("title", title);
				context.startActivity(intent);
				return;
			}
		}
		else
		{
			// An existing item with status 13 skips the mobile-network check and goes directly to
			// the executor.
			if (downloadItem.status != 13)
			{
				if (netModule.isMobileType() && ((fileType == 15) || (fileType == 9)))
				{
					// 弹出提示窗口
					Intent intent = new Intent(context, FlowMonitorDialog.class);
					intent.putExtra("downloaditem", downloadItem);
					intent.putExtra("playitem", playItem);
					intent.putExtra("title", title);
					context.startActivity(intent);
					return;
				}
			}
		}

		ExcutorFactory factory = new ExcutorFactory(context, downloadItem, playItem);
		AbsPlayExcutor excutor = factory.createExcutor();
		// A null executor means nothing plays and nothing is logged.
		if (excutor != null)
		{
			excutor.play();
			Mylog.getIns().i("播放: excutor.play() downloadItem =" + downloadItem.toString() + "~~~~ playItem = "
					+ playItem.toString());
		}
	}

}
