/*
 * Plain public-field holder for a study plan summary; nothing is validated or computed here.
 */
package com.dradador.module.studyplan.domain;

/**
 * 学习计划概要 (GetUserStudyPlanInfo).
 */
public class PlanInfo {
	public String ID;
	public String CreateUserName;
	/** 创建时间, e.g. 2017/05/01 10:00:00 */
	public String CreateDate;
	/** 标准学时(分钟) */
	public int StandardStudyHours;
	public int PlanExcutorCount;
	/** 完成进度 0-100 */
	public float Progress;
	public float ActualStudyScore;
	public float StandardStudyScore;
	/** 排名 */
	public int StudyOrderIndex;
	public String Description;
	/**
	 * Kept as text, like CreateDate, not as a parsed time.
	 */
	public String LastStudyTime;
}
