package com.dradador.module.askbar.bean;

import java.util.List;

/**
 * A row of the newest and popular question lists, filled field by field by GetLeastAskRequest.
 */
public class LeastAsk {
	private String ID;
	private String CreateUserID;
	private String CreateUserName;
	private String Title;
	private String CreateDate;
	private String AskUserPhotourl;
	private String QuestionContents;
	private int AttachedFileCount;
	private List<String> AttachmentsView;
	private String ReadCount;
	private String ReplyCount;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setCreateUserID(String createUserID) {
		CreateUserID = createUserID;
	}

	public String getCreateUserName() {
		return CreateUserName;
	}

	public void setCreateUserName(String createUserName) {
		CreateUserName = createUserName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getAskUserPhotourl() {
		return AskUserPhotourl;
	}

	public void setAskUserPhotourl(String askUserPhotourl) {
		AskUserPhotourl = askUserPhotourl;
	}

	public void setQuestionContents(String questionContents) {
		QuestionContents = questionContents;
	}

	public void setAttachedFileCount(int attachedFileCount) {
		AttachedFileCount = attachedFileCount;
	}

	public List<String> getAttachmentsView() {
		return AttachmentsView;
	}

	public void setAttachmentsView(List<String> attachmentsView) {
		AttachmentsView = attachmentsView;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

	public String getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
}
