/*
 * One shared knowledge item as the server sends it; Jackson fills these public fields by name.
 */
package com.dradador.module.myshare.domain;

/**
 * 一条分享的知识
 */
public class Share {
	public String ID;
	public String Title;
	/** 审核状态 (shown on the user's own shares) */
	public String Status;
	public String KnowledgeFileUrl;
	public String ImageUrl;
	public String HttpServerFilePath;
	public String CreateDate;
	public String CreateUserName;
	public String ViewUrl;
	public int StudyPersonCount;
	public int ReadCount;
	public int KnowledgeType;
	public int FileType;
	public int IsSupportH5;
	public int CommentCount;
}
