/*
 * A singleton that tracks study progress, remaining time and score for one knowledge item (PDF,
 * video or article) while it is viewed. It runs in one of two modes: a credit mode driven by its
 * own controllers, or a default mode handed to UpdateStudyTrackHelper. start() sends up to three
 * asynchronous requests, and their replies arrive on the handler. Credit tracking begins in
 * PointSystemAvailable only after both the plan reply (success or failure) and the basic info have
 * arrived. The controllers report back through the implemented callback interfaces, and the helper
 * turns those reports into display strings for a single PointSystemProgressListener; stop() resets
 * everything so the next start() begins fresh.
 */
package com.dradador.module.play.studyprocess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradador.common.NetModule;
import com.dradador.common.util.MathsUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.listener.GetBaseeInfoListener;
import com.dradador.module.listener.TempKngTitleCallback;
import com.dradador.module.play.studyprocess.pointsystem.PDFPageChangeListener;
import com.dradador.module.play.studyprocess.pointsystem.controller.CommentLearnedController;
import com.dradador.module.play.studyprocess.pointsystem.controller.LeaveTrackController;
import com.dradador.module.play.studyprocess.pointsystem.controller.LocalProgressController;
import com.dradador.module.play.studyprocess.pointsystem.controller.PreViewController;
import com.dradador.module.play.studyprocess.pointsystem.controller.RemainStudyHourController;
import com.dradador.module.play.studyprocess.pointsystem.controller.ScoreController;
import com.dradador.module.play.studyprocess.pointsystem.request.GetDocumentKngInfoRequest;
import com.dradador.module.play.studyprocess.pointsystem.request.GetKnowledgeBaseInfoRequest;
import com.dradador.module.play.studyprocess.pointsystem.request.GetPlanScoreModeRequest;
import com.dradador.module.play.video.InterceptorTouchEventActivity;
import com.dradador.module.util.CommonTimeUtil;
import com.dradador.module.util.Mylog;

