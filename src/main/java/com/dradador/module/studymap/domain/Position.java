package com.dradador.module.studymap.domain;

/**
 * 
 * @description 岗位信息
 */
public class Position {
     
	/*完成课程数量*/
    public int FinishedKnowledgeCount;
    /*总课程数*/
    public int KnowledgeCount;
    /*岗位名称*/
    public String Name;
    /*岗位ID*/
    public String ID;
    /*是否为当前岗位*/
    public boolean IsCurrent;
    /*岗位学习进度*/
    public float StudySchedule;
    /*岗位类型*/
    public String PositionType;
   
}
