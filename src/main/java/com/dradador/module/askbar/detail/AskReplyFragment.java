/*
 * Shows the paged list of replies to one question and lets the user post a text reply or open a
 * picture reply screen. Each time it is needed, the question id is read from the host activity's
 * "ID" intent extra. List loads go out through sendRequest and come back on replyHandler. Posted
 * replies come back on handler and are put at the top of the list. The count field keeps the reply
 * total shown in tv_replyCount in step with both paths.
 */
package com.dradador.module.askbar.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.PublishAnswerWithPicActivity;
import com.dradador.module.askbar.adapter.ReplyAdapter;
import com.dradador.module.askbar.bean.AskDetailBean;
import com.dradador.module.askbar.bean.Reply;
import com.dradador.module.askbar.request.GetQuestionByReplyIdRequest;
import com.dradador.module.askbar.request.SetMyAnswerRequest;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.AbsFragment;

import java.util.ArrayList;

public class AskReplyFragment extends AbsFragment<Reply> {
	
	LinearLayout reply_layout;
	EditText edit_reply;
	TextView btn_submit;
	TextView tv_replyCount;
	ImageView img_pic;
	
	private View view;
	
	/**
	 * Reply total shown in tv_replyCount: set from the server total on each load and raised by one
	 * for each reply posted from this screen.
	 */
	private int count;
	
	/**
	 * Assigned only at the end of onCreateView, so the submit listener relies on clicks happening
	 * after view creation.
	 */
	private InputMethodManager imm = null;
	
	public AskReplyFragment() {
		layout = R.layout.askreplylistlayout;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates the layout set in the constructor, and the views below are
		// looked up inside it.
		view = super.onCreateView(inflater, container, savedInstanceState);
		
		reply_layout = (LinearLayout) view.findViewById(R.id.reply_layout);
		edit_reply = (EditText) view.findViewById(R.id.edit_reply);
		btn_submit = (TextView) view.findViewById(R.id.btn_submit);
		tv_replyCount = (TextView) view.findViewById(R.id.edit_reply_count);
		img_pic = (ImageView) view.findViewById(R.id.img_pic);
		
		// Passes this fragment's reply list to the shared detail helper.
		AskDetailHelper.getHelper().setReplys(list);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = getActivity().getIntent().getStringExtra("ID");
				String content = edit_reply.getText().toString();
				// Empty text only shows a toast, and no request is sent.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(App.getContext(), getString(R.string.cannot_empty), Toast.LENGTH_SHORT).show();
				} else {
					// The outcome is delivered to handler, not to replyHandler, so posting never
					// reloads the whole list.
					SetMyAnswerRequest request = new SetMyAnswerRequest(id, content, handler, new ArrayList<>());
					request.start();
					// toggleSoftInput flips the keyboard state; here it is used to close the
					// keyboard after sending.
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});

		edit_reply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The count label is hidden while the box holds any text and shown again once the
				// box is emptied.
				if(s.length()>0)
					tv_replyCount.setVisibility(View.GONE);
				else
					tv_replyCount.setVisibility(View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		img_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Carries the current draft and the question id to the picture reply screen, so
				// typed text is kept.
				Intent intent = new Intent(getActivity(), PublishAnswerWithPicActivity.class);
				intent.putExtra("content", edit_reply.getText().toString());
				String id = getActivity().getIntent().getStringExtra("ID");
				intent.putExtra("ID", id);
				getActivity().startActivity(intent);
			}
		});
		
		listView.getEmptyView().setText(getString(R.string.no_reply));
		
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		return view;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	
	@Override
	public void sendRequest(int startIndex) {
		// startIndex is passed straight to the request, and results arrive on replyHandler.
		String id = getActivity().getIntent().getStringExtra("ID");
		GetQuestionByReplyIdRequest request = new GetQuestionByReplyIdRequest(startIndex, id,
				replyHandler);
		request.start();
	}
	
	@Override
	public int getType() {
		return 0;
	}
	
	@Override
	public AbsAdapter<Reply> getAdapter() {
		return new ReplyAdapter(getActivity());
	}
	
	
	@SuppressLint("HandlerLeak")
	protected Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any exception thrown while handling a message is caught and ignored.
			try {
				switch (msg.what) {
					case -10:
						listView.onDataChanged(new ArrayList<Reply>(), 0);
						String errmsg2 = (String) msg.obj;
						// The server message is toasted only when it is non-empty and does not
						// contain the no-data text, so an empty result shows just the empty view.
						if (!TextUtils.isEmpty(errmsg2)
								&& !errmsg2.contains(getString(R.string.nodata)))
							Toast.makeText(App.getContext(), (String) msg.obj,
									Toast.LENGTH_SHORT).show();
						break;
					case -18:
						listView.onDataChanged(new ArrayList<Reply>(), 0);
						Toast.makeText(App.getContext(), R.string.error_network,
								Toast.LENGTH_SHORT).show();
						break;
					case 10:
						loadingcompleted = true;
						ArrayList<Reply> datalist = (ArrayList<Reply>) msg.obj;
						// arg1 carries the overall total, which becomes both total and count; e.g.
						// arg1 = 12 shows 12 even if this page holds fewer items.
						total = msg.arg1;
						count = total;
						tv_replyCount.setText(String.format(getString(R.string.aready) + "%d" + getString(R.string.reply), count));
						listView.onDataChanged(datalist, total);
						break;
					case 2:
						Toast.makeText(App.getContext(), R.string.net_type_mobile, Toast.LENGTH_SHORT).show();
						break;
				}
			} catch (Exception e) {
			
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:
					Toast.makeText(App.getContext(), getString(R.string.reply_success), Toast.LENGTH_SHORT).show();
					edit_reply.setText("");
					// 添加回复到列表
					Reply temp = (Reply) msg.obj;
					// A reply without an avatar URL takes the current account's photo URL.
					if (TextUtils.isEmpty(temp.HeadPictureUrl))
						temp.HeadPictureUrl = App.getAccountModule()
								.getPhotoUrl();
					// Shows count + 1 before count is raised two lines below, so the label and the
					// field end up equal.
					tv_replyCount.setText(String.format(getString(R.string.aready) + "%d" + getString(R.string.reply), count + 1));
					// Inserted at index 0 so the new reply appears first; the adapter is then told
					// to redraw.
					list.add(0, temp);
					count += 1;
					adapter.notifyDataSetChanged();
					break;
				case -10:
					Toast.makeText(App.getContext(), getString(R.string.reply_fail), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	public void refresh() {
		AskDetailBean detail = AskDetailHelper.getHelper().getDetail();
		// The reply bar is hidden when the status is NoSatisfiedAnswer or Resolved; this method
		// never shows it again.
		if (!TextUtils.isEmpty(detail.Status)
				&& (detail.Status.equals("NoSatisfiedAnswer") || detail.Status
				.equals("Resolved"))) {
			reply_layout.setVisibility(View.GONE);
		}
	}
	
	public void refreashList() {
		// Starts over from the first page: pageIndex 1 is used and then left at 2, so with a
		// pageSize of 10 the request receives 10.
		list.clear();
		pageIndex = 1;
		listView.showLoading();
		
		sendRequest(pageIndex++ * pageSize);
	}
}
