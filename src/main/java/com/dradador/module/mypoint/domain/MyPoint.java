/*
 * One credit record: the knowledge item, when it was recorded, and the score earned.
 */
package com.dradador.module.mypoint.domain;

/**
 * 一条学分记录
 */
public class MyPoint {
	public String KnowledgeName;
	/** e.g. 2017/05/01 10:00:00 */
	public String CreateDate;
	public float CurrentStudyScore;
}
