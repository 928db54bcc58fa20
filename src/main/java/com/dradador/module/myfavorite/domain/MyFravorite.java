/*
 * Plain data holder for one favorited knowledge item, with every value in a public field so a JSON
 * mapper such as Jackson can fill it by field name. Most dates, such as CreateDate and UpdateDate,
 * stay as the strings received. Only LastStudyTime becomes a java.util.Date, through
 * CustomDateDeserializer. Flags are booleans except IsSupportH5, which is an int.
 */
package com.dradador.module.myfavorite.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.dradador.common.util.jackson.CustomDateDeserializer;

import java.util.Date;

public class MyFravorite {
	public String ID;
	public String UserAccount;
	public String UserID;
	public String UserCName;
	public String KnowledgeID;    
	public String KnowledgeSourceID;
	public int KnowledgeSourceType; 
	public String SellerID;
	public String SellerAccount;
	public String SellerCName;
	public String KnowledgeUrl;
	public int KnowledgeType;
	public String KnowledgeTitle;
	public String UserKnowledgeCatalogNames;
	public String CatalogName;
	public int OrderIndex;
	public String UpdateUserID;
	public String UpdateUserName;
	public String UpdateDate;
	public String Status;
	public int Price;
	public String KnowledgeFileUrl;
	public String KnowledgeImageUrl;
	public int CommentCount;
	public boolean IsMyFavourite;
	public String Description;
	public boolean IsFree;
	public int StudySchedule;
	public String KnowledgeSort;
	public String CreateUserID;
	public String CreateDate;
	public String CreateUserName;
	public boolean IsDeleted;
	public int UserPointAmount;
	public String ActualStudyFinishDate;
	public int ActualStudyHours;
	public String OrgID;
	public String RequireFinishDate;
	public int ReadCount;
	public int StudyPersonCount;
	public boolean IsCanDelete;
	public int AverageCommentScore;
	public String LastestStudyTime;
	public String ThirdMasterID;
	public String SourceType;
	public String TeacherID;
	public String TeacherCName;
	public int PreviewLength;
	public int ActualObtainedScore;
	public String Tags;
	public String UserStudyPlanPhaseID;
	public boolean IsMustStudy;
	public boolean IsCancel;
	public int StudyCoinAmount;
	public boolean IsHaveDownload;
	/**文件类型*/
	public int FileType;
	public String HttpServerFilePath;
	public boolean IsPrivate;
	public String ObtainType;
	public int IsSupportH5;
	public String ViewUrl;
	public int StandardStudyHours;
	public int StandardStudyScore;
	public boolean IsControlStudyOrder;
	
	/**
	 * The annotation covers only the next field, so this is the one value held as a Date rather
	 * than a string, parsed by the rules of CustomDateDeserializer.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	public Date LastStudyTime;//最近学习时间
}
