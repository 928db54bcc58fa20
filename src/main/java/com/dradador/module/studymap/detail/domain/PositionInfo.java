package com.dradador.module.studymap.detail.domain;

/**
 * 岗位学习概况 (GetPositionStudyInfo).
 */
public class PositionInfo {
	public int StandardStudyHours;
	public float TotalCompletePercent;
	public float TotalObtainedScore;
	public float TotalStandardScore;
	/** 最近学习时间 (ms since the epoch) */
	public long LastStudyTime;

	public PositionInfo() {
	}
}
