/*
 * A single, lazily created holder whose public fields keep their defaults until they are filled
 * in; credit is off by default.
 */
package com.dradador.module.play.studyprocess;

/**
 * 全局积分（学分）配置，由GetGlobalScoreConfigRequest在登录后填充。未取到之前学分关闭，
 * 学习进度按默认方式（UpdateStudyTrackHelper）上报。
 */
public class GlobaPointSystemConfig {

	private static GlobaPointSystemConfig instance;

	/** 0: 按学习进度累计学分; 1: 完成并评论后一次性获得学分 */
	public int GetCreditMode = 0;
	/** 是否启用学分 */
	public boolean IsEnabledCredit = false;
	/** 脱离页面多少分钟后弹出提示 */
	public int PhaseTrackIntervalTime = 5;
	/** 学习进度达到此百分比后显示“已学完”按钮 */
	public int StudyRate = 100;
	/** 脱离页面提示的文字 */
	public String TrackToolTip = "";

	private GlobaPointSystemConfig() {
	}

	/**
	 * synchronized so that two threads calling it for the first time still share one instance.
	 */
	public static synchronized GlobaPointSystemConfig getInstance() {
		if (instance == null) {
			instance = new GlobaPointSystemConfig();
		}
		return instance;
	}
}
