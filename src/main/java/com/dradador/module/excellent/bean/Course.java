/*
 * Plain data holder for one course entry in the list that GetAllCoursesRequest deserializes from
 * the response Data array; field names keep the response's capitalized keys.
 */
package com.dradador.module.excellent.bean;

public class Course {
	public String ID;
	public String SourceID;
	public int KnowledgeType;
	public String Title;
	public int FileType;
	public String PageSize;
	public String CreateUserName;
	public int StudyPersonCount;
	public double NeedCoinorPoints;
	/**
	 * Numeric flag, unlike the boolean IsFamous below.
	 */
	public int IsFree;
	public int StandardStudyScore;
	public int TotalCommentScore;
	public int AverageCommentScore;
	public String CommentCount;
	public String HttpServerFilePath;
	public String KnowledgeFileUrl;
	public String ViewUrl;
	public String ImageUrl;
	public String CreateDate;
	public int ReadCount;
	public int IsSupportH5;
	public boolean IsFamous;
	public int PreviewLength;
}
