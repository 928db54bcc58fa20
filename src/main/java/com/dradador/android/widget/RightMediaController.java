/*
 * A right-side bar for the video player screen. It reads the title, knowledge id, view URL, source
 * type and a serialized DownloadItem from the hosting Activity's launching Intent, inflates
 * video_right_bar and wires three buttons. The comment button opens CommentActivity and the detail
 * button opens KnowledgeInfoActivity, both passing those extras. The download button calls the
 * registered DownloadLisener and then disables itself.
 */
package com.dradador.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradador.elearning.zte.R;
import com.dradador.module.common.knowledgedetail.KnowledgeInfoActivity;
import com.dradador.module.common.publishcomment.CommentActivity;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.play.listener.DownloadLisener;

/**
 * 视频播放右侧播放条
 */
public class RightMediaController extends LinearLayout{

	private String titleName = null;
	private String knowledgeID;
	private String viewUrl;
	private int sourceType;
	private DownloadItem downloadItem = null;
	private ImageView rightCommentButton = null;
	private ImageView detailButton;
	private Activity mContext;
	private ImageView downloadButton;
	private DownloadLisener lisener;

	public RightMediaController(Context context) {
		this(context, null);
	}

	/**
	 * Claims every touch that reaches the bar, so it is not passed on to the parent's touch
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public RightMediaController(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setLisener(DownloadLisener lisener){
		this.lisener=lisener;
	}

	public RightMediaController(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The Context must be an Activity: the cast fails otherwise, and the Intent extras are
		// read from it before the layout is inflated.
		mContext = (Activity) context;
		initShowData();
		View view = LayoutInflater.from(context).inflate(R.layout.video_right_bar, null);
		addView(view);
		initView(view);
	}
	
	private void initShowData() {
		titleName = mContext.getIntent().getStringExtra("title");
		knowledgeID = mContext.getIntent().getStringExtra("knowledgeID");
		viewUrl = mContext.getIntent().getStringExtra("viewUrl");
		// Falls back to -1 when the Intent carries no sourceType.
		sourceType = mContext.getIntent().getIntExtra("sourceType", -1);
		downloadItem = (DownloadItem) mContext.getIntent().getSerializableExtra(
				"downloadItem");
	}

	private void initView(View v) {
		rightCommentButton = (ImageView)v.findViewById(R.id.video_comment_btn);
		rightCommentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comment();
			}
		});
		
		detailButton = (ImageView)v.findViewById(R.id.detailButton);
		detailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoDetail();
			}
		});
		
		downloadButton = (ImageView)v.findViewById(R.id.video_download_btn);
		downloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (lisener!=null) {
					lisener.download();
				}
				// The button is disabled after the first tap even when no listener is set, and
				// nothing here enables it again.
				downloadButton.setEnabled(false);
			}
		});
		
	}

	/**
	 * 评论
	 */
	private void comment() {
		Intent intent = new Intent(mContext, CommentActivity.class);
		intent.putExtra("knowledgeID", knowledgeID);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("SourceType", sourceType);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到详细界面
	 */
	protected void gotoDetail() {
		Intent intent = new Intent(mContext, KnowledgeInfoActivity.class);
		intent.putExtra("name", titleName);
		intent.putExtra("id", knowledgeID);
		intent.putExtra("viewUrl", viewUrl);
		// Needs the launching Intent to have carried downloadItem, as its knowledgeType and
		// fileType are read without a check.
		intent.putExtra("KnowledgeType", downloadItem.knowledgeType);
		intent.putExtra("FileType", downloadItem.fileType);
		intent.putExtra("SourceType", sourceType);
		mContext.startActivity(intent);
	}

}
