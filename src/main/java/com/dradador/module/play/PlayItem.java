/*
 * Serializable bundle of one resource's playback details. PlayController puts it in an Intent
 * extra for FlowMonitorDialog and passes it to ExcutorFactory with the matching DownloadItem.
 * toString lists only the ids and URLs for logging.
 */
package com.dradador.module.play;

import java.io.Serializable;

/**
 * 播放 项目
 *
 */
public class PlayItem implements Serializable
{
    public String id;// 记录Id
    public String knowledgeID;
    public String imageURL;
    /**
     * The constructor never assigns this, so it stays null unless set directly.
     */
    public String summary;

    public int recordType;
    /**
     * The default of 1 only matters for code that bypasses the constructor, which always
     * overwrites it.
     */
    public int knowledgeType = 1;
    public int fileType;// 文件类型
    public String downloadURL;
    public String title;
    public String onlineURL;// 在线阅读资源
    public String knowledgeName;// 名称
    public String createDate;
    public String createUserName;
    public String viewUrl;
    public int sourceType;
    public String content;
    public int IsSupportH5;//是否支持H5

    /**
     * recordType comes before knowledgeType here, unlike the field order, so callers passing ints
     * by position must follow this signature.
     */
    public PlayItem(String id, String knowledgeID, int recordType, int knowledgeType, int fileType, String downloadURL,
    		 String title, String imageURL, String onlineURL, String knowledgeName,
            String createDate, String createUserName, String viewUrl, int sourceType,String content, int IsSupportH5)
    {
        this.id = id;
        this.knowledgeID = knowledgeID;
        this.recordType = recordType;
        this.knowledgeType = knowledgeType;
        this.fileType = fileType;
        this.downloadURL = downloadURL;
        this.title = title;
        this.imageURL = imageURL;
        this.onlineURL = onlineURL;
        this.knowledgeName = knowledgeName;
        this.createDate = createDate;
        this.createUserName = createUserName;
        this.viewUrl = viewUrl;
        this.sourceType = sourceType;
        this.content = content;
        this.IsSupportH5 = IsSupportH5;
    }

	/**
	 * Prints only the id, knowledgeID, online URL and view URL, which are the values the play log
	 * needs to trace an item.
	 */
	@Override
	public String toString() {
		return "id = " + id + " ,knowledgeID =" + knowledgeID + " ,onlineURL= " + onlineURL
				+" , viewUrl=" + viewUrl;
	}
}
