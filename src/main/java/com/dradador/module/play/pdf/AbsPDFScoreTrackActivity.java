/*
 * Abstract PDF-reading activity that shows point-system study tracking in its own views. It
 * implements the PointSystemStudyTrackHelper progress callbacks by writing progress, score,
 * completion and preview text into TextViews, and by switching layouts between visible and gone.
 * The view fields are public and start out null, so a subclass must assign them before the helper
 * reports; this is why most handlers check for null first. knowledgeID and viewUrl are also set by
 * the subclass, and controlPopUpPlayState passes them back to the helper when tracking resumes.
 * showDialog offers to move on to the next entry of the study plan held in Config.
 */
package com.dradador.module.play.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.Config;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.play.video.InterceptorTouchEventActivity;
import com.dradador.module.play.video.Msg;
import com.dradador.module.util.Mylog;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsPDFScoreTrackActivity extends InterceptorTouchEventActivity implements PointSystemStudyTrackHelper.PointSystemProgressListener{
	
	/**
	 * Identifies the studied item for the tracking helper. A subclass must set it before tracking
	 * starts, together with viewUrl.
	 */
	protected String knowledgeID;
	protected String viewUrl;
	public TextView preview_tv;
	public LinearLayout progresslayout;
	public TextView remaintime;
	public TextView studyprogress;
	public TextView studypoint;
	public TextView studyover;
	public TextView commentgetscore;	
	public LinearLayout pointsystem_layout;
	public RelativeLayout trackprevent_layout;
	public TextView jumptostudy;
	public TextView trackprevent_tv;
	/**
	 * Built on the first showDialog call that passes the position check and reused afterwards, so
	 * its buttons keep the listeners from that first build.
	 */
	public AlertDialog alertDialog;
	@Override
	public void updateLocalProgress(String progress) {
		// Writes the helper's progress text as given. The call is skipped while studyprogress is
		// not yet bound.
		if (null!=studyprogress) {			
			studyprogress.setText(progress);
		}
	}
	@Override
	public void updateLocalScore(String score) {
		// Unlike the other handlers, this one writes without a null check, so studypoint must be
		// bound before the helper reports a score.
		studypoint.setText(score);
	}
	@Override
	public void openPointSystem(boolean open) {
		if(open){
			PointSystemStudyTrackHelper helper = PointSystemStudyTrackHelper.getHelper();
			// The displayed progress is capped at 100: a schedule of 120.5 shows "100%", while
			// 42.5 shows "42.5%" through string concatenation of the float.
			if(helper.getStudySchedule()>=100f){
				if (null!=studyprogress) {			
					studyprogress.setText(getString(R.string.progress)+": "+100+"%");
				}
			}else {
				if (null!=studyprogress) {		
					studyprogress.setText(getString(R.string.progress)+": "+helper.getStudySchedule()+"%");
				}				
			}
			if(null!=studypoint){
				// The score text is the helper's standard score placed between two localized
				// fragments.
				studypoint.setText(getString(R.string.your_total)+helper.getStandardStudyScore()+getString( R.string.your_scores));

			}
			if (null!=pointsystem_layout){
				pointsystem_layout.setVisibility(View.VISIBLE);
			}
		}else {
			if (null!=pointsystem_layout){
				pointsystem_layout.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void flushFinishComentGetScoreContent(String content) {
		// Three states depend on content. Empty text hides both buttons. Text containing the
		// finished marker shows only an enabled studyover button. Any other text shows an enabled
		// comment button, labelled for earning credit if the text contains that marker and with
		// the plain comment label otherwise. A non-null studyover is taken to mean commentgetscore
		// is bound too.
		if (null!=studyover) {		
			if(TextUtils.isEmpty(content)){
				studyover.setVisibility(View.GONE);
				commentgetscore.setVisibility(View.GONE);
			}else {
				if(content.contains("已学完")){
					studyover.setVisibility(View.VISIBLE);
					commentgetscore.setVisibility(View.GONE);
					commentgetscore.setEnabled(false);
					studyover.setText(getString(R.string.learned));
					studyover.setEnabled(true);
				}else {
					studyover.setVisibility(View.GONE);
					studyover.setEnabled(false);
					commentgetscore.setVisibility(View.VISIBLE);
					commentgetscore.setEnabled(true);
					if(content.contains("获学分")){
						commentgetscore.setText(getString(R.string.comment_get_scores));
					}else {
						commentgetscore.setText(getString(R.string.comment_nown));
					}
					
				}
			}
		}
	}
	@Override
	public void controlPopUpPlayState(boolean popup) {
		// Tracking pauses while a pop-up covers the page. When the pop-up closes, tracking
		// restarts for the same item and URL as a PDF.
		if (popup) {
			PointSystemStudyTrackHelper.getHelper().pause();
		}else {
			PointSystemStudyTrackHelper.getHelper().start(this,
					knowledgeID,viewUrl,PointSystemStudyTrackHelper.FileType.PDF);
		}
	}
	
	@Override
	public void flushPreViewContent(String preViewContent){
		// The preview text and the progress block are exclusive: a non-empty preview hides
		// progresslayout, and an empty one shows it again.
		if(TextUtils.isEmpty(preViewContent)){
			preview_tv.setVisibility(View.GONE);
			progresslayout.setVisibility(View.VISIBLE);
		}else {
			preview_tv.setVisibility(View.VISIBLE);
			preview_tv.setText(preViewContent);
			progresslayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void antiCheat(boolean antiCheat) {
		// A set flag replaces the point-system layout with the prevention layout and enables its
		// jump button. Clearing the flag swaps the two layouts back.
		if (antiCheat) {
			trackprevent_layout.setVisibility(View.VISIBLE);
			jumptostudy.setEnabled(true);
			pointsystem_layout.setVisibility(View.GONE);
		}else {
			trackprevent_layout.setVisibility(View.GONE);
			pointsystem_layout.setVisibility(View.VISIBLE);
		}
		Mylog.getIns().e("absPDF: antiCheat = "+antiCheat);

	}
	public void showDialog() {
		// The dialog is shown only for a plan entry that is not the last. For example,
		// position 2 in a list of 3 shows nothing.
		if (Config.studyPlanPosition >= 0 && Config.studyPlanPosition + 1 < Config.studyPlanList.size()) {
			View view = View.inflate(AbsPDFScoreTrackActivity.this, R.layout.dialog_next, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(AbsPDFScoreTrackActivity.this);
			// The dialog is built only once. On later calls the freshly inflated view and builder
			// go unused, and the existing dialog is shown.
			if (alertDialog == null)
				alertDialog = builder.setView(view).setPositiveButton(getString(com.dradador.R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming posts Msg("yes") on the default EventBus, then dismisses the
						// dialog and closes this activity.
						EventBus.getDefault().post(new Msg("yes"));
						dialog.dismiss();
						AbsPDFScoreTrackActivity.this.finish();
					}
				}).setNegativeButton(getString(com.dradador.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

			// Prevents showing the same dialog twice if showDialog runs again while it is already
			// open.
			if (!alertDialog.isShowing())
				alertDialog.show();
		}
	}
}
