package com.dradador.module.msg.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A push message stored on the phone (table of Jpushmsg.db). The message id is the id column:
 * MessageDetailActivity finds a row by a bean that has only msgID set.
 */
@DatabaseTable(tableName = "jpush_message")
public class MessageBean {
    @DatabaseField(id = true)
    private String msgID;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date createDate;
    @DatabaseField
    private boolean readed;
    /** the account the message was received for */
    @DatabaseField
    private String owner;
    /** MsgProperty type "100".."600" */
    @DatabaseField
    private String type;
    @DatabaseField
    private String title;
    @DatabaseField
    private String headpic;
    @DatabaseField
    private String contentUrl;

    public MessageBean() {
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
