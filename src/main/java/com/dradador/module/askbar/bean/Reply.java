package com.dradador.module.askbar.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer to a question. AttachmentsView holds the thumbnail urls of its pictures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Reply {
	public String ID;
	public String UserID;
	public String CnName;
	public String HeadPictureUrl;
	public String ReplyContent;
	public String CreateDate;
	public boolean IsBest;
	public List<String> AttachmentsView = new ArrayList<String>();
}
