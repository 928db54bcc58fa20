/*
 * One shared timer for the current knowledge item. It holds the item id, the milliseconds summed
 * so far and the start of the running segment, and every public method is synchronized on it.
 * beginUpdate starts or resumes, pauseUpdate folds the running segment into the sum, and
 * stopUpdate submits whole seconds and resets.
 */
package com.dradador.module.play.studyprocess;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradador.module.App;
import com.dradador.module.play.studyprocess.dao.StudyHourDao;
import com.dradador.module.play.studyprocess.daoimpl.StudyHourDaoImpl;

/**
 * 默认的学习时长上报（学分关闭或离线时）：从beginUpdate到stopUpdate累计学习秒数（暂停期间不计），
 * 结束时连同离线缓存的秒数一起用UpdateStudyTrackRequest提交；离线时存入本地缓存，下次提交。
 */
public class UpdateStudyTrackHelper {

	private static UpdateStudyTrackHelper instance;

	private String knowledgeID;
	private String viewUrl;
	/** 本次已累计的毫秒数（不含正在计时的一段） */
	private long studiedMillis = 0;
	/** 正在计时的一段的开始时间，0表示没在计时 */
	private long runningSince = 0;

	private UpdateStudyTrackHelper() {
	}

	public static synchronized UpdateStudyTrackHelper getUpdateStudyTrackHelper() {
		if (instance == null) {
			instance = new UpdateStudyTrackHelper();
		}
		return instance;
	}

	/**
	 * 开始（或继续）计时。换了知识时先把上一个知识的时长提交。
	 */
	public synchronized void beginUpdate(String knowledgeID, String viewUrl) {
		if (knowledgeID == null) {
			return;
		}
		// Switching to another item submits the previous one first; the same id just resumes.
		if (this.knowledgeID != null && !this.knowledgeID.equals(knowledgeID)) {
			stopUpdate();
		}
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
		// A second begin while already timing keeps the first start, so no time is lost or counted
		// twice.
		if (runningSince == 0) {
			runningSince = SystemClock.elapsedRealtime();
		}
	}

	public synchronized void pauseUpdate() {
		if (runningSince != 0) {
			// elapsedRealtime only moves forward, so changes to the wall clock do not affect the
			// total.
			studiedMillis += SystemClock.elapsedRealtime() - runningSince;
			runningSince = 0;
		}
	}

	public synchronized void stopUpdate() {
		pauseUpdate();
		if (knowledgeID != null) {
			// Integer division drops the remainder: 2999 ms submits 2 seconds, and less than a
			// second submits nothing; that time is dropped by the reset below.
			long seconds = studiedMillis / 1000;
			if (seconds > 0) {
				submit(knowledgeID, viewUrl, seconds);
			}
		}
		knowledgeID = null;
		viewUrl = null;
		studiedMillis = 0;
	}

	private void submit(final String kid, String url, long seconds) {
		StudyHourDao dao = new StudyHourDaoImpl(App.getInstance());
		// Offline, only this session's seconds go to the store, and no request is made.
		if (!App.getNetModule().isAvailable()) {
			dao.save(kid, seconds + "");
			return;
		}
		String cached = dao.getStudyHourwithKnowledgeid(kid);
		if (!TextUtils.isEmpty(cached)) {
			try {
				// For example, 120 cached seconds plus 45 now sends 165; a cached value that
				// cannot be parsed is ignored.
				seconds += Long.parseLong(cached);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		final long total = seconds;
		// new Handler() binds to the calling thread's Looper, so stopUpdate must run on a thread
		// that has one, such as the main thread.
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				StudyHourDao studyHourDao = new StudyHourDaoImpl(App.getInstance());
				if (msg.what == UpdateStudyTrackRequest.UPDATESTUDYTRACK_SUCCESS) {
					// 已提交，清掉离线缓存
					studyHourDao.deleteStudyHourwithKnowledgeid(kid);
				} else if (msg.what == UpdateStudyTrackRequest.UPDATESTUDYTRACK_FAILED || msg.what == -18 || msg.what == -10) {
					// 提交失败，本次时长缓存下来（缓存里原有的部分已包含在total中）
					studyHourDao.deleteStudyHourwithKnowledgeid(kid);
					// The saved total already includes the old cache, so the old row is deleted
					// first to avoid counting it twice.
					studyHourDao.save(kid, total + "");
				}
			}
		};
		new UpdateStudyTrackRequest(kid, url, total + "", handler).start();
	}
}
