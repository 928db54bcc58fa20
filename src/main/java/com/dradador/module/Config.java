/*
 * Static, process-wide state shared by the study-plan screens: the ordered tasks of the current
 * plan, the index being studied, a rebuild flag and the plan id.
 */
package com.dradador.module;

import com.dradador.module.studyplan.domain.KnowledgeInsidePlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划播放顺序：当前计划的任务列表与正在学习的位置
 */
public class Config {

	/** 计划内的任务（按顺序），用于“下一个” */
	public static List<KnowledgeInsidePlan> studyPlanList = new ArrayList<KnowledgeInsidePlan>();
	public static int studyPlanPosition;
	/** 为 true 时下次解析计划会重建 studyPlanList */
	public static boolean isFirst = true;
	public static String studyStudyPlanID = "";
}
