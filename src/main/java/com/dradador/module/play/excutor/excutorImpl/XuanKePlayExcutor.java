/*
 * Fetches a page URL for the knowledge item from the server via GetXuanKeRequest and, on success,
 * opens it in XuanKeActivity. play only starts the request. The activity launch happens later in
 * the Handler callback, once onReceiveData posts its message.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dradador.module.common.URLUtil;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.PlayItem;
import com.dradador.module.play.excutor.GetXuanKeRequest;
import com.dradador.module.play.excutor.XuanKeActivity;

public class XuanKePlayExcutor extends AbsPlayExcutor {

	private String content;
	private PlayItem playItem;
	private DownloadItem downloadItem;
	
	private String knowledgeID;
	private String viewUrl;
	private int sourceType;

	public XuanKePlayExcutor(Context context, PlayItem item, String content, DownloadItem downloadItem, String knowledgeID,String viewUrl, int sourceType) {
		super(context);
		this.content = content;
		this.playItem = item;
		this.downloadItem = downloadItem;
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
		this.sourceType = sourceType;
	}

	@Override
	public void play() {
		openHTML();
	}

	/** 打开html格式文档 */
	private void openHTML() {

		// 调用学爷请求
		GetXuanKeRequest request = new GetXuanKeRequest(URLUtil.SERVER_IP + "GetXuanYesInfo", new Handler() {
			public void handleMessage(Message msg) {
				// Only what 10 is handled, so a -10 parse failure falls through and nothing is
				// shown.
				switch (msg.what) {
				case 10:
					String url = (String) msg.obj;
					Intent intent = new Intent(context, XuanKeActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("name", downloadItem.fileName);
					intent.putExtra("playItem", playItem);
					intent.putExtra("downloadItem", downloadItem);
					context.startActivity(intent);
					break;
				}
			};
		}, knowledgeID);
		request.start();
	}
}
