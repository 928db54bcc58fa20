/*
 * Holds one search result as public fields that JsonUtils fills from the Data array in
 * SearchKnowledgesRequest. SearchAdapter reads the fields to build a row.
 */
package com.dradador.module.home.domain;

public class SearchBean {


    public String ID;
    public String PageSize ;
    public int PreviewLength ;
    public String SourceID ;
    public String Title ;
    public int KnowledgeType ;
    public int FileType ;
    /**
     * SearchAdapter reads 0 as free, 1 as coin-priced and 2 as score-priced.
     */
    public int IsFree ;
    public double NeedCoinorPoints ;
    public String KnowledgeFileUrl ;
    public String ImageUrl ;
    public String HttpServerFilePath ;
    public String CreateDate ;
    public String CreateUserName ;
    public String CommentCount ;
    public int AverageCommentScore ;
    public int TotalCommentScore ;
	public int ReadCount ;
	public int StudyPersonCount ;
	public int StandardStudyScore ;
	public String ViewUrl;
	public int IsSupportH5;
   

}
