/*
 * Hosts the detail page for one knowledge item. The page reads its parameters from the launching
 * Intent, builds two or three tabs in a swipe pager, and shows a bottom bar with comment,
 * favourite and download actions. sendRequest starts the item fetch, and replies come back on
 * handler, which runs on the main thread and updates views. On success it posts a ReplyMsg, stores
 * the rounded averages in CommentModule, copies the Intent's viewUrl and SourceType onto the item,
 * and passes the item to KnowledgeInfoProvider, where the tab fragments listen. showDate derives
 * the enabled state of the favourite and download buttons from the loaded item and from the
 * download module.
 */
package com.dradador.module.common.knowledgedetail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradador.android.widget.SwipeViewPager;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.common.DownloadHelper;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.domain.ReplyMsg;
import com.dradador.module.common.knowledgedetail.request.AddToMyFavoriteRequest;
import com.dradador.module.common.knowledgedetail.request.GetKnowledgeInfoRequest;
import com.dradador.module.common.publishcomment.CommentActivity;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.main.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

import org.greenrobot.eventbus.EventBus;

/****
 * 知识详情页
 */
public class KnowledgeInfoActivity extends AbsActivity implements
		View.OnClickListener, DownloadHelper.DownloadOrnotListener {

	// 页面名称
	private String name;
	// 知识Id
	private String id;
	/**
	 * Taken from the Intent. It is sent with the info and favourite requests, passed to
	 * CommentActivity, and copied onto the loaded item.
	 */
	private String viewUrl;
	// 来源类型
	private int SourceType;
	/**
	 * Created and shown in init before the layout is set, and dismissed by the failure, empty and
	 * success branches of handler.
	 */
	private ProgressDialog progress;
	private ImageView mystudy_detail_comment;// 评论
	private ImageView mystudy_detail_collect;// 收藏
	private ImageView mystudy_detail_downloadknowledge;// 下载
	private LinearLayout detailradiogroup_bottom;// 底部
	private LinearLayout linear_download;// 下载布局
	// 定义一个handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Built with no explicit Looper, so it is bound to the thread that creates the activity,
		// the main thread, which is where these branches touch views.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case -18:
				// 获取页面的内容失败
				Toast.makeText(App.getInstance(), R.string.error_network,
						Toast.LENGTH_SHORT).show();
				// Hides the bottom bar so that comment, favourite and download are not offered for
				// an item that did not load.
				detailradiogroup_bottom.setVisibility(View.GONE);
				progress.dismiss();
				break;
			case -10:
				// 没有内容
				final String errormsg = (String) msg.obj;
				String nodata = getString(R.string.nodata);
				Toast.makeText(App.getInstance(), nodata, Toast.LENGTH_SHORT)
						.show();
				detailradiogroup_bottom.setVisibility(View.GONE);
				progress.dismiss();
				break;
			case 519:
				// 收藏成功
				final String successmsg = (String) msg.obj;
				// Disabling the button blocks a second favourite request; showDate does the same
				// when the loaded item already has IsMyFavourite set.
				mystudy_detail_collect.setEnabled(false);
				Toast.makeText(App.getInstance(), successmsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 529:
				// 收藏失败
				final String failuremsg = (String) msg.obj;
				Toast.makeText(App.getInstance(), failuremsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 15:
				// 拿到知识信息
				knowledgeInfo = (KnowledgeInfo) msg.obj;
				// A null item is ignored, and nothing below runs for it.
				if (knowledgeInfo != null) {
					// Math.round is applied both for the event and for storage, so an average of
					// 3.5 becomes 4 and 3.49 becomes 3 wherever it is shown.
					EventBus.getDefault().post(
							new ReplyMsg(Math
									.round(knowledgeInfo.AverageCommentScore),
									knowledgeInfo.CommentCount));
					// These values are stored before notifyAll, so any listener that reads
					// CommentModule during the notification sees this item's numbers and not the
					// previous one's.
					CommentModule.getModule().setAverageCommentScore(
							Math.round(knowledgeInfo.AverageCommentScore));
					CommentModule.getModule().setAverageFirstDimension(
							Math.round(knowledgeInfo.AverageFirstDimension));
					CommentModule.getModule().setAverageSecondDimension(
							Math.round(knowledgeInfo.AverageSecondDimension));
					CommentModule.getModule().setAverageThirdDimension(
							Math.round(knowledgeInfo.AverageThirdDimension));
					CommentModule.getModule().setCommentCount(
							knowledgeInfo.CommentCount);
					// These two values come from the Intent, not from the server; clickDownload
					// later reads them from the item when it builds a new DownloadItem.
					knowledgeInfo.viewUrl = viewUrl;
					knowledgeInfo.sourceType = SourceType;
					// For this combination of type and file type the whole download layout is
					// hidden. It is the same combination for which getFragments puts
					// PackageCourseLessonsFragment in the first tab.
					if (knowledgeInfo!=null&&knowledgeInfo.KnowledgeType==6&&knowledgeInfo.FileType==12) {
						linear_download.setVisibility(View.GONE);
					}
					// showDate runs after knowledgeInfo is assigned, so the button states reflect
					// the new item.
					showDate();
					KnowledgeInfoProvider.getInstance().notifyAll(knowledgeInfo);
					progress.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	private KnowledgeInfo knowledgeInfo;
	private int knowledgeType;// 详情页知识类型
	private int fileType;
	/**
	 * 请求知识
	 */
	public void sendRequest() {
		// Sends the Intent's id and viewUrl; the result comes back as one of the handler's message
		// codes.
		GetKnowledgeInfoRequest request = new GetKnowledgeInfoRequest(id,viewUrl,
				handler);
		request.start();
	}

	protected void iniProgress() {
		progress = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(getString(R.string.loading));
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		iniProgress();
		// Must run before getTabs and getFragments, which branch on the knowledgeType and fileType
		// read here.
		getIncomeData();
		setContentView(R.layout.mystudy_detailactivity);
		mIndicator = (TabPageIndicator) findViewById(com.dradador.R.id.viewpager_indicator);
		mPager = (SwipeViewPager) findViewById(com.dradador.R.id.viewpager);

		mAdapter = new AbsPagerAdapter(getSupportFragmentManager());
		getTabs();
		getFragments();
		mPager.setSwipeEnabled(true);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		mTitle = name;
		initActionbar();
		setTitle(mTitle);
		// Runs after setContentView, because its findViewById lookups search the layout that call
		// inflates.
		initView();
	}

	private void getIncomeData() {
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		viewUrl=getIntent().getStringExtra("viewUrl");
		// A missing extra defaults to -1, which matches no special case and so leads to the
		// two-tab layout.
		knowledgeType = getIntent().getIntExtra("KnowledgeType", -1);
		fileType = getIntent().getIntExtra("FileType", -1);
		SourceType = getIntent().getIntExtra("SourceType", -1);
	}

	// 填充Fragment
	private void getFragments() {
		// Knowledge type 6 with file type 12 gives [lessons, introduction, comments], with file
		// type 15 gives [outline, introduction, comments], and any other input gives
		// [introduction, comments]. getTabs must produce titles in the same order and count.
		if (knowledgeType == 6) {
			if (fileType == 12
					|| fileType == 15) {
				mFragments = new BaseFragment[3];
				mFragments[1] = new KnowledgeInfoIntroduceFragment();// 知识介绍
				if (fileType == 12) {
					mFragments[0] = new PackageCourseLessonsFragment();// 知识目录
				} else if (fileType == 15) {
					mFragments[0] = new ScreenCourseLessonFragement(); // 知识大纲
				}
				mFragments[2] = new KnowledgeCommentFragment();// 知识点评
				return;
			} else {
				mFragments = new BaseFragment[2];
			}
		} else {
			mFragments = new BaseFragment[2];
		}
		mFragments[0] = new KnowledgeInfoIntroduceFragment();// 知识介绍
		mFragments[1] = new KnowledgeCommentFragment();// 知识点评
	}

	// 填充Tabs
	private void getTabs() {
		// Mirrors getFragments branch for branch, so that each title lines up with its fragment by
		// index.
		if (knowledgeType == 6) {
			if (fileType == 12
					|| fileType == 15) {
				mTabs = new String[3];
				mTabs[1] = getString(R.string.Knowledge_introduction);
				if (fileType == 12) {
					mTabs[0] = getString(R.string.Knowledge_list);
				} else if (fileType == 15) {
					mTabs[0] = getString(R.string.Reference);
				}
				mTabs[2] = getString(R.string.Knowledge_evaluation);
				return;
			} else {
				mTabs = new String[2];
			}
		} else {
			mTabs = new String[2];
		}
		mTabs[0] = getString(R.string.Knowledge_introduction);
		mTabs[1] = getString(R.string.Knowledge_evaluation);
	}

	@Override
	protected void onResume() {
		// Registers for download confirmations and calls the provider's toFront with this activity
		// each time the page returns to the foreground. showDate then refreshes the buttons, for
		// example after returning from a download.
		DownloadHelper.getDownloadHelper().addDownloadOrnotListener(this);
		KnowledgeInfoProvider.getInstance().toFront(this);
		showDate();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showDate() {
		// Nothing changes until an item has loaded.
		if (knowledgeInfo != null) {
			if (knowledgeInfo.IsMyFavourite) {
				mystudy_detail_collect.setEnabled(false);
			}
		}

		if (knowledgeInfo != null) {
			DownloadItem item = App.getDownloadModule().getItem(
					knowledgeInfo.ID);
			// An existing download entry with show 0 disables the button. An entry with any other
			// value, or no entry at all, enables it.
			if (item != null) {
				if (item.show == 0) {
					mystudy_detail_downloadknowledge.setEnabled(false);
				} else {
					mystudy_detail_downloadknowledge.setEnabled(true);
				}
			} else {
				mystudy_detail_downloadknowledge.setEnabled(true);
			}
			// This check runs after the download-entry check, so these file types end up with a
			// disabled button whatever the download module holds.
			if (knowledgeInfo.FileType == 1
					|| knowledgeInfo.FileType == 13
					|| knowledgeInfo.FileType == 14
					|| knowledgeInfo.FileType == 16
					|| knowledgeInfo.FileType == 10
					|| knowledgeInfo.FileType == 11
					|| knowledgeInfo.FileType == 8) {
				mystudy_detail_downloadknowledge.setEnabled(false);
			}
		}
	}

	private void initView() {
		mystudy_detail_comment = (ImageView) findViewById(R.id.mystudy_detail_comment);
		mystudy_detail_collect = (ImageView) findViewById(R.id.mystudy_detail_collect);
		mystudy_detail_downloadknowledge = (ImageView) findViewById(R.id.mystudy_detail_downloadknowledge);
		detailradiogroup_bottom = (LinearLayout) findViewById(R.id.detailradiogroup_bottom);
		linear_download = (LinearLayout) findViewById(R.id.linear_download);
		mystudy_detail_comment.setOnClickListener(this);
		mystudy_detail_collect.setOnClickListener(this);
		mystudy_detail_downloadknowledge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mystudy_detail_collect:
			collect();
			break;
		case R.id.mystudy_detail_comment:
			comment();
			break;
		case R.id.mystudy_detail_downloadknowledge:
			clickDownload();
			break;
		default:
			break;
		}
	}

	private void clickDownload() {
		// Does nothing before the item has loaded, since every DownloadItem field below is read
		// from it.
		if (knowledgeInfo == null) {
			return;
		}
		// Looks up the entry by the Intent's id. A new entry is created with show 0; an existing
		// one with show 1 is switched to 0. Any other show value is left unchanged.
		DownloadItem downloaditem = App.getDownloadModule().getItem(id);
		if (downloaditem == null) {
			downloaditem = new DownloadItem(
					id,
					knowledgeInfo.ID,
					1,
					knowledgeInfo.KnowledgeType,
					knowledgeInfo.FileType,
					knowledgeInfo.KnowledgeFileUrl,
					knowledgeInfo.Title,
					knowledgeInfo.ImageUrl,
					knowledgeInfo.HttpServerFilePath,
					knowledgeInfo.Title,
					knowledgeInfo.CreateDate,
					knowledgeInfo.CreateUserName,
					knowledgeInfo.viewUrl,
					knowledgeInfo.sourceType,
					knowledgeInfo.Content);
			downloaditem.show = 0;
		} else {
			if (downloaditem.show == 1) {
				downloaditem.show = 0;
			}
		}
		// fileSize is taken from the item's PageSize every time, for new entries and existing ones
		// alike.
		downloaditem.fileSize = knowledgeInfo.PageSize;
		DownloadHelper.getDownloadHelper().begin(this, downloaditem, false);
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// The outcome comes back on handler as the favourite success or failure message, and each
		// one carries a text that is shown as a toast.
		AddToMyFavoriteRequest request = new AddToMyFavoriteRequest(
				"AddToMyFavorite", viewUrl, handler);
		request.start();
	}

	/**
	 * 评论
	 */
	private void comment() {
		// Passes the item key, viewUrl and SourceType from the Intent on to the comment screen.
		Intent intent = new Intent(KnowledgeInfoActivity.this,CommentActivity.class);
		intent.putExtra("knowledgeID", id);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("SourceType", SourceType);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Drops this page's part of the provider shared with the fragments before it is torn down.
		KnowledgeInfoProvider.getInstance().destroy(this);
		// Removes the download listener that onResume registered.
		DownloadHelper.getDownloadHelper().removeDownloadOrnotListener();
		super.onDestroy();
	}

	@Override
	public void confirmDownload(boolean isdownload) {
		// Only a confirmed download shows the queued toast and disables the button; a declined one
		// leaves the page unchanged.
		if (isdownload) {
			Toast.makeText(App.getInstance(),
					getString(R.string.added_queque), Toast.LENGTH_LONG).show();
			mystudy_detail_downloadknowledge.setEnabled(false);
		}
	}
}
