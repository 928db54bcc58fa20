/*
 * Builds the score-rule text shown under a title, either for a self-study plan or for a single
 * knowledge item, using totals from the shared PointSystemStudyTrackHelper. getScoreContent picks
 * the plan branch, keyed by the scoreMode given to the constructor, or the knowledge branch, keyed
 * by the global credit mode. Modes that accumulate credit by progress show earned-of-total, and
 * the others show only the total.
 */
package com.dradador.module.play.studyprocess.pointsystem.controller;

import com.dradador.common.util.MathsUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;

/**
 * 获取积分规则 
 */
public class ScoreController {
	/**
	 * 是否是自学计划 
	 */
	private boolean isplan = false;
	/** 本地学习时间*/
	private long localstudyhour = 1;
	/** 积分模式*/
	private int scoreMode = -1;
	private PointSystemStudyTrackHelper helper;
	/** 知识总时长*/
	private int totalStudyHour;
	/** 知识积分总值*/
	private double totalScore;

	public ScoreController(boolean isplan,int scoreMode) {
		helper = PointSystemStudyTrackHelper.getHelper();
		this.isplan = isplan;
		totalStudyHour = helper.getStandardStudyHours();
		// totalScore is fixed here, but the displayed total and the cap in caluObtainedScore
		// reread the helper on every call.
		totalScore = helper.getStandardStudyScore();
		this.scoreMode = scoreMode;
	}

	/**
	 * 获取标题下面的积分规则的内容
	 */
	public String getScoreContent() {
		String result = "";
		if (isplan) 
		{
			result = PlanScore(result);	
		}else 
		{
			result = KnowledgeScore();
		}
		return result;	
	}

	private String PlanScore(String result) {
		// Mode 1 shows earned-of-total and modes 2 to 4 show only the total; any other mode
		// returns the passed-in result, which from getScoreContent is empty.
		switch (scoreMode) 
		{
		case 1:
			result = App.getInstance().getString(R.string.have_got) 
			+ caluObtainedScore() 
			+ App.getInstance().getString(R.string.your_scores)
			+ "(" 
			+ App.getInstance().getString(R.string.your_total)
			+ helper.getStandardStudyScore() 
			+ App.getInstance().getString(R.string.your_scores)
			+ ")";
			break;
		case 2:case 3:case 4:
			result = App.getInstance().getString(R.string.your_total) 
			+ helper.getStandardStudyScore() 
			+ App.getInstance().getString(R.string.your_scores);
				break;
		}
		return result;
	}

	private String KnowledgeScore() {
		String result = "";
		// Any mode other than 0 or 1 leaves the text empty.
		switch (GlobaPointSystemConfig.getInstance().GetCreditMode)
		{
		case 0:		//按学习进度累计积分
			result = App.getInstance().getString(R.string.have_got)
					+ caluObtainedScore()
					+ App.getInstance().getString(R.string.your_scores)
					+ "("+ App.getInstance().getString(R.string.your_total)
					+ helper.getStandardStudyScore()
					+ App.getInstance().getString(R.string.your_scores) 
					+ ")";
			break;
		case 1:		//完成课程一次性+积分
			result = App.getInstance().getString(R.string.your_total) 
				+ helper.getStandardStudyScore()
				+ App.getInstance().getString(R.string.your_scores);
			break;
		}
		return result;
	}	
	/**
	 * 本地计算实际的积分值，不超过积分总值
	 */
	private float caluObtainedScore()
	{
		// Adds the progress percentage's share of the total to the score already earned: earned 2,
		// progress 50 and total 10 give 2 + 0.5 × 10 = 7.
		float result = (float) (helper.getActualObtainedScore() + (helper
				.getStudySchedule() / 100.0f)
				* totalScore);
		//去掉多余的零和小数点
		result = Float.parseFloat(MathsUtils.subZeroAndDot(result));
		if (result <= helper.getStandardStudyScore()) {
		} else {
			// Capped at the standard score, so with a standard of 6 the 7 above is shown as 6.
			result = (float) helper.getStandardStudyScore();
		}
		return result;
	}
}
