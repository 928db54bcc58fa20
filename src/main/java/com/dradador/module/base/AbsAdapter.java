/*
 * Base list adapter over a replaceable List<T>, bundling what subclass rows use: an image loader
 * with a default placeholder, a loading dialog, knowledge and download helpers, and a click
 * listener that opens image previews. It is also the slide listener for swipe-to-reveal rows,
 * keeping at most one row open and closing it again after one second through a private Handler.
 * Subclasses supply getView and can use unsurportTypeOrNot to flag file types they cannot play.
 */
package com.dradador.module.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.slidedelete.SlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.R;
import com.dradador.module.askbar.ImgPreviewActivity;
import com.dradador.module.common.DownloadHelper;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.play.PlayKnowledgeListHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter <T> extends BaseAdapter implements
		SlideView.OnSlideListener{
	
	protected LayoutInflater mInflater = null;
	protected Context mContext = null;
	protected Handler mHandler = null;
	
	protected List<T> mList = new ArrayList<T>();
	protected KnowledgeInfoProvider mProvider = null;
	protected PlayKnowledgeListHelper mHelper = null;
	
	protected ImageLoader mLoader = null;
	protected DisplayImageOptions mOptions = null;
	
	protected View.OnClickListener detailClickListener;
	
	protected DownloadHelper mDownloadHelper = null;
	
	public AbsAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mInflater = LayoutInflater.from(mContext);
		mProvider = KnowledgeInfoProvider.getInstance();
		mHelper = new PlayKnowledgeListHelper(mContext);
		mDownloadHelper = DownloadHelper.getDownloadHelper();
		// The dialog is built here so dismissLoadingView can call mProgress without a null check.
		initLoadingView();
		

		mLoader = ImageLoader.getInstance();
		// Images are cached on disc and fall back to ic_item_default when the URI is empty or
		// loading fails.
		mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).showImageForEmptyUri(R.drawable.ic_item_default)
				.showImageOnFail(R.drawable.ic_item_default).build();
	}
	
	public void setDetailClickListener(View.OnClickListener detailClickListener) {
		this.detailClickListener = detailClickListener;
	}
	
	@Override
	public abstract View getView(final int position, View convertView, ViewGroup parent);
	
	
	private ProgressDialog mProgress = null;
	public void dismissLoadingView(){
		mProgress.dismiss();
	}
	
	public void initLoadingView() {
		mProgress = new ProgressDialog(mContext,0);
		mProgress.setIndeterminate(true);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(mContext.getString(R.string.loading_title));
		mProgress.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Swaps the backing reference only; callers must call notifyDataSetChanged themselves for the
	 * list view to redraw.
	 */
	public void setList(List<T> list){
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}
	
	private SlideView mLastSlideViewWithStatusOn;
	private static final long DURATIONOFSLIDEVIEW = 1000;
	private static final int WHAT_SHRINKITEM = 0x1;
	@Override
	public void onSlide(View view, int status) {
		// Opening a different row first closes the previously open one and cancels its pending
		// auto-close, so only one row stays open.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
			shrinkHandler.removeMessages(WHAT_SHRINKITEM);
		}
		// 2: the item has been slid fully open
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
			mLastSlideViewWithStatusOn.setCurrentState(status);
			// Status 2 records the row and schedules its auto-close after DURATIONOFSLIDEVIEW,
			// 1000 ms.
			shrinkHandler.sendEmptyMessageDelayed(WHAT_SHRINKITEM,
					DURATIONOFSLIDEVIEW);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler shrinkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHRINKITEM:
				if (mLastSlideViewWithStatusOn != null) {
					mLastSlideViewWithStatusOn.shrink();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens ImgPreviewActivity at the image whose view was clicked; resId and attachs are parallel
	 * lists matched by index.
	 */
	public class ImgOnClickListener implements View.OnClickListener {

		private List<Integer> resId;
		private List<String> imgs;
		private List<String> attachs;

		public ImgOnClickListener(List<Integer> resId, List<String> attachs) {
			this.resId = resId;
			this.attachs = attachs;
			this.imgs = new ArrayList<String>();
		}

		@Override
		public void onClick(View v) {
			imgs.clear();
			for (int i = 0; i < attachs.size(); i++) {
				// String.replace drops every "T" character, so "aT.jpg" becomes "a.jpg"; the list
				// is cleared and rebuilt on each click so entries do not pile up.
				imgs.add(attachs.get(i).replace("T", ""));
			}
			
			Intent intent = new Intent(mContext, ImgPreviewActivity.class);
			intent.putStringArrayListExtra("urls", (ArrayList<String>) imgs);
			// The loop stops at the shorter list. No matching id means no preview starts, and
			// duplicate ids start it once per match.
			for (int k = 0; k < attachs.size() && k < resId.size(); k++) {
				if (v.getId() == resId.get(k).intValue()) {
					intent.putExtra("index", k);
					mContext.startActivity(intent);
				}
			}
		}

	}
	
	/**
	 * Returns true for types 10, 11, 16 and 17 regardless of the flag. Types 13 and 14 are true
	 * unless IsSupportH5 is 1, so (13, 0) gives true and (13, 1) gives false. Any other type gives
	 * false.
	 */
	protected boolean unsurportTypeOrNot(int fileType, int IsSupportH5) {
		boolean unsuport = false;
		switch (fileType) {
		case 10:
		case 11:
		case 16:
		case 17:
			unsuport = true;
			break;
		case 13:
		case 14:
			// these types are only supported when H5 playback is available
			if(IsSupportH5 != 1){
				unsuport = true;
			}
			break;
		}
		return unsuport;
	}
}
