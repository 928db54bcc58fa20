/*
 * Lets the user rate a knowledge item on three dimensions, write a comment and publish it. On
 * creation it reads the source type, view URL and knowledge id from the host activity's intent and
 * requests the knowledge details. Those arrive on handler, which stores knowledgeInfo and then
 * requests the existing comment for that ID; a comment that comes back is shown read-only. The
 * submit menu item has getCondition turn the ratings, text, knowledge fields and any stored plan
 * id into a JSON string, which a CommentRequest sends, with its result also coming back through
 * handler. Every request here shares handler, so its message codes must match what each request
 * sends.
 */
package com.dradador.module.common.publishcomment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.request.GetCommentInfoRequest;
import com.dradador.module.common.knowledgedetail.request.GetKnowledgeInfoRequest;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.model.CommentContent;
import com.dradador.module.model.CommentInfom;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.HttpJsonZoomParser;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements RatingBar.OnRatingBarChangeListener, View.OnClickListener{

	private EditText mReplyEditText ;
	private RatingBar mCommentRating;
	private RatingBar mCommentRating2;
	private RatingBar mCommentRating3;
	private TextView mCommentText;
	private View mView;
	
	private ImageView imgComment;
	private ImageView imgLogic;
	private ImageView imgTeach;
	
	private CommentActivity mActivity;	
	private static final int MenuID_SUBMIT = 0x00;
	/**
	 * Holds -1 when the intent carries no SourceType, and getCondition then leaves SourceType out
	 * of the payload.
	 */
	private int mSourceType;
	private String viewUrl;
	private String id;
	private int rat;

	/**
	 * Set only when the knowledge-details response arrives; until then getCondition builds nothing
	 * and returns null.
	 */
	private KnowledgeInfo knowledgeInfo;
	private int[] commRating = {R.string.comment_default,R.string.comment_1,R.string.comment_2,
							    R.string.comment_3,R.string.comment_4,R.string.comment_5};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -10:
				String message = (String) msg.obj;
				break;

			// Publishing succeeded: show the server's Msg text and close the screen. getActivity()
			// is null once the fragment is detached, hence the check.
			case 10:
				String content = (String) msg.obj;
				Toast.makeText(App.getInstance(),content, Toast.LENGTH_LONG).show();
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
				
			case -18:
				Toast.makeText(App.getInstance(),R.string.error_network, Toast.LENGTH_SHORT).show();
				break;		
			// Knowledge details are loaded. Their ID drives the existing-comment request, so the
			// two requests always run in this order.
			case 15:				
				knowledgeInfo = (KnowledgeInfo) msg.obj;				
				progress.dismiss();
				GetCommentInfoRequest(knowledgeInfo.ID);				
				break;				
			// The saved comment's content is itself JSON and is unwrapped into plain text. If
			// parsing fails, the raw string is kept and still shown.
			case 227:
				CommentInfom commentInfo = (CommentInfom) msg.obj;
				String json = commentInfo.getCommentContent();
				try {
					CommentContent content2 = (CommentContent) HttpJsonZoomParser.getResponse(json, CommentContent.class);
					commentInfo.setContent(content2.getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				showData(commentInfo);
				break;			
				
			default:
				break;			
			}			
		}	
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this, onCreateOptionsMenu is not called and the submit item never appears.
		this.setHasOptionsMenu(true);
		// Must be set before initView, which inflates through mActivity.
		mActivity = (CommentActivity) getActivity();
		initView(inflater);
		// Fills id and viewUrl, which sendKnowledgeInfoRequest passes on, so it has to run first.
		getIncomeingDate();
		sendKnowledgeInfoRequest();
		iniProgress();
	
		return mView;
		

	}
	
	/**
	 * Called from handler case 15 with the loaded knowledge ID; the result comes back as message
	 * 227.
	 */
	private void GetCommentInfoRequest(String SourceID) {
		GetCommentInfoRequest request = new GetCommentInfoRequest(SourceID, viewUrl, handler);
		request.start();		
	}

	private void sendKnowledgeInfoRequest() {
		GetKnowledgeInfoRequest request = new GetKnowledgeInfoRequest(id, viewUrl,
				handler);
		request.start();		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A single always-visible item whose id, MenuID_SUBMIT, is what onOptionsItemSelected
		// matches.
		menu.add(0, MenuID_SUBMIT, 0, getString(R.string.change_password_submit))
		.setIcon(R.drawable.title_yes_w)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean result;
		 // The submit item is consumed (returns true) whether or not anything is sent; empty text
		 // only shows the havenot_comment toast.
		 if (item.getItemId() == MenuID_SUBMIT) {			 	
			 if (!TextUtils.isEmpty(mReplyEditText.getText().toString())) { 
				 sendDeliverCommentRequest();
			 } else {
				Toast.makeText(App.getInstance(), getString(R.string.havenot_comment), Toast.LENGTH_SHORT).show();
			 }
			result =true;
		}else{
			result = super.onOptionsItemSelected(item);
		} 
		return result;
	}
	
	private void initView(LayoutInflater inflater) {
		// Inflated without a parent; the result becomes the fragment's root view.
		mView = LayoutInflater.from(mActivity).inflate(R.layout.comment_class_sub_layout, null);
		mCommentRating = (RatingBar) mView.findViewById(R.id.comment_class_ratingBar);
		mCommentRating2=(RatingBar) mView.findViewById(R.id.comment_class_ratingBar_2);
		mCommentRating3=(RatingBar) mView.findViewById(R.id.comment_class_ratingBar_3);
		mReplyEditText = (EditText) mView.findViewById(R.id.comment_class_reply_content);
		mCommentText = (TextView) mView.findViewById(R.id.comment_class_tv);
		
		// One listener serves all three bars, and onRatingChanged does not tell them apart.
		mCommentRating.setOnRatingBarChangeListener(this);
		mCommentRating2.setOnRatingBarChangeListener(this);
		mCommentRating3.setOnRatingBarChangeListener(this);
		
		imgComment = (ImageView) mView.findViewById(R.id.img_comment_syb);
		imgComment.setOnClickListener(this);
		imgLogic = (ImageView) mView.findViewById(R.id.img_logic_syb);
		imgLogic.setOnClickListener(this);
		imgTeach = (ImageView) mView.findViewById(R.id.img_teach_syb);
		imgTeach.setOnClickListener(this);
		
	}
	
	/**
	 * Does nothing on null. Otherwise it fills the bars and text from the saved comment and
	 * disables all four inputs, so an already published comment cannot be edited.
	 */
	private void showData(final CommentInfom commentInfom) {
		if(commentInfom!=null){
			mCommentRating.setRating(commentInfom.getFirstDimension());
			mCommentRating2.setRating(commentInfom.getSecondDimension());
			mCommentRating3.setRating(commentInfom.getThirdDimension());
			
			mCommentRating.setEnabled(false);
			mCommentRating2.setEnabled(false);
			mCommentRating3.setEnabled(false);
			
			mReplyEditText.setText(commentInfom.getContent());
			mReplyEditText.setEnabled(false);
		}
		
	}

	private void getIncomeingDate() {	
		CommentActivity inActivity = (CommentActivity) getActivity();
		mSourceType = inActivity.getIntent().getIntExtra("SourceType", -1);
		viewUrl = inActivity.getIntent().getStringExtra("viewUrl");
		id = inActivity.getIntent().getStringExtra("knowledgeID");
	}
	

	/**
	 * Returns the JSON comment body. It returns null after a toast when details are not loaded,
	 * any bar is still 0, the text is empty or the length rule fails, and
	 * sendDeliverCommentRequest then sends nothing.
	 */
	public String getCondition() {
		String comment = null;
		if (knowledgeInfo == null) {
			Toast.makeText(App.getInstance(), R.string.error_network, Toast.LENGTH_SHORT).show();
			return comment;
		}
		JSONObject jObject = new JSONObject();
		// Each rating is rounded half-up to a whole number, e.g. 2.5 becomes 3 and 2.4 becomes 2.
		BigDecimal bg = new BigDecimal(mCommentRating.getRating()).setScale(0, BigDecimal.ROUND_HALF_UP);//大到1，小到0
		BigDecimal bg2 = new BigDecimal(mCommentRating2.getRating()).setScale(0, BigDecimal.ROUND_HALF_UP);
		BigDecimal bg3 = new BigDecimal(mCommentRating3.getRating()).setScale(0, BigDecimal.ROUND_HALF_UP);
		
		// The zero test uses the raw float, so a 0.5 rating passes here and then rounds to 1.
		if (0 != mCommentRating.getRating() && 0 != mCommentRating2.getRating() && 0 != mCommentRating3.getRating()) {
			
			String replyContent = mReplyEditText.getText().toString();
			// Text is required. Ten trimmed characters are also needed unless every rounded rating
			// is at least 3, e.g. ratings 3, 4, 3 with "ok" pass, while 3, 2, 5 with "ok" get the
			// less_than_ten toast.
			if (TextUtils.isEmpty(replyContent)) {
				Toast.makeText(App.getInstance(), getString(R.string.less_than_ten),Toast.LENGTH_SHORT).show();
			} else if (bg.intValue() >= 3 && bg2.intValue() >= 3 && bg3.intValue() >= 3
					|| replyContent.trim().length() >= 10) { //非3分必填，最少10个字
				try {
					//获取学习计划id
					if(!TextUtils.isEmpty(getPlanId())){//学习计划不为空
						jObject.put("PlanId",	getPlanId());	
						Log.e("sp", "planId=" + getPlanId() + "~~~~~");
						// The whole plan preference file is cleared once the id is copied, before
						// the request is sent, so only this comment carries that plan id.
						clearSp();
					}
					jObject.put("MasterID", knowledgeInfo.ID);
					jObject.put("MasterName", knowledgeInfo.Title);
					jObject.put("MasterUrl", viewUrl);
					jObject.put("MasterType", knowledgeInfo.KnowledgeType);
					jObject.put("CommentedUserID", knowledgeInfo.CreateUserID);
					jObject.put("CommentedCName", knowledgeInfo.CreateUserName);
					
					jObject.put("SourceID", knowledgeInfo.SourceID);
					if (mSourceType != -1) {
						jObject.put("SourceType", mSourceType);
					}
					// PackageID repeats SourceID only for this KnowledgeType and FileType pair.
					if (knowledgeInfo.KnowledgeType == 6 && knowledgeInfo.FileType == 12) {// 专题式课程单独处理
						jObject.put("PackageID", knowledgeInfo.SourceID);
					}
					jObject.put("FirstDimension", bg.intValue());
					jObject.put("SecondDimension", bg2.intValue());
					jObject.put("ThirdDimension", bg3.intValue());
					// The score is the sum of the three rounded ratings, e.g. 4 + 5 + 3 = 12.
					jObject.put("CommentScore", bg.intValue()+bg2.intValue()+bg3.intValue());
					jObject.put("CommentContent", mReplyEditText.getText().toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				comment = jObject.toString();					
			}
			else {
				Toast.makeText(App.getInstance(), getString(R.string.less_than_ten),Toast.LENGTH_SHORT).show();
			}		

		} else {
			Toast.makeText(App.getInstance(),getString(R.string.havenot_scored), Toast.LENGTH_SHORT).show(); //没有打分
		}
		return comment;

	}

	private void sendDeliverCommentRequest() {
		// A null condition means a toast has already explained why nothing is sent.
		String condition = getCondition();
		if (condition != null) {
			CommentRequest request = new CommentRequest(handler, condition);
			request.start();
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		// rat keeps the latest rating rounded half-up, e.g. 3.5 becomes 4.
		BigDecimal bg = new BigDecimal(rating).setScale(0, BigDecimal.ROUND_HALF_UP);
		rat = bg.intValue();
		switch (rat) {
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each info icon opens a dialog with the title and detail strings for its own rating
		// dimension.
		int viewId = v.getId();
		if (viewId == R.id.img_comment_syb) {
			CommonUtil.showCommonDialog(getActivity(), getString(R.string.content_dh), getString(R.string.content_detail));
		} else if (viewId == R.id.img_logic_syb) {
			CommonUtil.showCommonDialog(getActivity(), getString(R.string.logic_dh), getString(R.string.logic_detail));
		} else if (viewId == R.id.img_teach_syb) {
			CommonUtil.showCommonDialog(getActivity(), getString(R.string.material_dh), getString(R.string.tech_detail));
		}
	}
	//获取study plan id
	private String getPlanId() {
		// Reads the private "plan" preferences. A missing planId yields "", which getCondition
		// treats as no plan.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("plan", Context.MODE_PRIVATE);
		String planId = sharedPreferences.getString("planId", "");
		return planId;
	}
	//清除sp
	private void clearSp() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("plan", Context.MODE_PRIVATE);
		// clear() removes every key in the file, not just planId, and commit() writes it
		// synchronously.
		sharedPreferences.edit().clear().commit();
		
	}
}
