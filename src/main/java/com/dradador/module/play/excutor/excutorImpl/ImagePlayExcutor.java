/*
 * Opens an image in OpenImageActivity by its address, passing along the knowledge id, view url and
 * source type; an empty address shows a toast.
 */
package com.dradador.module.play.excutor.excutorImpl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.play.image.OpenImageActivity;

/**
 * 图片（fileType 7）：在OpenImageActivity中按地址加载
 */
public class ImagePlayExcutor extends AbsPlayExcutor {

	private String downloadURL;
	private String knowledgeID;
	private String viewUrl;
	private int sourceType;

	public ImagePlayExcutor(Context context, String downloadURL, String knowledgeID, String viewUrl, int sourceType) {
		super(context);
		this.downloadURL = downloadURL;
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
		this.sourceType = sourceType;
	}

	@Override
	public void play() {
		if (TextUtils.isEmpty(downloadURL)) {
			Toast.makeText(context, R.string.unsuportTypeToastContent, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, OpenImageActivity.class);
		// The key is "Url", spelled differently from the other keys; the viewer must read the same
		// name.
		intent.putExtra("Url", downloadURL);
		intent.putExtra("knowledgeID", knowledgeID);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("sourceType", sourceType);
		context.startActivity(intent);
	}
}