public class PointSystemStudyTrackHelper implements
		PreViewController.PreViewTimeListener, RemainStudyHourController.RemainStudyHourListener,
		CommentLearnedController.GetScoreModeContentListener, LeaveTrackController.LeaveTipListener,
		InterceptorTouchEventActivity.MonitorTouchListener,PDFPageChangeListener {
	//判断暂停是否是用户主动
	public static boolean pauseFromUser = false;
	/**
	 * Created lazily by getHelper(), so every screen shares this one object and its state.
	 */
	private static PointSystemStudyTrackHelper instance = null;
	//计分方式预览的秒数
	private static final int COUNTDOWNSECONDS = 6;
	
	/**
	 * Values of currentState. start() treats Aidl, Stop and ChangeinPlan as "begin a new session"
	 * and any other value as "resume the current one"; ChangeinPlan is set when anti-cheat blocks
	 * tracking.
	 */
	public static final int State_Aidl = 99;
	public static final int State_Start = 100;
	public static final int State_Doing = 101;
	public static final int State_Pause = 102;
	public static final int State_Stop = 103;
	public static final int State_ChangeinPlan = 104;
	
	
	
	private Context context;
	private String knowledgeID;
	private String viewUrl;
	private PointSystemProgressListener listener;
	private GetBaseeInfoListener getBaseeInfoListener;
	
	private boolean OutOfDatePlan =false;
	
	private int currentState = State_Aidl;
	
	public enum FileType {
		PDF(0), VIDEO(1), ARTICLE(2),XUANKE(3),UNKNOW(-1);
		int type = -1;
		private FileType(int type) {
			this.type = type;
		}
		public int getValue() {
			return type;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) with an int lookup; any number other than
		 * 0–3 maps to UNKNOW.
		 */
		public static FileType valueOf(int type) {
			switch (type) {
			case 0:
				return PDF;
			case 1:
				return VIDEO;
			case 2:
				return ARTICLE;
			case 3:
				return XUANKE;
			default:
				return UNKNOW;
			}
		}

		/**
		 * The result always starts with a space so it can be appended straight after other text;
		 * XUANKE has no case of its own and gets the Unknown string.
		 */
		public static String getTypeString(FileType type) {
			String result = "";
			switch (type) {
			case PDF:
				result += " "+App.getInstance().getString(R.string.type_file);
				break;
			case VIDEO:
				result += " "+App.getInstance().getString(R.string.type_video);
				break;
			case ARTICLE:
				result += " "+App.getInstance().getString(R.string.type_Article);
				break;

			default:
				result += " "+App.getInstance().getString(R.string.Unknown);
				break;
			}
			return result;
		}

	}

	private FileType fileType = FileType.UNKNOW;
	private TempKngTitleCallback tempKngTitleCallback;
	/**
	 * Handles only message 135, the same way the main handler does, by passing the title string to
	 * tempKngTitleCallback if one is set.
	 */
	private Handler getTitleHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 135:
				String title = (String) msg.obj;
				if (tempKngTitleCallback != null) {
					tempKngTitleCallback.kngTitleCallback(title);
				}
				break;

			default:
				break;
			}
		}

	};
	
	public void setGetBaseeInfoListener(
			GetBaseeInfoListener getBaseeInfoListener) {
		this.getBaseeInfoListener = getBaseeInfoListener;
	}
	
	public void setTempKngTitleCallback(
			TempKngTitleCallback tempKngTitleCallback) {
		this.tempKngTitleCallback = tempKngTitleCallback;
	}
	
	public PointSystemProgressListener getListener(){
		return listener;
	}

	private PointSystemStudyTrackHelper() {
	}
	public boolean Isplan(){
		return isplan;
	}
	public boolean isPlanOutofDate(){
		return isplan && OutOfDatePlan;
	}
	public int getPlanScoreMode(){
		return planScoreMode;
	}
	public int getLastMaxIndex(){
		// Returns 0 until the page info reply (message 517) has been stored.
		return indexInfo != null ? indexInfo.lastMaxIndex:0;
	}
	public int getPageCount(){
		return indexInfo != null ? indexInfo.pageCount:0;
	}
	
	public void setStudySchedule(float StudySchedule){
		if(basicPointInfo !=null){
			basicPointInfo.StudySchedule = StudySchedule;
		}
	}
	public void setSurplusStudyHours(int SurplusStudyHours){
		if(basicPointInfo !=null){
			basicPointInfo.SurplusStudyHours = SurplusStudyHours;
		}
	}
	
	//对外界的提供方法*************************************************************************
	public float getStudySchedule(){
		// Returns 0 before the basic info arrives, and caps the value at 100, so a stored 104.5
		// reads as 100.
		return basicPointInfo!=null? (basicPointInfo.StudySchedule >=100 || basicPointInfo.StudySchedule >= 100d ? 100f :basicPointInfo.StudySchedule):0f;
	}
	
	public double getStandardStudyScore(){
		return basicPointInfo!=null?basicPointInfo.StandardStudyScore:0d;
	}
	public double getActualObtainedScore(){
		return basicPointInfo!=null?basicPointInfo.ActualObtainedScore:0d;
	}
	public int getStandardStudyHours(){
		return basicPointInfo!=null?basicPointInfo.StandardStudyHours:0;
	}
	public int getSurplusStudyHours(){
		return basicPointInfo!=null?basicPointInfo.SurplusStudyHours:0;
	}
	
	public void setActualObtainedScore(double ActualObtainedScore){
		if(basicPointInfo !=null){
			basicPointInfo.ActualObtainedScore = ActualObtainedScore;
		}
	}
	
	public void setTrackPreventCheat(int TrackPreventCheat){
		if(basicPointInfo !=null){
			basicPointInfo.TrackPreventCheat = TrackPreventCheat;
		}
	}
	public boolean IsTrackPreventCheat(){
		// Anti-cheat counts as on only when the server value is exactly 1.
		return basicPointInfo!=null?basicPointInfo.TrackPreventCheat == 1 : false;
	}
	
	public void setCurrentStudy(int CurrentStudy){
		if(basicPointInfo !=null){
			basicPointInfo.IsStudy = CurrentStudy;
		}
	}
	
	public boolean IsCurrentStudy(){
		return basicPointInfo!=null?basicPointInfo.IsStudy == 1 : false;
	}
	
	public boolean IsCommented(){
		return planScoreInfo!=null?planScoreInfo.IsCommented:false;
	}
	 

	// 局部成员变量***************************************************************************
	private boolean requestInsidePlan = false;// 确保计划信息只处理一次

	/**
	 * Filled from the plan reply; both fields are reset by stop().
	 */
	private boolean isplan = false;// 是否是计划中的知识
	private int planScoreMode = 0;// 计分方式

	/**
	 * Used by start() to check connectivity before any request is sent.
	 */
	private NetModule netModule = App.getNetModule();

	private RemainStudyHourController remainStudyHourController = null;
	private CommentLearnedController commentLearnedController = null;
	private LocalProgressController progressController = null;
	private ScoreController scoreController = null;
	private LeaveTrackController leavetrackController = null;
	private PreViewController preViewController = null;
	private PDFindexInfo indexInfo = null;
	private PlanScoreInfo planScoreInfo = null;
	private BasicPointInfo basicPointInfo = null;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized PointSystemStudyTrackHelper getHelper() {
		if (instance == null) {
			instance = new PointSystemStudyTrackHelper();
		}
		return instance;
	}

	/**
	 * Chooses which tracker pause(), resume() and stop() drive. start() reads it from the global
	 * config, PointSystemAvailable forces it to true, and startDefaultTrackProgress forces it to
	 * false.
	 */
	private boolean enableScoreMode = false;

	
	public void start(Context context,String knowledgeID,String viewUrl,FileType fileType) {
		if(!pauseFromUser){
			// A second start() while a session is running or paused only resumes the existing
			// controllers and sends no new requests.
			if(currentState!=State_Aidl && currentState!=State_Stop && currentState!=State_ChangeinPlan ){
				resume();
				return;
			}
			
			currentState = State_Start;
			this.context = context;
			this.fileType = fileType;
			this.knowledgeID = knowledgeID;
			this.viewUrl = viewUrl;
			
			// Captured here so pause() and stop() still pick the right tracker if no reply ever
			// arrives.
			enableScoreMode = GlobaPointSystemConfig.getInstance().IsEnabledCredit;
			//网络未链接情况下使用默认
			if(!netModule.isAvailable()){
				startDefaultTrackProgress(knowledgeID,viewUrl);
				return;
			}else if(!GlobaPointSystemConfig.getInstance().IsEnabledCredit){
				startDefaultTrackProgress(knowledgeID,viewUrl);
				return;
			}
			
			// The order of these three sends does not matter, because the handler waits for both
			// the plan and basic replies; the PDF page info may arrive later, and the code that
			// reads indexInfo checks it for null.
			sendConfigbyViewUrl(handler);
			if(fileType ==FileType.PDF){
				sendPDFinfo();
			}
			sendBasicInfoRequest();
		}
		
	}
	
	public void pause(){
		// In credit mode each controller that exists is paused; in default mode the work goes to
		// UpdateStudyTrackHelper.
		if(enableScoreMode){
			if(remainStudyHourController!=null){
				remainStudyHourController.pause();
			}
			if(leavetrackController!=null){
				leavetrackController.pause();	
			}
			if(preViewController != null){
				preViewController.pause();
			}
			currentState = State_Pause;
		}else{
			UpdateStudyTrackHelper.getUpdateStudyTrackHelper().pauseUpdate();
		}
	}
	
	public void resume(){
		if(enableScoreMode){
			if(remainStudyHourController!=null){
				remainStudyHourController.start();
			}
			if(leavetrackController!=null){
				leavetrackController.start();
			}
			if(preViewController!=null){
				preViewController.start();
			}
			currentState = State_Doing;
		}else{
			// In default mode, resuming restarts the update with the IDs stored by the last
			// start().
			UpdateStudyTrackHelper.getUpdateStudyTrackHelper().beginUpdate(knowledgeID, viewUrl);
		}
	}
	
	/**
	 * Clearing the listener means the screen has to register it again before the next session, or
	 * no UI updates will be delivered.
	 */
	public void stop() {
		currentState = State_Stop;
		listener = null;
		pauseFromUser = false;
		
		isplan = false;
		OutOfDatePlan =false;
		planScoreMode = 0;
		requestInsidePlan = false;
		
		if(enableScoreMode){
			requestInsidePlan = false;
			if (preViewController != null) {
				preViewController.stop();
			}
			preViewController = null;
			if (remainStudyHourController != null) {
				remainStudyHourController.stop();
				remainStudyHourController = null;
			}
			
			if (indexInfo != null) {
				indexInfo = null;
			}
			if (leavetrackController != null) {
				leavetrackController.stop();
				leavetrackController = null;
			}

			scoreController = null;
			progressController = null;
		}else{
			UpdateStudyTrackHelper.getUpdateStudyTrackHelper().stopUpdate();
		}
		
		// Cleared in both modes; because sendBasicInfoRequest only sends a request when
		// basicPointInfo is null, the next start() fetches fresh data.
		if (basicPointInfo != null) {
			basicPointInfo.clear();
			basicPointInfo = null;
		}
		if (planScoreInfo != null) {
			planScoreInfo.clear();
			planScoreInfo = null;
		}	
	}
	
	
	// 核心方法,执行计分*********************************************************************
	private void PointSystemAvailable() {
		// Called from each reply handler; it returns early until both the basic info and the plan
		// reply are in, so whichever arrives second starts tracking.
		if (basicPointInfo == null || !requestInsidePlan) {
			return;
		}
		
		currentState = State_Doing;
		enableScoreMode = true;
		// If anti-cheat is on and the item is not the current study (IsStudy is not 1), the
		// listener is told, tracking stays off, and the state becomes ChangeinPlan so the next
		// start() begins a full new session.
		if (IsTrackPreventCheat() && !IsCurrentStudy()) {
			if (listener != null) {
				listener.antiCheat(true);
			}
			currentState = State_ChangeinPlan;
			Mylog.getIns().i("视频播放/文档播放:反作弊antiCheat = true");
			return;
		} else {
			if (listener != null) {
				listener.antiCheat(false);
			}
			Mylog.getIns().i("视频播放/文档播放:反作弊antiCheat = false");
		}

		if (listener != null) {
			listener.openPointSystem(enableScoreMode);
		}
		if (commentLearnedController != null) {
			commentLearnedController.flushLearnedButtonContent();
		}
		if (leavetrackController != null) {
			leavetrackController.start();
		}
		
		// Plan modes 1–4 score with the credit controllers, mode 0 falls back to default tracking,
		// and any other mode starts nothing. For example, with mode 2 and StudySchedule 0, a
		// 6-second preview runs and preViewCompleted then starts tracking; with StudySchedule 40,
		// tracking starts at once.
		if (isplan) {
			switch (planScoreMode) {
			// 计划中的知识：未学过先预览，否则直接更新进度
			case 1:
			case 2:
			case 3:
			case 4:
				if (basicPointInfo.StudySchedule <= 0) {
					startPreView();
					Mylog.getIns().i("视频播放/文档播放:计划中的知识,启动预览startPreView()");
				} else {
					startPointSystemTrackProgress();
					Mylog.getIns()
							.i("视频播放/文档播放:计划中的知识,不启动预览,直接更新进度");
				}
				break;
			// 计划中的知识使用默认计分
			case 0:
				this.startDefaultTrackProgress(knowledgeID, viewUrl);
				break;
			default:
				break;
			}
		} else {
			if (basicPointInfo.StudySchedule <= 0) {
				startPreView();
				Mylog.getIns().i("视频播放/文档播放:不是计划中的知识,启动预览");
			} else {
				startPointSystemTrackProgress();
				Mylog.getIns()
						.i("视频播放/文档播放:不是计划中的知识,不启动预览,直接更新进度");
			}
		}

	}
	//执行默认计分
	 private void startDefaultTrackProgress(String knowledgeID,String viewUrl){
		// Tells the UI that credit mode is off before the default tracker begins.
		enableScoreMode = false;
		if (listener != null) {
			listener.openPointSystem(enableScoreMode);
		}
		UpdateStudyTrackHelper.getUpdateStudyTrackHelper().beginUpdate(knowledgeID, viewUrl);
	 }

	 //播放预览
	private void startPreView() {
		// Reuses a paused preview controller so its countdown continues rather than restarting
		// with a new object.
		if (preViewController != null) {
			preViewController.start();
		} else {
			preViewController = new PreViewController(context, COUNTDOWNSECONDS,fileType);
			preViewController.addPreViewTimeListener(this);
			preViewController.start();
		}
	}

	//开始进度更新
	private synchronized void startPointSystemTrackProgress() {
		// If the controllers already exist (for example after notifyAllData), they are only
		// restarted and the score text is refreshed. Otherwise the full set is built once. The
		// method is synchronized because both preViewCompleted and PointSystemAvailable can reach
		// it.
		if (remainStudyHourController != null) {
			remainStudyHourController.start();
			if (commentLearnedController != null) {
				commentLearnedController.flushLearnedButtonContent();
			}
			if (leavetrackController != null) {
				leavetrackController.start();
			}
			if (scoreController != null) {
				initObtainScore();
			}
		} else {
		
			// Build order matters here. commentLearnedController must exist before it is linked
			// into progressController, scoreController must exist before initObtainScore, and the
			// listener is registered before remainStudyHourController starts so that no tick is
			// missed.
			remainStudyHourController = new RemainStudyHourController(context,this.knowledgeID, this.viewUrl, fileType);
			commentLearnedController = new CommentLearnedController(isplan,fileType);
			commentLearnedController.setScoreModeContentListener(this);
			
			commentLearnedController.flushLearnedButtonContent();
			
			progressController = new LocalProgressController();
			progressController
					.setCommentLearnedController(commentLearnedController);
			scoreController = new ScoreController(isplan, planScoreMode);
			
			initObtainScore();
			leavetrackController = new LeaveTrackController(context);
			leavetrackController.setListener(this);
			leavetrackController.start();
			remainStudyHourController.addRemainStudyHourListener(this);
			remainStudyHourController.start();
		}
	}
 
	/**
	 * Reads basicPointInfo without a null check; callers only get here after it has been set.
	 * Three texts are possible: the score obtained plus the total, when some score has been
	 * earned; the controller's score text, when there is progress but no score; or just the total.
	 */
	private void initObtainScore() {
		if (listener != null && scoreController != null) {
			String res = "";
			if (basicPointInfo.ActualObtainedScore > 0) {
				// With ActualObtainedScore 2.5 and StandardStudyScore 5.0, this builds "have_got
				// 2.5 your_scores(your_total 5.0 your_scores)" using the localized strings; only
				// the obtained score goes through subZeroAndDot.
				res += context.getString(R.string.have_got)+ " "
						+ MathsUtils.subZeroAndDot((float)basicPointInfo.ActualObtainedScore) 
						+ " "+ context.getString(R.string.your_scores);
				res += "("+context.getString(R.string.your_total) + " "+basicPointInfo.StandardStudyScore+" "+context.getString(R.string.your_scores)+")";
			}else{
				if(basicPointInfo.StudySchedule > 0){
					res = scoreController.getScoreContent();
				}else{
					res += context.getString(R.string.your_total)+basicPointInfo.StandardStudyScore+context.getString(R.string.your_scores);
				}
			}
			listener.updateLocalScore(res);
		}
	}
	
	
	// 网络请求部分**************************************************************************
	private void sendBasicInfoRequest() {
		// With basic info already held (a restart without stop()), no request is sent; the cached
		// values are reused and PointSystemAvailable is run again.
		if (basicPointInfo == null) {
			GetKnowledgeBaseInfoRequest baseInfoRequest = new GetKnowledgeBaseInfoRequest(
					knowledgeID,viewUrl,handler);
			baseInfoRequest.start();
			Mylog.getIns().e("视频播放/文档播放:获取 basicPointInfo====knowledgeID="+knowledgeID+"viewUrl="+viewUrl);
		}else{
			if (listener != null) {
				listener.openPointSystem(GlobaPointSystemConfig.getInstance().IsEnabledCredit);
			}
			PointSystemAvailable();
			Mylog.getIns().i("视频播放/文档播放:重新开始播放,恢复计时");
		}
	}

	private void sendConfigbyViewUrl(Handler mHandler) {
		// Skipped once a plan reply has been handled, so a session sends this request at most
		// until its first reply.
		if (!requestInsidePlan) {
			GetPlanScoreModeRequest planScoreModeRequest = new GetPlanScoreModeRequest(viewUrl, mHandler);
			planScoreModeRequest.start();
			Mylog.getIns().e("文档播放: 获取是否计划下的知识");
		}
	}

	private void sendPDFinfo() {
		GetDocumentKngInfoRequest request = new GetDocumentKngInfoRequest(knowledgeID,viewUrl,handler);
		request.start();
		Mylog.getIns().e("文档播放: 获取总页码相关");
	}


	// 接口方法（回调实现）**********************************************************
	@Override
	public void updatePreViewText(String preViewContent) {
		if (listener != null) {
			listener.flushPreViewContent(preViewContent);
		}
	}

	@Override
	public void preViewCompleted() {
		// Tracking can only start after the basic info has arrived.
		if (basicPointInfo != null) {
			startPointSystemTrackProgress();
		}

	}

	@Override
	public void updateProgressAndScore() {
		if (listener != null && progressController != null) {
			float pro = progressController.caluProgress();
			// For a PDF with page info, progress is the share of pages reached, capped by the
			// controller's value. For example, lastMaxIndex 3 of pageCount 10 gives 30; if the
			// controller reports 25, then 25 is shown and stored.
			if (fileType == FileType.PDF && indexInfo!=null) {
				float progress = indexInfo.lastMaxIndex * 1.0f
						/ indexInfo.pageCount * 100;
				progress = Float
						.parseFloat(MathsUtils.subZeroAndDot(progress));
				if (progress > pro) {
					progress = pro;
				}
				setStudySchedule(progress);
				String result = context.getString(R.string.progress)+" :" + progress  + "%";
				listener.updateLocalProgress(result);
			}else{
				if (pro >= 100f || pro >=100d) {
					pro = 100f;
				}
				String result = context.getString(R.string.progress) + ": " + pro + "%";
				setStudySchedule(pro);
				listener.updateLocalProgress(result);
			}
			
			
			// Once progress reaches 100, the leave-tracking controller is stopped and dropped, so
			// leave tips no longer appear.
			if(pro >= 100f){
				if(leavetrackController!=null){
					leavetrackController.stop();
					leavetrackController = null;
				}
			}
		}
		
		if (listener != null && scoreController != null) {//运行情况 可能为空
			listener.updateLocalScore(scoreController.getScoreContent());
		}
		
		
	}

	@Override
	public void updateRemainStudyHourText(long remainStudyHour) {
		String remain = CommonTimeUtil.remainStudyHour(remainStudyHour);
		String result = "";
		if (listener != null) {
			// An empty remaining-time string means the required time is used up. A PDF that still
			// has unread pages then reports how many pages are left; otherwise the item is shown
			// as finished and leave tracking stops.
			if (TextUtils.isEmpty(remain)) {
				if (fileType == FileType.PDF) {
					if(indexInfo!=null && indexInfo.remainPagecount>0){
						result = context.getString(R.string.have_last) + " "
								+ indexInfo.remainPagecount + " "+context.getString(R.string.page)+" "
								+ context.getString(R.string.finish_learn);
					}else{
						result += context.getString(R.string.finish_learning);
						if (leavetrackController != null) {
							leavetrackController.stop();
							leavetrackController = null;
						}
					}
				} else {
					result += context.getString(R.string.contiuation_finish) + FileType.getTypeString(fileType)
							+ context.getString(R.string.your_learn);
					if (leavetrackController != null) {
						leavetrackController.stop();
						leavetrackController = null;
					}
				}
			} else {
				result += remain + context.getString(R.string.finish_learn);
				// While time remains, a PDF with unread pages gets the page count prepended, for
				// example "have_last 6 page <time> finish_learn".
				if (fileType == FileType.PDF && indexInfo!=null) {
					if(indexInfo.remainPagecount>0){
						result = context.getString(R.string.have_last) + " "
								+ indexInfo.remainPagecount + context.getString(R.string.page) + " " + result;
					}
				}
			}
			listener.updateLocalRemainStudyHour(result);
		}
		Mylog.getIns().e("播放: 学分 result" + result);
	}

	@Override
	public void flushGetScoreModeContent(String content) {
		if (listener != null) {
			listener.flushFinishComentGetScoreContent(content);
		}
	}

	public void addPointSystemProgressListener(PointSystemProgressListener l) {
		// Only one listener is held; adding a new one replaces the old one.
		listener = l;
	}

	public void removePointSystemProgressListener() {
		listener = null;
	}

	// 播放状态的改变
	@Override
	public void popup(boolean popup) {
		if (listener != null) {
			listener.controlPopUpPlayState(popup);
		}
	}

	// 活动按下了screen
	@Override
	public void monitorTouchScreenEvent(boolean fromUser) {
		// Any touch restarts the leave-tracking controller, whether or not it came from the user.
		if (leavetrackController != null) {
			leavetrackController.start();
		}
	}

	// pdf变化
	@Override
	public void pageChange(int index) {
		// The index is zero-based, and lastMaxIndex only moves forward. With pageCount 10, index 9
		// sets lastMaxIndex to 10 and remainPagecount to 0; with lastMaxIndex 3, index 4 sets
		// lastMaxIndex to 4 and remainPagecount to 6, while index 2 changes nothing.
		if (indexInfo != null) {
			if (index + 1 >= indexInfo.pageCount) {
				indexInfo.lastMaxIndex = indexInfo.pageCount;
				indexInfo.remainPagecount = 0;
			}else{
				if (index < indexInfo.pageCount && index > indexInfo.lastMaxIndex) {
					indexInfo.lastMaxIndex = index;
					indexInfo.remainPagecount = indexInfo.pageCount - index;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 获得计划计分方式成功
			case 132:
				// Only the first plan reply is used; it fixes isplan and planScoreMode for the
				// whole session.
				if (!requestInsidePlan) {
					requestInsidePlan = true;
					planScoreInfo = (PlanScoreInfo) msg.obj;
					isplan = planScoreInfo.IsPlanKnowledge;
					planScoreMode = planScoreInfo.GetScoreMode;
					OutOfDatePlan = false;
					PointSystemAvailable();
				}
				break;
			// 获得计划计分方式失败，按非计划中的知识处理
			case 134:
				// A failed plan request still marks the plan step as done, so tracking proceeds as
				// for an item outside any plan.
				if (!requestInsidePlan) {
					requestInsidePlan = true;
					PointSystemAvailable();
				}
				break;
			// 获得基本信息(学习进度以及学习时长）
			case 159:
				// Only the first basic info reply is kept; notifyAllData nulls the field so that a
				// new reply is accepted.
				if (basicPointInfo == null) {
					basicPointInfo = (BasicPointInfo) msg.obj;
					if(getBaseeInfoListener != null){
						getBaseeInfoListener.provideBaseInfo(basicPointInfo);
					}
					PointSystemAvailable();
					Mylog.getIns().i("视频播放/文档播放:basicPointInfo获取成功===basicPointInfo="+basicPointInfo.toString()+"开始计时");
				}
				break;
			// If the basic info cannot be fetched, the session falls back to default tracking.
			case 169:
				startDefaultTrackProgress(knowledgeID,viewUrl);
				Mylog.getIns().i("视频播放/文档播放:basicPointInfo获取失败");
				break;
			case 135:
				String title = (String) msg.obj;
				if (tempKngTitleCallback != null) {
					tempKngTitleCallback.kngTitleCallback(title);
				}
				break;
			
			// 获得文档页码信息
			case 517:
				// Only stored here; it is read by later progress, remaining-time and page-change
				// callbacks.
				indexInfo = (PDFindexInfo) msg.obj;
				break;
			default:
				break;
			}
		};
	};
	public static class PDFindexInfo {
		public int lastMaxIndex = -1;
		public int pageCount = -1;
		/**
		 * Field initializers run in order, so this starts at -1, the same as pageCount's initial
		 * value.
		 */
		public int remainPagecount = pageCount;
	}

	public static class PlanScoreInfo {
		public String PlanID;
		public boolean IsPlanKnowledge = false;
		public int GetScoreMode;
		public boolean IsCommented = false;
		public int IsExpried = 0;

		/**
		 * Resets the plan fields but leaves IsCommented and IsExpried as they are.
		 */
		public void clear() {
			PlanID = null;
			GetScoreMode = 0;
			IsPlanKnowledge = false;
		}
	}

	public static class BasicPointInfo {
		public float StudySchedule;
		public int StandardStudyHours;
		public double ActualObtainedScore;
		public double StandardStudyScore;
		public int SurplusStudyHours;// 剩余时长
		public int TrackPreventCheat;// 统计防作弊
		public int IsStudy;// 当前学习

		public void clear() {
			StudySchedule = 0;
			StandardStudyHours = 0;
			ActualObtainedScore = 0;
			StandardStudyScore = 0;
			SurplusStudyHours = 0;
			TrackPreventCheat = 0;
			IsStudy = 0;
		}

	}

	public static interface PointSystemProgressListener {
		void antiCheat(boolean showAntiCheatDialog);

		void flushPreViewContent(String content);

		void openPointSystem(boolean openPointSystem);

		void updateLocalProgress(String progress);

		void updateLocalScore(String score);

		void updateLocalRemainStudyHour(String remainHour);

		void flushFinishComentGetScoreContent(String getScoreMode);

		void controlPopUpPlayState(boolean popup);
	}

	/**
	 * Drops the cached basic info and fetches it again. When message 159 arrives,
	 * PointSystemAvailable runs again, and because the controllers already exist, they are
	 * restarted and the score text is refreshed.
	 */
	public void notifyAllData() {
		basicPointInfo = null;
		sendBasicInfoRequest();
		
	}

}
