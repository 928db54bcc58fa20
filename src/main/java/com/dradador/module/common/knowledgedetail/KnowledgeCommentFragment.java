/*
 * Shows the paged comment list for one knowledge item and its average ratings, as the comment tab
 * of the detail page. The item key ID comes from KnowledgeInfoProvider, either when the view is
 * created or on the first success callback, and sendRequest sends nothing until ID is set. The
 * score text and the three rating bars are read from CommentModule, not from the list response.
 * EventBus events either replace one comment's replies (ListBean) or set a new score and count and
 * reload from the first page (ReplyMsg). The public statics type, MasterID and index are
 * overwritten on each load and shared by every instance.
 */
package com.dradador.module.common.knowledgedetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;
import com.dradador.module.base.BaseSearchCondition;
import com.dradador.module.common.KnowledgeInfoProvider;
import com.dradador.module.common.URLUtil;
import com.dradador.module.common.knowledgedetail.adapter.CommentsAdapter;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.domain.ReplyMsg;
import com.dradador.module.common.knowledgedetail.request.GetCommmentsRequest;
import com.dradador.module.common.publishcomment.domain.CommentInfo;
import com.dradador.module.common.publishcomment.domain.ListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 知识评论
 */
@SuppressLint("NewApi")
public class KnowledgeCommentFragment extends AbsFragment<CommentInfo>
		implements KnowledgeInfoProvider.GetKnowledgeInfoListener {

	/** 评论类型 */
	public static int type;

	/** 知识详情信息主键 */
	private String ID;

	/** 翻页页码 */
	private int startIndex;

	/**
	 * Set together with ID each time ID is assigned; being static, it holds whatever the latest
	 * instance loaded.
	 */
	public static String MasterID;
	
	/**
	 * Static copy of the page number from the latest sendRequest, which is the same value kept in
	 * the instance field startIndex.
	 */
	public static int index;

	/**
	 * Kept from getAdapter so that onMoonEvent can refresh the rows after editing list in place.
	 */
	private CommentsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The emptiness test and the stored key are both info.ID. If no info is
		// loaded yet, ID stays empty until getKnowledgeInfoSuccess fills it.
		KnowledgeInfo info = KnowledgeInfoProvider.getInstance().getknowledgeInfo();
		if (info != null && !TextUtils.isEmpty(info.ID)) {
			ID = info.ID;
			MasterID = ID;
		}
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Two listeners are added. This fragment fills ID and loads the first page; the inner one
		// refreshes the three rating rows. The EventBus registration and the inner listener are
		// undone in onDestroyView.
		KnowledgeInfoProvider.getInstance().AddGetKnowledgeInfoListener(this);
		EventBus.getDefault().register(this);
		KnowledgeInfoProvider.getInstance().AddGetKnowledgeInfoListener(
				getKnowledgeInfoListener);
		return view;
	}
	/**
	 * A separate object from this fragment, so that onDestroyView can remove it on its own.
	 */
	private KnowledgeInfoProvider.GetKnowledgeInfoListener getKnowledgeInfoListener = new KnowledgeInfoProvider.GetKnowledgeInfoListener() {
		@Override
		public void getKnowledgeInfoSuccess() {
			showThreeRowRatingstar();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setDivider(null);
		llHeader.setVisibility(View.VISIBLE); // 记得界面要显示

		// 显示他人评论总数
		tvCommentCount.setText("("
				+ CommentModule.getModule().getCommentCount() + getString(R.string.person_comment) + ")");
	}

	@Override
	public void sendRequest(int startIndex) {
		// Sends nothing while ID is empty; getKnowledgeInfoSuccess fills ID later and calls this
		// method again.
		if (!TextUtils.isEmpty(ID)) {
			// Turns an item offset into a page number by integer division: with a pageSize of 10,
			// offsets 20 and 25 both give page 2.
			int index = startIndex / pageSize;
			this.startIndex = index; // 保存翻页index

			type = getType();
			// The local index hides the static field here, so the static one must be written
			// through the class name.
			KnowledgeCommentFragment.index = index;
			GetCommmentsRequest request = new GetCommmentsRequest(
					URLUtil.URL_GETCOMMENTS, mhandler,
					new BaseSearchCondition(ID, getType(), index).toString());
			request.start();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		showThreeRowRatingstar();
	}

	/**
	 * This fragment always asks for comment type 0, which goes into the request condition and into
	 * the adapter.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public AbsAdapter<CommentInfo> getAdapter() {
		// ID and startIndex are passed as they stand now; reassigning either field later does not
		// change what this adapter holds.
		adapter = new CommentsAdapter(getActivity(), mhandler, ID, getType(),
				startIndex);
		return adapter;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		KnowledgeInfoProvider.getInstance().RemoveGetKnowledgeInfoListener(getKnowledgeInfoListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(ListBean bean) {
		// Replaces the replies of the comment at the event's position inside the existing list, so
		// the adapter keeps showing the same list object.
		list.get(bean.getPosition()).replyinfos.clear();
		list.get(bean.getPosition()).replyinfos.addAll(bean.getReplyinfos());
		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonReplyEvent(ReplyMsg msg) {
		ratingBar.setRating(msg.score);
		tvCommentCount.setText("("+ msg.count + getString(R.string.person_comment) + ")");
		// Starts over from page one: pageIndex is set to 1 and the post-increment passes 1 *
		// pageSize, so with a pageSize of 10 the offset is 10, sendRequest computes page 1, and
		// pageIndex is left at 2.
		list.clear();
		pageIndex = 1;
		listView.showLoading();
		sendRequest(((pageIndex++) * pageSize));
	}

	// 获取知识信息成功
	@Override
	public void getKnowledgeInfoSuccess() {
		// Only the first success with an empty ID is acted on, so later callbacks do not reassign
		// ID; the inner listener refreshes the ratings on every success.
		if (TextUtils.isEmpty(ID)) {
			KnowledgeInfo info = KnowledgeInfoProvider.getInstance()
					.getknowledgeInfo();
			ID = info.ID;
			MasterID = info.ID;

			// Loads only when no rows are shown yet, so a callback that arrives after a load has
			// begun does not add the same page again.
			if (list.size() <= 0) {
				sendRequest(pageIndex);
			}
		}
	}

	/**
	 * The score is shown as text. The three dimension bars are set to indicator mode, so they
	 * display values and take no touch input. Runs on resume and on every provider success, so it
	 * shows whatever the activity last stored.
	 */
	private void showThreeRowRatingstar() {
		tvRatingBar.setText(CommentModule.getModule()
				.getAverageCommentScore() + "");
		mCommentRating.setRating(CommentModule.getModule()
				.getAverageFirstDimension());
		mCommentRating.setIsIndicator(true);
		mCommentRating2.setRating(CommentModule.getModule()
				.getAverageSecondDimension());
		mCommentRating2.setIsIndicator(true);
		mCommentRating3.setRating(CommentModule.getModule()
				.getAverageThirdDimension());
		mCommentRating3.setIsIndicator(true);

	}
}
