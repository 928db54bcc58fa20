/*
 * Serializable holder for one knowledge item's detail. GetKnowledgeInfoRequest fills it by binding
 * the reply's Data object through JsonUtils, so the public field names are spelled exactly as the
 * JSON keys they are read from.
 */
package com.dradador.module.common.knowledgedetail.domain;

import java.io.Serializable;

public class KnowledgeInfo implements Serializable {
    public String ID;
    public String Title;
    public String ImageUrl;
    public String KnowledgeFileUrl;
    public int IsSupportH5;
    public int StudyTrackTimeSpan;
    public int PhaseTrackIntervalTime;
    public String Content;
    public int KnowledgeType;
    public int FileType;
    /**
     * The size is kept as text, as the server sends it, not as a number.
     */
    public String FileSize;
    public int StudyHours;
    public  String PageSize;
    public String HttpServerFilePath; //服务器物理地址
    public  String SourceID;
    public  int sourceType;  //知识的sourceType，是为了判断是否是文章信息
    public  String  CreateDate;
    public  String  CreateUserName;
    public  String  CreateUserID  ;//资源创建人ID
    public  String  Summary;
    public  String viewUrl;
    /**
     * The overall comment score and the three dimension averages are floats, so they can hold
     * fractional averages.
     */
    public  float   AverageCommentScore ;  //平均得分
    public  float   AverageFirstDimension ;//前三个
    public  float   AverageSecondDimension ;
    public  float   AverageThirdDimension ;
     public  int ReadCount ;//知识阅读数
     public  String TrackToolTip ;
     public  int CommentCount;
     public  int StudyPersonCount;;;        ; //学习人数
     public  boolean  IsInMyStudy;;        ;//是否在我的学习中。
   	 public  boolean IsMyFavourite;        ;//是否我的收藏。

}
