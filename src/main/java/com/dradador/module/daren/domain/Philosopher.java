package com.dradador.module.daren.domain;

/**
 * 本周分享达人: one row of the weekly sharing ranking.
 */
public class Philosopher {
	public String UserID;
	public String CnName;
	public String PhotoUrl;
	public String OrgName;
	/** 本周分享数 */
	public int ShareCount;
	/** 名次 */
	public int OrderIndex;
}
