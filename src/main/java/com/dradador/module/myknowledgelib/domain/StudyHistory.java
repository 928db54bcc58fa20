/*
 * Plain data holder for one entry of the user's study history, with public fields and no behaviour
 * of its own. GetMyStudyHistoryRequest builds lists of these by handing the response's Data array
 * to JsonUtils.fromJson.
 */
package com.dradador.module.myknowledgelib.domain;

public class StudyHistory {

	public String ImageUrl; // 开放课程图片路径

	public String KnowledgeFileUrl;

	public String HttpServerFilePath;

	public String ViewUrl;

	public String KnowledgeTitle; // 标题

	public String CreateUserName; // 上传人名称

	public String CreateUserID;// 上传人ID

	public int ReadCount; // 阅读次数

	public String CreateDate; // 上传时间

	public int KnowledgeType; // 文件类型
	public int FileType; // 文件类型2

	public int StudyPersonCount;

	public int StandardStudyScore; // 每次系统学分

	public int ActualObtainedScore; // 获得学分

	public String KnowledgeID; // 知识Id

	public float StudySchedule; // 学习进度

	public int AverageCommentScore; // 星级评分

	public boolean isSelected;

	public int IsSupportH5;

	public String LastStudyTime; // 此历史中最后用户提交学习时间

}
