/*
 * Posts a reply to one comment, identified by commentID, to the reply-comment URL and reports the
 * outcome to the handler passed in. BuildRequestData and buildPostMap carry the same three fields,
 * one as JSON text and one as a map: the account context, commentID and replyContent.
 */
package com.dradador.module.common.publishcomment;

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

public class ReplyRequest extends AbsRequest {

	private String commentID;
	private String replyContent;
	
	
	public ReplyRequest(Handler handler,String commentID,String replyContent) {
	   super(URLUtil.URL_REPLYCOMMENT, handler);
       this.commentID = commentID;
       this.replyContent = replyContent;

	}
	
	@Override
	protected String BuildRequestData() throws CommonException {
		
        JSONObject jObject = new JSONObject();
		try {
			jObject.put("context", App.getAccountModule().getContext());
			jObject.put("commentID", commentID);
			jObject.put("replyContent", replyContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jObject.toString();
	}
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		try {
			paramsMap.put("context", App.getAccountModule().getContext());
			paramsMap.put("commentID", commentID);
			paramsMap.put("replyContent", replyContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsMap;
	}
	@Override
	protected void onReceiveData(String responseData) {
		    JSONObject jObject = null;
			try {
				jObject = new JSONObject(responseData);
				Message msg = handler.obtainMessage();
				String result=jObject.getString("Result");
				String message=jObject.getString("Msg");
				// Result "1" becomes message 10 and any other value becomes -10, with Msg as
				// msg.obj either way. If either key is missing, the exception is only printed and
				// no message is sent.
				if (!result.equals("1")) {
					msg.what = -10;
				} else {
					msg.what = 10;
				}
				msg.obj=message;
				handler.sendMessage(msg);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	}


}
