/*
 * Submits a comment, its rating, the knowledge id and the view URL, along with the account
 * context, to earn credit for commenting, and passes the server's reply to the caller's Handler.
 * BuildRequestData and buildPostMap carry the same five fields under the same keys, so a field
 * added to one belongs in the other as well.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论之后获取积分
 */
public class CommentFinshAccessCreditRequest extends AbsRequest{

	/**
	 * These are the msg.what values the Handler receives, and msg.obj holds a String in both
	 * cases.
	 */
	public static final int COMMENTFINSHACCESSCREDIT_SUCCESS = 56;
	public static final int COMMENTFINSHACCESSCREDIT_FAILED = 58;
	private String commentScore;
	private String content;
	private String knowledgeID;
	private String viewUrl;

	public CommentFinshAccessCreditRequest(String viewUrl, String knowledgeID, String commentScore, String content,Handler handler) {
		super(URLUtil.URL_COMMENTFINSHACCESSCREDIT, handler);
		this.commentScore = commentScore;
		this.content = content;
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("commentScore", commentScore);
			obj.put("commentContent", content);
			obj.put("knowledgeID", knowledgeID);
			obj.put("viewUrl", viewUrl);
			// A JSONException is only printed, so the body is still sent with whichever fields
			// were put before it.
			obj.put("context", App.getAccountModule().getContext());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	/**
	 * 构建post请求map 
	 */
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("commentScore", commentScore);
			map.put("commentContent", content);
			map.put("knowledgeID", knowledgeID);
			map.put("viewUrl", viewUrl);
			map.put("context", App.getAccountModule().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	
	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		try {
			// Any reply that has a string Msg counts as success, whatever its text, and that text
			// is passed on as msg.obj.
			String strmsg = new JSONObject(responseData).getString("Msg");
			msg.what = COMMENTFINSHACCESSCREDIT_SUCCESS;
			msg.obj = strmsg;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			// Malformed JSON or a missing Msg key sends the failure code with a fixed text in
			// place of the server's message.
			msg.what = COMMENTFINSHACCESSCREDIT_FAILED;
			msg.obj = "评论失败";
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
