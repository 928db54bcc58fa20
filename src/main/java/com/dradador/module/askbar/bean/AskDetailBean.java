package com.dradador.module.askbar.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A question with everything the detail screen shows and a re-ask needs. Status is Opened,
 * Resolved or NoSatisfiedAnswer, and is written back by the best-answer and unsatisfied screens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AskDetailBean {
	public String ID;
	public String Title;
	public String CreateUserID;
	public String CreateUserName;
	public String AskUserPhotourl;
	public String CreateDate;
	public String Status;
	public int Score;
	public String CatalogID;
	public String CatalogName;
	public int ReadCount;
	public int ReplyCount;
	/** Supplements the asker added, in order. */
	public ArrayList<String> Supplys = new ArrayList<String>();
	public ArrayList<String> AttachmentsView = new ArrayList<String>();
	public ArrayList<String> InvitedUserIDs = new ArrayList<String>();
	public ArrayList<String> InvitedUserNames = new ArrayList<String>();
}
