/*
 * Activity that lets the user rate a finished learning item and write a comment, then posts both
 * to the server. onCreate builds the views, reads the intent extras and fetches the shared
 * PointSystemStudyTrackHelper. It then composes a title whose wording depends on whether the
 * helper reports a plan and on the global credit mode. Submitting starts a
 * CommentFinshAccessCreditRequest that reports back through the handler field. Code 56 closes the
 * screen with a thank-you toast, and any other code re-enables the submit button. The
 * obtainScoreAftercomment flag, set while building the title, decides whether the success toast
 * mentions credits and whether notifyAllData is called on the helper.
 */
package com.dradador.module.play.studyprocess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.studyprocess.pointsystem.request.CommentFinshAccessCreditRequest;

import java.math.BigDecimal;

public class CommentDialog extends Activity implements
		RatingBar.OnRatingBarChangeListener, View.OnClickListener
{

	private TextView comment_rank;
	private EditText comment_content;
	private RatingBar comment_ratingBar;
	private RelativeLayout scorelayout;
	private TextView titlemsg;
	private TextView commitbutton;
	private TextView cacelbutton;

	/**
	 * String resources for the rank label, indexed by the rounded star count; index 0 is used for
	 * any value outside 1 to 5.
	 */
	private int commRating[] = new int[] { R.string.comment_default,
			R.string.comment_1, R.string.comment_2, R.string.comment_3,
			R.string.comment_4, R.string.comment_5 };
	/**
	 * Last rounded rating from onRatingChanged; sendCommitRequest recomputes the rate from the bar
	 * instead of reading this.
	 */
	private int rat;

	private String viewUrl;

	private String knowledgeID;

	private PointSystemStudyTrackHelper.FileType fileType = PointSystemStudyTrackHelper.FileType.UNKNOW;
	/**
	 * Comes from the IsCommented extra; when true the rating section is hidden and a rate of 0 is
	 * sent.
	 */
	private boolean iscommentedScore = false;
	private PointSystemStudyTrackHelper helper = null;
	/**
	 * Set by iniDialogTitle only when credit mode is 1 and no plan is active; read by the handler
	 * on success.
	 */
	private boolean obtainScoreAftercomment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// initView must run first so the views exist; initData and the helper lookup must both
		// finish before iniDialogTitle, because the title switches on fileType and calls the
		// helper.
		initView();
		initData();

		helper = PointSystemStudyTrackHelper.getHelper();

		String msg = iniDialogTitle();
		titlemsg.setText(msg);
		if (iscommentedScore)
		{
			scorelayout.setVisibility(View.GONE);
		}

	}

	private String iniDialogTitle()
	{
		String msg = "";

		// With a plan, only the plain completion text is used and obtainScoreAftercomment stays
		// false; a fileType matched by no case, such as UNKNOW, leaves the title empty.
		if (helper.Isplan())
		{
			switch (fileType)
			{
			case PDF:
				msg += "恭喜您已完成此文档的学习";
				break;
			case VIDEO:
				msg += "恭喜您已完成此视频的学习";
				break;
			case ARTICLE:
				msg += "恭喜您已完成此文章的学习";
				break;
			}
		}
		else
		{
			switch (fileType)
			{
			case PDF:
				// Credit mode 1 promises the credits once the rating and comment are sent; any
				// other mode says they were already awarded. The VIDEO and ARTICLE branches repeat
				// this pattern.
				if (GlobaPointSystemConfig.getInstance().GetCreditMode == 1)
				{
					msg += "恭喜您已完成此文档的学习，在您为此知识打分评价后将获得"
							+ helper.getStandardStudyScore() + "个学分";
					obtainScoreAftercomment = true;
				}
				else
				{
					obtainScoreAftercomment = false;
					msg += "恭喜您已完成此文档的学习，并获得"
							+ helper.getStandardStudyScore() + "个学分";
				}
				break;
			case VIDEO:
				if (GlobaPointSystemConfig.getInstance().GetCreditMode == 1)
				{
					obtainScoreAftercomment = true;
					msg += "恭喜您已完成此视频的学习，在您为此知识打分评价后将获得"
							+ helper.getStandardStudyScore() + "个学分";
				}
				else
				{
					obtainScoreAftercomment = false;
					msg += "恭喜您已完成此视频的学习，并获得"
							+ helper.getStandardStudyScore() + "个学分";
				}
				break;
			case ARTICLE:
				if (GlobaPointSystemConfig.getInstance().GetCreditMode == 1)
				{
					obtainScoreAftercomment = true;
					msg += "恭喜您已完成此文章的学习，在您为此知识打分评价后将获得"
							+ helper.getStandardStudyScore() + "个学分";
				}
				else
				{
					obtainScoreAftercomment = false;
					msg += "恭喜您已完成此文章的学习，并获得"
							+ helper.getStandardStudyScore() + "个学分";
				}
				break;
			}
		}

		return msg;
	}

	private void initData()
	{
		iscommentedScore = getIntent().getBooleanExtra("IsCommented", false);
		knowledgeID = getIntent().getStringExtra("knowledgeID");
		viewUrl = getIntent().getStringExtra("viewUrl");
		fileType = PointSystemStudyTrackHelper.FileType.valueOf(getIntent().getIntExtra("fileType", -1));
	}

	private void initView()
	{
		setContentView(R.layout.scorecomment_layout);

		comment_rank = (TextView) findViewById(R.id.comment_rank);
		comment_content = (EditText) findViewById(R.id.comment_content);
		comment_ratingBar = (RatingBar) findViewById(R.id.comment_ratingBar);
		scorelayout = (RelativeLayout) findViewById(R.id.scorelayout);
		titlemsg = (TextView) findViewById(R.id.titlemsg);
		commitbutton = (TextView) findViewById(R.id.commitbutton);
		cacelbutton = (TextView) findViewById(R.id.cacelbutton);
		// Both buttons and the rating bar report to this activity, which dispatches clicks by view
		// id in onClick.
		cacelbutton.setOnClickListener(this);
		commitbutton.setOnClickListener(this);
		comment_ratingBar.setOnRatingBarChangeListener(this);

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser)
	{
		// Rounds half up to whole stars, e.g. 3.5 becomes 4 and 0.4 becomes 0; the switch maps any
		// result outside 1 to 5 to index 0 of commRating.
		BigDecimal dis = new BigDecimal(rating);
		BigDecimal scale = dis.setScale(0, BigDecimal.ROUND_HALF_UP);
		rat = scale.intValue();
		int result;
		switch (rat)
		{
		case 1:
			result = 1;
			break;
		case 2:
			result = 2;
			break;
		case 3:
			result = 3;
			break;
		case 4:
			result = 4;
			break;
		case 5:
			result = 5;
			break;
		default:
			result = 0;
			break;
		}

		comment_rank.setText(getResources().getString(commRating[result]));

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cacelbutton:
			onBackPressed();
			break;
		case R.id.commitbutton:
			sendCommitRequest();
			break;
		}
	}

	private void sendCommitRequest()
	{
		if (comment_content != null)
		{
			// An empty comment only shows a toast, and no request is sent.
			if (TextUtils.isEmpty(comment_content.getText().toString()))
			{
				Toast.makeText(this, "请设置评论内容！",Toast.LENGTH_SHORT).show();
			}
			else
			{
				int rate = 0;
				// Items that were already rated send 0; otherwise the bar value is rounded as in
				// onRatingChanged, e.g. 2.5 becomes 3.
				if (!iscommentedScore)
				{
					BigDecimal dis = new BigDecimal(comment_ratingBar
							.getRating());
					BigDecimal scale = dis.setScale(0, BigDecimal.ROUND_HALF_UP);
					rate = scale.intValue();
				}
				CommentFinshAccessCreditRequest request = new CommentFinshAccessCreditRequest(
						viewUrl, knowledgeID, rate + "", comment_content
								.getText().toString(), handler);
				request.start();
				// re-enabled by the handler if the request fails
				commitbutton.setEnabled(false);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 56:
				String res = "感谢您提供的评价";
				// Credits are announced, and notifyAllData is called on the helper, only when the
				// title promised credits after commenting.
				if (obtainScoreAftercomment)
				{
					Toast.makeText(
							App.getContext(),
							res
									+ "，并已成功获得"
									+ helper.getStandardStudyScore() + "个学分！",
							Toast.LENGTH_SHORT).show();
					PointSystemStudyTrackHelper.getHelper().notifyAllData();
				}
				else
				{
					Toast.makeText(App.getContext(), res, Toast.LENGTH_SHORT)
							.show();
				}
				onBackPressed();
				break;
			default:
				// Any code other than 56 is treated as a failure; the button disabled in
				// sendCommitRequest is enabled again so the user can retry.
				commitbutton.setEnabled(true);
				Toast.makeText(App.getContext(), "评论失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

}
