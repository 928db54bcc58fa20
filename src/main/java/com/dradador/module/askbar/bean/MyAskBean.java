package com.dradador.module.askbar.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A question row of the my-questions, search and catalog lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAskBean {
	public String ID;
	public String CreateUserName;
	public String Title;
	public String AskUserPhotourl;
	public String CreateDate;
	/** Opened, Resolved or NoSatisfiedAnswer. */
	public String Status;
	public int Score;
	public int ReplyCount;
}
