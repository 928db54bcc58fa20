/*
 * Opens an article in HTMLReaderActivity. The text comes from the constructor or, when that is
 * empty, from the download record. It is passed along with the knowledge id, view url and source
 * type.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.html.HTMLReaderActivity;

/**
 * 文章（fileType 1）：内容随知识信息一起下发，交给HTMLReaderActivity显示
 */
public class HtmlPlayExcutor extends AbsPlayExcutor {

	private String content;
	private DownloadItem downloadItem;
	private String knowledgeID;
	private String viewUrl;
	private int sourceType;

	public HtmlPlayExcutor(Context context, String content, DownloadItem downloadItem, String knowledgeID, String viewUrl, int sourceType) {
		super(context);
		this.content = content;
		this.downloadItem = downloadItem;
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
		this.sourceType = sourceType;
	}

	@Override
	public void play() {
		// 下载记录里保存的文章内容（离线）优先于空的参数
		if (TextUtils.isEmpty(content) && downloadItem != null) {
			content = downloadItem.content;
		}
		// When neither source has text, a toast is shown in place of the launch.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, HTMLReaderActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("knowledgeID", knowledgeID);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("sourceType", sourceType);
		context.startActivity(intent);
	}
}
