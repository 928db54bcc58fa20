package com.dradador.module.myknowledgelib.domain;

import java.io.Serializable;

/**
 * 我的学习计划实体类
 */

public class Task implements Serializable {

	/**
	 * Task is Serializable; changing this id makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled field by field in GetUserStudyPlanRequest.parseData, so a new field needs a matching
	 * line there.
	 */
	public String ID;

	public String Name;// 名称

	public String CreateDate; // 上传时间

	public String CreateUserName; // 上传人名称

	public String CreateUserID;// 上传人ID

	public String LastStudyTime;// 最后学习时间

	public float Progress;// 进度 完成百分比

	public int PlanExcutorCount;// 执行人数

	public int StandardStudyScore;// 学分

	public float ActualStudyScore;// 已获得学分

	public int StudyOrderIndex;

	public String ParentPlanID;// 父节点ID

	public String LastUserKnowledgeId;

	public String LastUserKnowledgeName;

	public String Description;// 简介

	public int StandardStudyHours; // 标准课时数

	public String PlannedEndDate; // 计划结束时间

	public boolean IsNewEmployeeSpan; // 是否为新员工计划
}
