/*
 * Serializable record for one download: what it refers to, where its file lives, how far it has
 * got and how it is shown. DownloadModule creates and updates these records. The download runnable
 * advances currentSize and status, and the adapter reads the display fields. toString returns id,
 * which the item store uses as the key.
 */
package com.dradador.module.download;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DownloadItem implements Serializable{

	public String id;
	
	public String knowledgeID;
	
	public String filePath;
	
	public String fileName; //文件名 例如:1.3讲.mp4
	
	public String title;//下载页面标题：知识名称
	
	public String knowledgeName; //当前课程或课程包名称
	
	public String createDate;//更新日期
	
	public String imageURL; //图片
	
	public float ratingNum; //评分
	
	/**
	 * Starts at -1; addToPool turns any status other than DOWNLOADING or DOWNLOAD_SUCCESS into
	 * DOWNLOAD_WAITING before queuing.
	 */
	public int status = DownloadModule.DOWNLOAD_INIT;
	
	/**
	 * Also the resume offset: the next request asks for bytes from here on.
	 */
	public long currentSize; //当前下载的大小
	
	/**
	 * Zero or less means the size is unknown, and the reported percent then stays 0.
	 */
	public long totalSize; //文件的总大小
	
	public String url; //文件下载地址

	public int fileType;//文件类别 如：视频、音频、flash

	/**
	 * begin sets it when the record is created, and the runnable sets it again on success.
	 */
	public long time = 0; //下载完成的时间
	
	public int recordType = 1;  //记录类型：-1 课程包中的课程，1 知识
	
	public int knowledgeType = 1;//知识包中课程知识类型
	
	public String httpServerFilePath;  //flash课件地址
	
	public String createUserName;
	
	public String createUserId;
	
	public String summary; //资源简介
	
	public int sourceType;
	
	public String viewUrl; //mobile 学习地址
	
	public String content = "";
	
	public String fileSize = "" ;//课程包大小

	/**
	 * Set only by the field-by-field begin, after the constructor.
	 */
	public int show;
	
	/**
	 * stop sets it to 1 and proceed sets it back to 0; proceedAllwithoutFailed restarts only items
	 * with 0.
	 */
	public int manual;
	
	public DownloadItem() {
		super();
	}
	
	/**
	 * downloadURL is stored as url. filePath, fileName and show are not set here; begin fills them
	 * in before the item is stored.
	 */
	public DownloadItem(String id, String knowledgeID, int recordType,
			int knowledgeType, int fileType, String downloadURL,  
			String title, String imageURL, String httpServerFilePath,
			String knowledgeName, String createDate, String createUserName,
			String viewUrl, int sourceType, String content) {
		super();
		this.id = id;
		this.knowledgeID = knowledgeID;
		this.recordType = recordType;
		this.knowledgeType = knowledgeType;
		this.fileType = fileType;
		this.url = downloadURL;
		this.title = title;
		this.imageURL = imageURL;
		this.httpServerFilePath = httpServerFilePath;
		this.knowledgeName = knowledgeName;
		this.createDate = createDate;
		this.createUserName = createUserName;
		this.viewUrl = viewUrl;
		this.sourceType = sourceType;
		this.content = content;
	}

	@Override
	public String toString() {
		return id;
	}
	
	/**
	 * Builds a one-line summary of the key fields, used in log output.
	 */
	public String getAllcontent(){
		return "id ="+this.id + " knowledgeID="+this.knowledgeID+ " httpServerFilePath=" + this.httpServerFilePath + " knowledgeType=" 
				+ this.knowledgeType+ " sourceType="+this.sourceType+ " viewUrl="+ this.viewUrl ;
	}
}
