/*
 * Launches XuanKeActivity directly with the stored viewUrl as its url, along with the download
 * item's file name and the play item's title, and sets isScrom to 0. Unlike the XuanKe player, no
 * server request is made first.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;

import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.PlayItem;
import com.dradador.module.play.excutor.XuanKeActivity;

public class ScromPlayExcutor extends AbsPlayExcutor {

	private String content;
	private PlayItem playItem;
	private DownloadItem downloadItem;
	
	private String knowledgeID;
	private String viewUrl;
	private int sourceType;

	public ScromPlayExcutor(Context context, PlayItem item, String content, DownloadItem downloadItem, String knowledgeID,String viewUrl, int sourceType) {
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
		// Both playItem and downloadItem are dereferenced below, so neither may be null.
		Intent intent = new Intent(context, XuanKeActivity.class);
		intent.putExtra("url", this.viewUrl);
		intent.putExtra("name", downloadItem.fileName);
		intent.putExtra("title", playItem.title);
		intent.putExtra("playItem", playItem);
		intent.putExtra("downloadItem", downloadItem);
		intent.putExtra("isScrom", 0);
		context.startActivity(intent);
	}
}
