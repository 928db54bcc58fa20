/*
 * Holds the service address and builds each endpoint by appending a method name to it; all of them
 * are fixed once, when the class first initializes.
 */
package com.dradador.module.common;

import com.dradador.module.Global;

/**
 * 后台接口地址：SERVER_IP 取自 Global 的 YXT_SERVICE（App.init 设置之后首次使用本类时读取），
 * 各接口地址为 SERVER_IP + 方法名
 */
public class URLUtil {

	/**
	 * Not a compile-time constant, so it is read when URLUtil first initializes and kept for the
	 * life of the process; a later change to the property is not seen. If getProperty returns null
	 * then, each URL below begins with the text null.
	 */
	public static final String SERVER_IP = Global.getProperty("YXT_SERVICE");

	/**
	 * SERVER_IP must stay above these fields, since Java forbids a simple-name forward reference
	 * in a static initializer. Nothing is put between address and name, so SERVER_IP must end with
	 * whatever separator the service needs; with an address ending in a slash, this URL is that
	 * address followed by CheckDomain.
	 */
	public static final String URL_CHECKDOMAIN = SERVER_IP + "CheckDomain";
	public static final String URL_UPDATE = SERVER_IP + "GetAndroidVersionInfo";
	public static final String URL_GETKNOWLEDGEINFO = SERVER_IP + "GetKnowledgeInfo";
	public static final String URL_GETCOMMENTINFO = SERVER_IP + "GetCommentInfo";
	public static final String URL_GETCOMMENTS = SERVER_IP + "GetComments";
	public static final String URL_PUBLISHCOMMENT = SERVER_IP + "PublishComment";
	public static final String URL_REPLYCOMMENT = SERVER_IP + "ReplyComment";
	public static final String URL_GETPACKAGEKNOWLEDGES = SERVER_IP + "GetPackageKnowledges";
	public static final String URL_GETRECORDINGREFERENCEDATAS = SERVER_IP + "GetRecordingReferenceDatas";
	public static final String URL_GETDOCUMENTKNGINFO = SERVER_IP + "GetDocumentKngInfo";
	public static final String URL_DOCUMENTKNGSUBMITSCHEDULE = SERVER_IP + "DocumentKngSubmitSchedule";
	public static final String URL_UPDATESTUDYSCHEDULE = SERVER_IP + "UpdateStudySchedule";
	public static final String URL_UPDATESTUDYTRACK = SERVER_IP + "UpdateStudyTrack";
	public static final String URL_COMMENTFINSHACCESSCREDIT = SERVER_IP + "CommentFinshAccessCredit";
	public static final String URL_GETGLOBALSCORECONFIG = SERVER_IP + "GetGlobalScoreConfig";
	public static final String URL_GETWateRmark = SERVER_IP + "GetWaterMark";
	public static final String URL_GETKNOWLEDGESBYNAME = SERVER_IP + "GetKnowledgesByName";
	public static final String URL_GETMYLEARNINGHISTORYS = SERVER_IP + "GetMyLearningHistorys";
	public static final String URL_GETMYSTUDYHISTORY = SERVER_IP + "GetMyStudyHistory";
	public static final String URL_GETUSERSTUDYPLAN = SERVER_IP + "GetUserStudyPlan";
	public static final String URL_GETUSERSTUDYPLANINFO = SERVER_IP + "GetUserStudyPlanInfo";
	public static final String URL_GETSTYUSERPLANSHORTVIEWBYID = SERVER_IP + "GetStyUserPlanShortViewByID";
	public static final String URL_GETUSEREXAM = SERVER_IP + "GetUserExam";
	public static final String URL_GETQuestionnaire = SERVER_IP + "GetQuestionnaire";
	public static final String URL_GETCanVote = SERVER_IP + "GetCanVote";
	public static final String URL_GETUSERWEEKSTATISTIC = SERVER_IP + "GetUserWeekStatistic";
	public static final String URL_GETMYPOSITIONS = SERVER_IP + "GetMyPositions";
	public static final String URL_GETPOSITIONKNOWLEDGES = SERVER_IP + "GetPositionKnowledges";
	public static final String URL_GETPOSITIONSTUDYINFO = SERVER_IP + "GetPositionStudyInfo";
	public static final String URL_GETMYSHARES = SERVER_IP + "GetMyShares";
	public static final String URL_GETCOLLEAGUESHARES = SERVER_IP + "GetColleagueShares";
	public static final String URL_GETMYCLASS = SERVER_IP + "GetMyClass";
	public static final String URL_DELETEMYFAVORITE = SERVER_IP + "DeleteMyFavorite";
	public static final String URL_GETISOFFLINE = SERVER_IP + "GetIsOffline";
	/**
	 * The field's name says GET, yet it targets the SetWxResult method; go by the string.
	 */
	public static final String URL_GETWXRESULT = SERVER_IP + "SetWxResult";
}
