/*
 * Shows a video's study-tracking panel (progress, remaining time, score, finish and comment
 * buttons, preview notice and an anti-cheat overlay) and turns user taps into network requests.
 * setData stores the item identifiers and player, registers this view with the shared
 * PointSystemStudyTrackHelper as progress listener and title callback, and starts tracking. The
 * helper then pushes text and state back through the listener methods. Button taps start
 * IlearnedRequest or ChangeUserStudyRecordRequest with mHandler, whose cases 12, 15, 21 and 22
 * update the panel. setFinishStudyListener must be called before progress completes or the finish
 * button is tapped, since both use that listener without a null check.
 */
package com.dradador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.common.publishcomment.CommentActivity;
import com.dradador.module.listener.TempKngTitleCallback;
import com.dradador.module.mvp.IPlayMedia;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.studyprocess.pointsystem.request.ChangeUserStudyRecordRequest;
import com.dradador.module.play.studyprocess.pointsystem.request.IlearnedRequest;
import com.dradador.module.play.video.widget.MediaController;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;
import com.zalterix.sdk.course.bplayer.bplayermodulely.MplayerView;

public class VideoShowProgress extends LinearLayout implements
		PointSystemStudyTrackHelper.PointSystemProgressListener,
		TempKngTitleCallback {

	/**
	 * Item identifiers passed to every request, to each tracking start and to CommentActivity;
	 * they stay null until setData runs.
	 */
	private String knowledgeID;
	private String viewUrl;
	private LinearLayout progresslayout ;
	private MediaController.FinishStudyListener finishStudyListener;
	private MplayerView mVideoView;
	private TextView studyprogress;
	private TextView remaintime ;
	private TextView studypoint;
	private LinearLayout pointsystem_layout;
	private TextView studyover;
	private TextView commentgetscore;
	private LinearLayout rootlayout_video;
	private TextView preview_tv;
	private IPlayMedia playMediaListener;
    private RelativeLayout trackprevent_layout;
    private TextView preBtn;
    private TextView jumptostudy;

	/**
	 * Assigned at the end of the constructor, after initViews, so the click listeners use
	 * initViews' local context instead of this field.
	 */
	private Context mContext;

	private int sourceType;

	private int GET_DURATION = 0;
	private int totalDuration ;
	/**
	 * Message code kngTitleCallback uses to hand the last title to handleMessage.
	 */
	private final int GET_LAST_TITLE = 9;


	/**
	 * A Handler built without a Looper binds to the thread that constructs this view; UI updates
	 * for request replies and title callbacks run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LAST_TITLE:
                String lastTitle = (String) msg.obj;
                // The literal text "null" counts as missing, so the label falls back to the
                // non_end string.
                if (TextUtils.isEmpty(lastTitle) || lastTitle.equals("null")) {
                    lastTitle = mContext.getString(R.string.non_end);
                }
                String tip;
                // English puts the title after both phrases, while the other languages put it
                // between them.
                if(CommonUtil.isEnglish()){
                    tip = mContext.getString(R.string.have_learned)
                                + mContext.getString(R.string.to_record_score)
                                + lastTitle;
                }else{
                    tip = mContext.getString(R.string.have_learned)
                                + lastTitle
                                + mContext.getString(R.string.to_record_score);
                }
                preBtn.setText(tip);
                break;
			// Sets schedule 100 and zero remaining hours before restarting tracking, so the helper
			// resumes in a finished state, then swaps the finish button for the comment button.
			case 12:
                PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
                helper.setStudySchedule(100);
                helper.setSurplusStudyHours(0);
				helper.start(mContext, knowledgeID, viewUrl,
						PointSystemStudyTrackHelper.FileType.VIDEO);
				studyover.setVisibility(View.GONE);
				commentgetscore.setVisibility(View.VISIBLE);
				break;
			// Re-enables the finish button, which the click handler disabled, so the user can try
			// again.
			case 15:
                Toast.makeText(mContext, "更新进度失败", Toast.LENGTH_SHORT).show();
                studyover.setEnabled(true);
				break;
            case 21: // change-record request answered
                // The unboxing cast needs an Integer in obj; a null or other type would throw
                // here.
                int status = (int) msg.obj;
                if (status == 1){
                    // Stops tracking, sets the current study to 1, re-registers this listener and
                    // starts again, so tracking restarts from the changed record.
                    PointSystemStudyTrackHelper.getHelper().stop() ;
                    PointSystemStudyTrackHelper.getHelper().setCurrentStudy(1);
                    PointSystemStudyTrackHelper.getHelper().addPointSystemProgressListener(VideoShowProgress.this);
                    PointSystemStudyTrackHelper.getHelper().start(mContext, knowledgeID, viewUrl, PointSystemStudyTrackHelper.FileType.VIDEO);
                    // Disabling the button and clearing the overlay ends the anti-cheat state;
                    // antiCheat(true) re-enables it on any other status.
                    jumptostudy.setEnabled(false);
                    antiCheat(false);

                    Mylog.getIns().i("我要学习:" + "CHANGERECORD_SUCC , status=1");
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.fail_to_update), Toast.LENGTH_SHORT).show();
                    antiCheat(true);

                    Mylog.getIns().e("我要学习:" + "CHANGERECORD_SUCC , status=" + status);
                }
                break;
            // Only a toast, because the jump button is never disabled on tap and stays usable for
            // a retry.
            case 22: // change-record request failed
                Toast.makeText(mContext, mContext.getString(R.string.fail_to_update), Toast.LENGTH_SHORT).show();
                break;
			default:

				break;
			}
		};
	};

    public VideoShowProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoShowProgress(Context context) {
        this(context, null);
    }

    public VideoShowProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null parent drops the layout root's XML params; the child gets default
        // params from addView.
        View v = LayoutInflater.from(context).inflate(R.layout.video_progress_parent, null);
        this.addView(v);
        // These params hold only until a parent adds this view with params of its own.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        initViews(v);
        mContext = context;
    }

    public void setPlayMediaListener(IPlayMedia playMediaListener) {
        this.playMediaListener = playMediaListener;
    }

    /**
     * The listener and title callback are registered before start so the first progress callbacks
     * reach this view.
     */
    public void setData(String knowledgeID, String viewUrl, int sourceType, MplayerView mVideoView) {
        this.knowledgeID = knowledgeID;
        this.viewUrl = viewUrl;
        this.sourceType = sourceType;
        this.mVideoView = mVideoView;

        PointSystemStudyTrackHelper.getHelper().addPointSystemProgressListener(this);
        PointSystemStudyTrackHelper.getHelper().setTempKngTitleCallback(this);
        PointSystemStudyTrackHelper.getHelper().start(getContext(), knowledgeID,
                viewUrl, PointSystemStudyTrackHelper.FileType.VIDEO);
    }


	private void initViews(View v) {
		final Context mContext = getContext();
		rootlayout_video = (LinearLayout) v.findViewById(R.id.rootlayout_video);
		studyprogress = (TextView) v.findViewById(R.id.studyprogress);
		remaintime = (TextView) v.findViewById(R.id.remaintime);
		studypoint = (TextView) v.findViewById(R.id.studypoint);
		pointsystem_layout = (LinearLayout) v.findViewById(R.id.pointsystem_layout);
		studyover = (TextView) v.findViewById(R.id.studyover);
		commentgetscore = (TextView) v.findViewById(R.id.commentgetscore);
		preview_tv = (TextView) v.findViewById(R.id.preview_tv);
		progresslayout = (LinearLayout) v.findViewById(R.id.progresslayout);
		// These lookups go through this view's findViewById, which works only because the
		// constructor added the inflated tree before calling initViews.
		trackprevent_layout = (RelativeLayout) findViewById(R.id.trackprevent_layout);
		preBtn = (TextView) findViewById(R.id.trackprevent_tv);
        jumptostudy = (TextView) findViewById(R.id.jumptostudy);

		// The button stays disabled until handleMessage case 15 re-enables it after a failed
		// update.
		studyover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

                IlearnedRequest request = new IlearnedRequest(knowledgeID, viewUrl, mHandler);
								request.start();
                studyover.setEnabled(false);
                finishStudyListener.studyOverShowDialog();

                Toast.makeText(mContext, "wait for a moment", Toast.LENGTH_SHORT).show();
            }

		});
		commentgetscore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			comment(mContext);
			}
		});
        // No button is disabled here, so repeated taps start repeated requests.
        jumptostudy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeUserStudyRecordRequest request = new ChangeUserStudyRecordRequest(knowledgeID, viewUrl, mHandler);
                request.start();

                Mylog.getIns().i("我要学习:点击我要学习后->发起请求ChangeUserStudyRecordRequest: " +
                        "knowledgeID =" + knowledgeID + "  ,viewUrl = " + viewUrl);
            }
        });
			}

	/**
	 * The extra keys "knowledgeID", "viewUrl" and "SourceType" must match the names
	 * CommentActivity reads.
	 */
	private void comment(Context context) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("knowledgeID", knowledgeID);
		intent.putExtra("viewUrl", viewUrl);
		intent.putExtra("SourceType", sourceType);
		context.startActivity(intent);
	}

	public void setFinishStudyListener(MediaController.FinishStudyListener finishStudyListener){
		this.finishStudyListener =finishStudyListener;
	}



	@Override
	public void updateLocalProgress(String progress) {
		if (studyprogress != null){//如果完成进度包含100%了说明视频已经学习完成
			studyprogress.setText(progress);
			// Any text containing "100", such as "Progress: 100%", marks the study finished.
			if(progress.contains("100")){
				finishStudyListener.setFinishStudy();
			}
		}
	}

	@Override
	public void updateLocalRemainStudyHour(String RemainStudyHour) {
		if (remaintime != null){
			remaintime.setText(RemainStudyHour);
            // The helper's completion message is matched by its literal Chinese text; on a match
            // the progress label is forced to 100%.
            if(RemainStudyHour.contains("恭喜你已完成")){
				studyprogress.setText(mContext.getString(R.string.progress)+": 100%");
				finishStudyListener.setFinishStudy();
			}
		}
	}

	@Override
	public void updateLocalScore(String score) {
		studypoint.setText(score);
	}

	@Override
	public void openPointSystem(boolean open) {
		if (open){
			PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
			if (helper.getStudySchedule() >= 100){
				if (studyprogress != null){
					studyprogress.setText(App.getInstance().getString(R.string.progress)+": 100%");
				}
			}else {
				if (studyprogress != null){//防止在学习进行中去刷新后导致空指针
					studyprogress.setText(App.getInstance().getString(R.string.progress)
							+ ": " + helper.getStudySchedule() + "%");
				}
			}
			if(studypoint != null){
				studypoint.setText(App.getInstance().getString( R.string.your_total) +
						helper.getStandardStudyScore() +  App.getInstance().getString( R.string.your_scores));
			}
			if(pointsystem_layout != null){
				pointsystem_layout.setVisibility(View.VISIBLE);
			}
		}else{
			if(pointsystem_layout != null){
				pointsystem_layout.setVisibility(View.GONE);
			}
		}

	}
	@Override
	public void flushFinishComentGetScoreContent(String content) {
		if (studyover != null){
			// Empty content hides both buttons; text containing the "learned" string shows the
			// finish button, and any other text shows the comment button.
			if (TextUtils.isEmpty(content)){
				studyover.setVisibility(View.GONE);
				commentgetscore.setVisibility(View.GONE);
			}else{
				if (content.contains(App.getInstance().getString(R.string.learned))){
					studyover.setVisibility(View.VISIBLE);
					commentgetscore.setVisibility(View.GONE);
					studyover.setText(content);
				}else{
					studyover.setVisibility(View.GONE);
					commentgetscore.setVisibility(View.VISIBLE);
					commentgetscore.setText(content);
				}
			}
		}
	}

	@Override
	public void controlPopUpPlayState(boolean popUp) {
		// A popup pauses the player only when it is playing and always pauses tracking; closing it
		// resumes the player and starts tracking again.
		if(popUp){
			if(mVideoView.getPlayState() == BDCloudVideoView.PlayerState.STATE_PLAYING){
				mVideoView.onPausePlay();
			}
			PointSystemStudyTrackHelper.getHelper().pause();
		}else{
			mVideoView.onResumePlay(true);
			PointSystemStudyTrackHelper.getHelper().start(mContext, knowledgeID,	viewUrl,
					PointSystemStudyTrackHelper.FileType.VIDEO);
		}
	}

	@Override
	public void flushPreViewContent(String preViewContent) {
		// Preview text replaces the progress row; without it the progress row shows instead.
		if (TextUtils.isEmpty(preViewContent)){//没有试看信息时隐藏预览信息的textview
			preview_tv.setVisibility(View.GONE);
			progresslayout.setVisibility(View.VISIBLE);
		}else{
			preview_tv.setVisibility(VISIBLE);
			preview_tv.setText(preViewContent);
			progresslayout.setVisibility(GONE);
		}
	}

	@Override
	public void antiCheat(boolean cheat) {
        // While cheat is set, the overlay covers the panel, the jump-to-study button is enabled
        // and the points row is hidden; the state is also passed to playMediaListener if one is
        // set.
        if(cheat){
            trackprevent_layout.setVisibility(View.VISIBLE);
            jumptostudy.setEnabled(true);
            pointsystem_layout.setVisibility(View.GONE);
        }else{
            trackprevent_layout.setVisibility(View.GONE);
            pointsystem_layout.setVisibility(View.VISIBLE);
        }
        if(playMediaListener != null){
            playMediaListener.antiPlayCheat(cheat);
        }
    }

	/**
	 * Returning true consumes every touch so it never reaches views beneath the panel.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void kngTitleCallback(String title) {
		Message msg = new Message();
		msg.what = GET_LAST_TITLE;
		msg.obj = title;
		mHandler.sendMessage(msg);
	}


}
