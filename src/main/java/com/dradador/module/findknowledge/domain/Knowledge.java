/*
 * Serializable record of one knowledge item whose public fields are filled by name from JSON by
 * the request classes and read by the list adapter.
 */
package com.dradador.module.findknowledge.domain;

import java.io.Serializable;

/**
 * 知识实体类
 */
public class Knowledge implements Serializable {

	public String ID;
	public String Title;
	public int KnowledgeType;
	public String ImageUrl;
	public String PageSize;
	public int FileType;
	// 是否免费（0：免费，1、2：付费）
	public int IsFree;
	/**
	 * Price amount; the adapter prints it through %1$s, so a value such as 5.0 appears with its
	 * decimal part.
	 */
	public double NeedCoinorPoints;
	public int StandardStudyScore;
	public int StudyPersonCount;
	// 是否支持手机端H5课件观看
	public int IsSupportH5;
	public int ReadCount;
	/**
	 * 资源文件地址
	 */
	public String KnowledgeFileUrl;
	public String CommentCount;
	public String ViewUrl;
	public String SourceID;
	public int TotalCommentScore;
	public int PreviewLength;
	/**
	 * Kept as text; the adapter parses it as a number and multiplies it by 1024 before formatting.
	 */
	public String FileSize;
	/**
	 * 上传时间
	 */
	public String CreateDate;
	/**
	 * 上传者
	 */
	public String CreateUserName;
	/**
	 * 平均分
	 */
	public int AverageCommentScore;
	/**
	 * http文件地址
	 */
	public String HttpServerFilePath;
}
