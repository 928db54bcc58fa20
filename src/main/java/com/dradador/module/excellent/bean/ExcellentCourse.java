/*
 * Data holder for one course in the lists that GetExcellentRequest and GetExcellentNewRequest
 * deserialize from the response Data array; fields are public and named after the response keys.
 */
package com.dradador.module.excellent.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can be written with Java object serialization; it carries
 * StandardStudyHours, which Course lacks, and has no IsFamous field.
 */
public class ExcellentCourse implements Serializable {
    /**
     * 课程ID
     */
    public String ID;
    public String SourceID;
    public int KnowledgeType;
    /**
     * 课程标题
     */
    public String Title;
    public int FileType;
    public String PageSize;
    public String CreateUserName;
    /**
     * 学习人数
     */
    public int StudyPersonCount;
    /**
     * 费用
     */
    public double NeedCoinorPoints;
    /**
     * 是否免费
     */
    public int IsFree;
    public int StandardStudyScore;
    public int StandardStudyHours;
    public int TotalCommentScore;
    public int AverageCommentScore;
    /**
     * 评论数
     */
    public String CommentCount;
    public String HttpServerFilePath;

    public String ViewUrl;
    /**
     * 课程封面
     */
    public String ImageUrl;
    public String CreateDate;
    public String KnowledgeFileUrl;
    public int ReadCount;
    /**
     * 是否支持h5
     */
    public int IsSupportH5;
    public int PreviewLength;
}
