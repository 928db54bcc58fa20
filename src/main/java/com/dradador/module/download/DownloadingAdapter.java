/*
 * Binds each row of the unfinished downloads list: image, title, subtitle and file type from the
 * item, then the progress and the visible buttons for the item's status. Each getView looks its
 * widgets up through ViewHolder.get and stores them in fields. showKnowledge, showLessonOfPackage
 * and updateDownloadStatus then act on whatever row getView last set up, so they only make sense
 * right after that lookup. The begin and download buttons both call mDownloadHelper.proceed, and
 * pause asks the download module to stop the item by id.
 */
package com.dradador.module.download;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.util.CommonTimeUtil;

import java.util.Date;

public class DownloadingAdapter extends AbsAdapter<DownloadItem> {
	/**
	 * These widget fields are overwritten on every getView and point at the row being bound only
	 * for the length of that call.
	 */
	private ImageView itemImg;
	private TextView percentTxt;// 下载百分比文字 // 1%
	private ProgressBar percentPb;// 下载百分比progress bar // 1%
	private TextView titleTxt;// 标题 // 中级会计工程管理.预付账款
	private TextView itemsubTxt;// 副标题 //定时发布:5月20号
	private LinearLayout beginBtn;// 继续下载
	private LinearLayout pauseBtn;// 暂停
	private TextView statusTxt;//其他字样,'*准备中*','失败','暂停','开始'等;
	private TextView filetype; // 下载文件类型.
	private LinearLayout downloadBtn;//开始下载
	public DownloadingAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below capture this binding's item; rebinding a recycled
		// view replaces those listeners.
		final DownloadItem item = mList.get(position);
		if (convertView == null) {
			// Inflated without a parent because the row is returned to the list, which attaches
			// it.
			convertView = mInflater.inflate(R.layout.downloading_list_item,
					null);
		}

		titleTxt = (TextView) ViewHolder.get(convertView,
				R.id.download_item_title);

		percentTxt = (TextView) ViewHolder.get(convertView,
				R.id.download_item_percent_txt);

		itemsubTxt = (TextView) ViewHolder.get(convertView,
				R.id.itemsubtxt);
		
		statusTxt = (TextView) ViewHolder.get(convertView,
				R.id.itemstatusTxt);
		beginBtn = (LinearLayout) ViewHolder.get(convertView,
				R.id.download_item_begin);
		
		pauseBtn = (LinearLayout) ViewHolder.get(convertView,
				R.id.download_item_pause);
		
		downloadBtn = (LinearLayout) ViewHolder.get(convertView,
				R.id.download_item_download);
		itemImg = (ImageView) ViewHolder.get(convertView, R.id.item_img);
		percentPb = (ProgressBar) ViewHolder.get(convertView,
				R.id.download_item_percent);
		filetype = (TextView) ViewHolder.get(convertView, R.id.filetype);
		// The image is set here for every row, and showKnowledge sets it again through ImageLoader
		// with mOptions.
		App.getImageModule().displayImage(item.imageURL, itemImg);
		int type = item.recordType;
		// recordType -1 uses the course-package layout of text and 1 uses the single-knowledge
		// layout. Any other value leaves the text fields showing what a recycled row held before.
		switch (type) {
		case -1:
			showLessonOfPackage(item);
			break;
		case 1:
			showKnowledge(item);
			break;
		default:
			break;
		}
		// Listeners are attached on every bind so a recycled row always acts on its current item
		// rather than the one it showed earlier.
		beginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mDownloadHelper.proceed(mContext, item);
			}
		});
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				App.getDownloadModule().stop(item.id);
			}
		});
		
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				mDownloadHelper.proceed(mContext, item);
			}
		});
		updateDownloadStatus(item, convertView);
		return convertView;
	}

	private void showKnowledge(DownloadItem item) {
		String title = item.title;
		titleTxt.setText(title);
		Date d;
		try {
			// If building the date throws, the current time is used instead, so the subtitle still
			// renders.
			d = new Date(item.createDate);
		} catch (Exception e) {
			e.printStackTrace();
			d = new Date();
		}
		String time = CommonTimeUtil.getTimeRemain(d);
		String username = item.createUserName;
		// Subtitle is the remaining-time text, two spaces, the creator's name and the localized
		// publish suffix.
		itemsubTxt.setText(time + "  " + username + mContext.getString(R.string.new_publish));
		ImageLoader.getInstance().displayImage(item.imageURL, itemImg,
				mOptions);
		String knowledgeType = KnowledgeConstants.getFileTypeName(item.fileType);
		filetype.setText(knowledgeType);
	}

	private void showLessonOfPackage(DownloadItem item) {
		String title = item.knowledgeName;
		// An empty name is skipped, so a recycled row keeps the previous row's title here; an
		// empty lesson name clears the subtitle.
		if(!TextUtils.isEmpty(title)){
			titleTxt.setText(title);
		}
		String subname = item.title;
		if(!TextUtils.isEmpty(subname)){
			itemsubTxt.setText(mContext.getString(R.string.course_package) + ":" + subname);
		}else{
			itemsubTxt.setText("");
		}
		String knowledgefiletype = KnowledgeConstants
				.getFileTypeName(item.fileType);
		filetype.setText(knowledgefiletype);
	}

	public void updateDownloadStatus(DownloadItem item, View view) {
		int percent = 0;
		long currentSize = item.currentSize;
		long totalSize = item.totalSize;
		// An unknown size (0 or -1) shows 0%. Otherwise, for example, 25600 of 102400 bytes gives
		// 2560000 / 102400 = 25. The long multiply comes first so large files neither overflow nor
		// lose precision.
		if (totalSize > 0) {
			percent = (int) (currentSize * 100L / totalSize);
			System.out.println(percent);
		}
		percentPb.setProgress(percent);
		percentTxt.setText(percent + "%");
		// Button use by status: 0 shows pause only; 11 shows pause plus progress; 12 shows begin
		// only; 13 shows none of them; 14 shows begin plus progress. The download button is hidden
		// in all five cases. Any other status leaves the visibility a recycled row already had.
		switch (item.status) {
		case 0:// 准备中
			statusTxt.setText(mContext.getString(R.string.In_queue));
			beginBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.VISIBLE);
			percentPb.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case 11:// 下载中
			statusTxt.setText(mContext.getString(R.string.mydownload_sort));
			beginBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.VISIBLE);
			percentPb.setVisibility(View.VISIBLE);
			percentTxt.setVisibility(View.VISIBLE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case 12:// 失败
			statusTxt.setText(mContext.getString(R.string.failed));
			beginBtn.setVisibility(View.VISIBLE);
			pauseBtn.setVisibility(View.GONE);
			percentPb.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case 13:// 成功
			statusTxt.setText(mContext.getString(R.string.downloaded));
			beginBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.GONE);
			percentPb.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			break;
		case 14:// 暂停的
			statusTxt.setText(mContext.getString(R.string.paused));
			beginBtn.setVisibility(View.VISIBLE);
			pauseBtn.setVisibility(View.GONE);
			percentPb.setVisibility(View.VISIBLE);
			percentTxt.setVisibility(View.VISIBLE);
			downloadBtn.setVisibility(View.GONE);
			break;
		}
	}
}
