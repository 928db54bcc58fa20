package com.dradador.module.myquestionnaire.domain;

/**
 * 问卷
 */
public class Questinnaire {
	public String ID;
	public String AnswerUserID;
	public String Title;
	public String CreateName;
	public String StartTime;
	/** 1: the user has answered it */
	public int IsComplete;
}
