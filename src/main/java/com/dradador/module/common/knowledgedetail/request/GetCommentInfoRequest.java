/*
 * Asks the comment-info endpoint for a knowledge item's comment summary. It sends the session
 * context, the knowledge ID and a view URL, both as a JSON body and as a post map. onReceiveData
 * parses the Data object into a CommentInfom and sends it to the handler under
 * GETCOMMNENTINFO_SUCCESS. A parse failure sends the same code with a null obj, so a receiver
 * tells success from failure by checking obj, not what. With no handler, nothing is parsed or
 * sent.
 */
package com.dradador.module.common.knowledgedetail.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.model.CommentInfom;
import com.dradador.module.util.HttpJsonZoomParser;

import io.vov.vitamio.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过知识ID，获取知识的评论信息。
 */
public class GetCommentInfoRequest extends AbsRequest {

	public final static int GETCOMMNENTINFO_SUCCESS = 227;

	private String id;
	private String viewUrl;

	public GetCommentInfoRequest(String id,String viewUrl, Handler handler) {
		super(URLUtil.URL_GETCOMMENTINFO, handler);
		this.id = id;
		this.viewUrl=viewUrl;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("knowledgeID", id);
			obj.put("viewUrl", viewUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("knowledgeID", id);
			map.put("viewUrl", viewUrl);
			
		} catch (Exception e) {
			Log.e("GetCommentInfoRequest", e.toString());
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		 // This default instance is replaced by the parsed object on success; it is never sent,
		 // because the error path returns early with null.
		 CommentInfom result = new CommentInfom();
		Message msg = new Message();
		if (handler != null) {
			 
			try {
				JSONObject appObject = new JSONObject(responseData)
						.getJSONObject("Data");
				// Only the inner Data object is handed to the parser, so a reply without Data ends
				// in the catch below.
				result = (CommentInfom) HttpJsonZoomParser.getResponse(
						appObject.toString(), CommentInfom.class);

			} catch (Exception e) {
				//解析错误
				msg.what=GETCOMMNENTINFO_SUCCESS;
				msg.obj=null;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}

			msg.what = GETCOMMNENTINFO_SUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
