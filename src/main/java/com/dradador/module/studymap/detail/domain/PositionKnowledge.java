package com.dradador.module.studymap.detail.domain;

/**
 * 
 * @description
 * 岗位课程实体
 */
public class PositionKnowledge {

	/**
	 * 课程的id
	 */
	public String ID;
	/**
	 * 课程类型
	 */
	public int KnowledgeType;
	/**
	 * 课程所得分
	 */
	public float AlreadyStudyScore;
	/**
	 * 课程积分
	 */
	public float StudyScore;
	/**
	 * 课程进度
	 */
	public float StudySchedule;
	/**
	 * 课程
	 */
	public String Title;
	/**
	 * 考试分数
	 */
	public int ExamScore;
	/**
	 * 考试最高分
	 */
	public int ExamMaxScore;
	/**
	 * 课程内容
	 */
	public String KnowledgeContent;
	/**
	 * 上次学习时间
	 */
    public String LastestStudyTime;
	/**
	 * 课程文件
	 */
	public String KnowledgeFileUrl;
	/**
	 * 课程播放地址
	 */
	public String HttpServerFilePath;
	/**
	 * 课程图片地址
	 */
	public String ImageUrl;
	/**
	 * 文件类型
	 */
	public int FileType;
	/**
	 * 课程的H5地址
	 */
	public String ViewUrl;
	/**
	 * 是否支持H5
	 */
	public int IsSupportH5;
}
