/*
 * Shows each reference file of a course as a list row with a type icon and title, and looks up the
 * file's download record by its server path. getView inflates or reuses a row, hides the status
 * area and every download control, and wires a pause button that stops the looked-up download and
 * redraws the list. updateDownloadStatus is called separately with a download record and,
 * optionally, a row view. It rebinds the shared view fields, fills the progress bar and percentage
 * text, and chooses which controls show from the record's status code. Both methods write the same
 * view fields, so the row that updateDownloadStatus changes depends on which call ran last.
 */
package com.dradador.module.common.knowledgedetail.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.KnowledgeConstants;
import com.dradador.module.common.knowledgedetail.domain.ReferenceDataInfo;
import com.dradador.module.download.DownloadItem;

/**
 * List adapter for a course's reference files. The view fields are reassigned on every getView and
 * updateDownloadStatus, so they point at the row handled last.
 */
public class ScreenCourseLessonAdapter extends AbsAdapter<ReferenceDataInfo> {

	/** 任务完成情况 */
	private TextView statusTxt;
	/** 下载完成百分比 */
	private TextView percentTxt;
	private ProgressBar percentPb;
    private ImageView lesson_item_img;
    private TextView lesson_item_title;

	
	/** 任务暂停和下载按钮 */
	private LinearLayout pauseBtn;
	private LinearLayout downloadBtn;
	private LinearLayout statuslayout;

	public ScreenCourseLessonAdapter(Context context,  Handler mHandler) {
		super(context, mHandler);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReferenceDataInfo item = mList.get(position);
		// Looked up before the row is built so that the pause listener below can capture this
		// record and stop the download by its id.
		final DownloadItem downloadtemp = App.getDownloadModule().getItem(item.HttpServerFilePath);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lessons_list_item, null);
		}
		percentTxt = ViewHolder.get(convertView, R.id.download_percent_txt);

		statusTxt = ViewHolder.get(convertView, R.id.itemstatusTxt);

		pauseBtn = ViewHolder.get(convertView, R.id.download_item_pause);
		downloadBtn = ViewHolder.get(convertView, R.id.download_item_download);

		percentPb = ViewHolder.get(convertView, R.id.download_percent);
		lesson_item_img=ViewHolder.get(convertView, R.id.lesson_item_img);
		lesson_item_title=ViewHolder.get(convertView, com.zalterix.sdk.ucrop.R.id.title);
		
		statuslayout =  ViewHolder.get(convertView, R.id.statuslayout);
		// The status layout, and every control that defaultUI touches, is hidden on each bind
		// because a reused convertView may still show the state of the row it held before.
		statuslayout.setVisibility(View.GONE);
		defaultUI();
		lesson_item_title.setText(item.Title);
		// 点击暂停按钮事件(暂停文件的下载)
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getDownloadModule().stop(downloadtemp.id);
				// Redrawing the list runs getView for every visible row, which hides the controls
				// again through defaultUI.
				notifyDataSetChanged();
			}
		});

		// 点击下载按钮事件
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The icon is chosen from the file's Type by KnowledgeConstants, so a reused row always
		// gets its own icon.
		lesson_item_img.setImageResource(KnowledgeConstants.getFileTypeImageRes(item.Type));
		return convertView;
	}
	
	  /**
	   * Resets a row to its idle look: the status text is set to the undownloaded string but
	   * hidden, and both buttons and both progress views are gone. It writes through the view
	   * fields, so it must run after getView has assigned them for the current row.
	   */
	  private void defaultUI() {
			statusTxt.setText(mContext.getString(R.string.undownloaded));
			statusTxt.setVisibility(View.GONE);
			downloadBtn.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.GONE);
			percentTxt.setVisibility(View.GONE);
			percentPb.setVisibility(View.GONE);
		}

		/**
		 * 更新ITEM数据
		 */
		public void updateDownloadStatus(DownloadItem currentitem,View view) {
			// Acts on the controls of the given row view; when it is null, the view fields of the
			// row handled last are used.
			if (view != null) {
				percentTxt = ViewHolder.get(view, R.id.download_percent_txt);
				statusTxt = ViewHolder.get(view, R.id.itemstatusTxt);
				pauseBtn = ViewHolder.get(view, R.id.download_item_pause);
				downloadBtn = ViewHolder.get(view, R.id.download_item_download);
				percentPb = ViewHolder.get(view, R.id.download_percent);
				final DownloadItem stopItem = currentitem;
				pauseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						App.getDownloadModule().stop(stopItem.id);
						notifyDataSetChanged();
					}
				});
			}
			// The views are located and the pause listener rebound only when a view is passed; the
			// progress values below are written either way.
			long currentSize = currentitem.currentSize;
			long totalSize = currentitem.totalSize;
			int percent = 0;
			// The guard only skips a zero or negative total, which leaves percent at 0. For
			// example, 3,500 of 10,000 bytes gives 350000 / 10000 = 35. The multiplication is done
			// in long before the cast, so large file sizes don't overflow int.
			if (totalSize > 0) {
				percent = (int) (currentSize * 100 / totalSize);
			}
			percentPb.setProgress(percent);
			percentTxt.setText(percent + "%");

			// Status codes handled here: 0 queued (pause only), 11 in progress (pause plus
			// progress), 12 failed (download button only), 13 finished (every control hidden), 14
			// paused (progress plus download button). Any other code leaves visibility as it was,
			// although the progress values have already been written above.
			switch (currentitem.status) {
			case 0:
				statusTxt.setText(mContext.getString(R.string.In_queue));
				pauseBtn.setVisibility(View.VISIBLE);
				percentPb.setVisibility(View.GONE);
				percentTxt.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.GONE);
				break;
			case 11:

				statusTxt.setText(mContext.getString(R.string.mydownload_sort));
				pauseBtn.setVisibility(View.VISIBLE);
				percentPb.setVisibility(View.VISIBLE);
				percentTxt.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.GONE);
				break;
			case 12:
				statusTxt.setText(mContext.getString(R.string.failed));
				pauseBtn.setVisibility(View.GONE);
				percentPb.setVisibility(View.GONE);
				percentTxt.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.VISIBLE);
				
				
				break;
			case 13:
				statusTxt.setText(mContext.getString(R.string.downloaded));
				pauseBtn.setVisibility(View.GONE);
				percentPb.setVisibility(View.GONE);
				percentTxt.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.GONE);
			
				
				break;
			case 14:
				statusTxt.setText(mContext.getString(R.string.paused));
				pauseBtn.setVisibility(View.GONE);
				percentPb.setVisibility(View.VISIBLE);
				percentTxt.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.VISIBLE);
		
				break;
			}
		}

}
