package com.dradador.module.myclass.domain;

/**
 * 培训班
 */
public class MyClassBean {
	public String ID;
	public String ClassName;
	public String StartTime;
	public String EndTime;
	public String Address;
	/** Planned, Started or Ended */
	public String Status;
}
