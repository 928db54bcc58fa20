package com.dradador.module.askbar.detail;

import com.dradador.module.askbar.bean.AskDetailBean;
import com.dradador.module.askbar.bean.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the question open on the detail screen and its loaded replies, so the best-answer and
 * unsatisfied screens can read and update them.
 */
public class AskDetailHelper {

	private static AskDetailHelper helper;

	/** Never null; setDetail copies into this same object, so held references stay current. */
	private final AskDetailBean detail = new AskDetailBean();

	private List<Reply> replys = new ArrayList<Reply>();

	public static synchronized AskDetailHelper getHelper() {
		if (helper == null) {
			helper = new AskDetailHelper();
		}
		return helper;
	}

	public AskDetailBean getDetail() {
		return detail;
	}

	public void setDetail(AskDetailBean bean) {
		detail.ID = bean.ID;
		detail.Title = bean.Title;
		detail.CreateUserID = bean.CreateUserID;
		detail.CreateUserName = bean.CreateUserName;
		detail.AskUserPhotourl = bean.AskUserPhotourl;
		detail.CreateDate = bean.CreateDate;
		detail.Status = bean.Status;
		detail.Score = bean.Score;
		detail.CatalogID = bean.CatalogID;
		detail.CatalogName = bean.CatalogName;
		detail.ReadCount = bean.ReadCount;
		detail.ReplyCount = bean.ReplyCount;
		detail.Supplys = bean.Supplys;
		detail.AttachmentsView = bean.AttachmentsView;
		detail.InvitedUserIDs = bean.InvitedUserIDs;
		detail.InvitedUserNames = bean.InvitedUserNames;
	}

	public List<Reply> getReplys() {
		return replys;
	}

	public void setReplys(List<Reply> replys) {
		this.replys = replys;
	}
}
