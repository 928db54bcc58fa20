/*
 * Lets the user reply to one comment, then refreshes that comment's replies for the list that
 * opened the screen. The intent supplies commentID for the reply, and ID, type, index and position
 * for the refresh. Submitting non-empty text starts a ReplyRequest. On success, handler shows a
 * toast and calls sendRequest, whose comment list arrives on newHandler; newHandler closes the
 * screen and posts the chosen comment's replies with their position over EventBus.
 */
package com.dradador.module.common.publishcomment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.BaseSearchCondition;
import com.dradador.module.common.URLUtil;
import com.dradador.module.common.knowledgedetail.request.GetCommmentsRequest;
import com.dradador.module.common.publishcomment.domain.CommentInfo;
import com.dradador.module.common.publishcomment.domain.ListBean;
import com.dradador.module.main.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReplyFragment extends BaseFragment{

	private EditText mReplyEditText ;
	private View mView;
	private static final int MenuID_SUBMIT = 0x00;
	private String commentID;
	private String ID;
	private int position;
	private int type;
	private int index;
	
	
	/**
	 * Receives the refreshed comment list from sendRequest as message 10.
	 */
	private Handler newHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				ArrayList<CommentInfo>commentInfos = (ArrayList<CommentInfo>) msg.obj;
				if (getActivity() != null) {
					getActivity().finish();
				}
				// The list is indexed by position modulo 10, e.g. position 23 picks item 3. The
				// finish() call above does not stop this code from running.
				CommentInfo info = commentInfos.get(position%10);
				EventBus.getDefault().post(new ListBean(position,info.replyinfos));
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives ReplyRequest's result: 10 with Msg on success, -10 with Msg on failure.
	 */
	private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			String success = (String) msg.obj;
			Toast.makeText(App.getInstance(), success, Toast.LENGTH_SHORT).show();
			// Only a successful reply triggers the refresh, so after a failure the screen stays
			// open.
			sendRequest();
			break;
		case -10:
			String failed = (String) msg.obj;
			Toast.makeText(App.getInstance(), failed, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	
     };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		initView(inflater);
		Intent intent = getActivity().getIntent();
		commentID = intent.getStringExtra("commentID");
		// Missing int extras default to 0, so position, type and index fall back to 0.
		position = intent.getIntExtra("position", 0);
		ID = intent.getStringExtra("ID");
		type = intent.getIntExtra("type", 0);
		index = intent.getIntExtra("index", 0);
		return mView;
	}
	
	public void sendRequest() {
		// The search condition is built from the intent's ID, type and index.
		GetCommmentsRequest request = new GetCommmentsRequest(URLUtil.URL_GETCOMMENTS, newHandler,
				new BaseSearchCondition(ID, type, index).toString());
		request.start();
		}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, MenuID_SUBMIT, 0, "提交")
		.setIcon(R.drawable.title_yes_w)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean result;
		 // The submit item is consumed either way; empty text shows cannot_empty and sends
		 // nothing.
		 if (item.getItemId() == MenuID_SUBMIT) {		
			 if (!TextUtils.isEmpty(mReplyEditText.getText().toString())) {
				 ReplyRequest request = new ReplyRequest(handler, commentID, mReplyEditText.getText().toString());
				 request.start();
			 } else {
				 Toast.makeText(App.getInstance(), getString(R.string.cannot_empty), Toast.LENGTH_SHORT).show();
			 }
			 result =true;
		}else{
			result = super.onOptionsItemSelected(item);
		} 
		return result;
	}
	
	private void initView(LayoutInflater inflater) {
		// Inflated without a parent; the result becomes the fragment's root view.
		mView = inflater.inflate(R.layout.reply_comment_layout, null);
		mReplyEditText = (EditText) mView.findViewById(R.id.comment_class_reply_content);
	}

	

}
