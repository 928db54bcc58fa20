/*
 * Plain holder for one knowledge item inside a package, with its study credit, progress and exam
 * results. GetPackageKnowledgesRequest binds a list of these from the Data array of its reply.
 */
package com.dradador.module.common.knowledgedetail.domain;

public class PackageKnowledgeInfo {
    public String  ID;
    public String  Title	;
    public String  KnowledgeContent;
    public String  ImageUrl;
    public int KnowledgeType;
    public String  KnowledgeFileUrl;
    public int IsSupportH5; //是否支持移动端
    public int FileType;
    public String      FileSize; //文件大小
    public  String HttpServerFilePath;
    public    int StudyScore	;//得到的学分标准
    public    int AlreadyStudyScore	;//已学学分
    public    int StudySchedule;	//学习进度
    public    int  ExamMaxScore;	//考试最大分数
    public    int  ExamScore	;//考试得到的分数
    public    String  LastestStudyTime	;//最近学习时间
    public    String  ViewUrl;
}
