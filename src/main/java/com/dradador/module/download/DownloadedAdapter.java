/*
 * List adapter for finished downloads. Each row shows the image, the size of the file on disk and
 * a delete button, then fills title, subtitle and file-type text by record type. recordType -1
 * shows the package name and the lesson name; 1 shows title, age, author and a publish label. Any
 * other value leaves those texts as the reused row had them. Tapping delete removes the record and
 * its file through DownloadModule, then calls notifyDataSetChanged.
 */
package com.dradador.module.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.util.CommonTimeUtil;

import java.io.File;
import java.util.Date;

public class DownloadedAdapter extends AbsAdapter<DownloadItem> {

	/**
	 * The row views are kept in fields and looked up again at the start of each getView, so the
	 * show methods must run after that in the same call.
	 */
	private ImageView download_item_img;
	
	private TextView download_item_title, itemsubtxt, filetype;
	
	public DownloadedAdapter(Context context, Handler handler) {
		super(context, handler);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadItem item = mList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download_layout, null);
		} 
		// The delete id comes from com.dradador.R, not from the app's R.
		ImageView delete = ViewHolder.get(convertView, com.dradador.R.id.delete);	
		TextView filesize = ViewHolder.get(convertView, R.id.filesize);
		final DownloadModule downloadModule = App.getDownloadModule();
		File f = new File(item.filePath);
		// Read from disk each time the row is bound; a missing file gives length 0.
		long size = f.length();
		filesize.setText(mContext.getString(R.string.capacity) + " :" +  App.getFileModule().formetFileSize(size));
		download_item_img = ViewHolder.get(convertView, R.id.item_img);
		download_item_title = ViewHolder.get(convertView, R.id.download_item_title);
		itemsubtxt = ViewHolder.get(convertView, R.id.itemsubtxt);
		filetype = ViewHolder.get(convertView, R.id.filetype);	
		App.getImageModule().displayImage(item.imageURL, download_item_img);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the item captured for this row, so each button deletes its own record.
				downloadModule.delete(item.id);
				notifyDataSetChanged();
			}
		});
		// -1 marks a lesson inside a course package and 1 a knowledge item.
		int type = item.recordType;
		switch (type) {
		case -1:
			showLessonofPackage(item);
			break;
		case 1:
			showKnowledge(item);
			break;
		default:
			break;
		}
		return convertView;
	}


	/**
	 * 显示知识：标题、发布时间与发布人、文件类型
	 */
	private void showKnowledge(DownloadItem item) {
		
		String title = item.title;
		download_item_title.setText(title);
		Date d;
		try {
			// A date string that Date cannot parse falls back to the current time.
			d =new Date(item.createDate);  
		} catch (Exception e) {
			Log.e("Downloading", "时间格式错误！");
			e.printStackTrace();
			d = new Date();
		}
		
		// The subtitle is time text, two spaces, then author, then the publish label. With time
		// "T" and user "U" it reads "T  U" plus the label; the spaces appear only when the time
		// text is present, and with both empty only the label is left.
		String subtxt = "";
		String createtime = CommonTimeUtil.getTimeRemain(d);
		if(!TextUtils.isEmpty(createtime)){
			subtxt = subtxt + createtime;
		}
		String username =  item.createUserName;
		if(!TextUtils.isEmpty(subtxt)){
			subtxt = subtxt + "  ";
		}
		if(!TextUtils.isEmpty(username)){
			subtxt = subtxt + username;
		}
		subtxt+=mContext.getString(R.string.publish);

		itemsubtxt.setText(subtxt);
		
		// Turns the numeric file type into its display name.
		String fileType = KnowledgeConstants.getFileTypeName(item.fileType);
		filetype.setText(fileType);
	}

	/**
	 * 显示课程包中的课程：课程包名称、课程名称、文件类型
	 */
	private void showLessonofPackage(DownloadItem item) {
		String title = item.knowledgeName;
		download_item_title.setText(title);
		String lessonname = item.title;
		// With an empty lesson name the subtitle is cleared.
		if (!TextUtils.isEmpty(lessonname)) {
			itemsubtxt.setText(mContext.getString(R.string.course_package) + lessonname);
		} else {
			itemsubtxt.setText("");
		}
		String knowledgefiletype = KnowledgeConstants.getFileTypeName(item.fileType);
		filetype.setText(knowledgefiletype);
	}
 
}
