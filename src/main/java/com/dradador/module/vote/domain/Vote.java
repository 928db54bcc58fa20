/*
 * A vote as listed: its id, title, creator, start and end times.
 */
package com.dradador.module.vote.domain;

/**
 * 投票
 */
public class Vote {
	public String ID;
	public String Title;
	public String CreateName;
	public String StartTime;
	public String EndTime;
	/** 已参与人数 */
	public int VoteCount;
}
