/*
 * Fetches the full detail of one knowledge item. It sends the session context, the knowledge ID
 * and a view URL in both the JSON body and the post map. onReceiveData takes the Data object of
 * the reply, maps it onto KnowledgeInfo with JsonUtils and a TypeReference, and sends it under
 * GETKNOWLEDGEINFO_SUCCESS. On any parse error the same code goes out with a null obj, so a
 * receiver must check obj before using it. Nothing is parsed or sent when the handler is null.
 */
package com.dradador.module.common.knowledgedetail.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;

import io.vov.vitamio.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过知识ID，获取课程的详细信息，比如学习的人数，课程内容，点赞数等等。
 */
public class GetKnowledgeInfoRequest extends AbsRequest {

	public final static int GETKNOWLEDGEINFO_SUCCESS = 15;

	private String id;
	private String viewUrl;

	public GetKnowledgeInfoRequest(String id,String viewUrl, Handler handler) {
		super(URLUtil.URL_GETKNOWLEDGEINFO, handler);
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
			Log.e("GetKnowledgeInfoRequest", e.toString());
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		 // This default instance is replaced on success and never sent, since the error path
		 // returns before reaching the send below.
		 KnowledgeInfo result = new KnowledgeInfo();
		Message msg = new Message();
		if (handler != null) {
			 
			try {
				JSONObject appObject = new JSONObject(responseData)
						.getJSONObject("Data");
				// Data is turned back into a string so that JsonUtils can bind its keys onto
				// KnowledgeInfo's public fields through the type reference.
				result = JsonUtils.fromJson(
						appObject.toString(), new TypeReference<KnowledgeInfo>(){});
			} catch (Exception e) {
				//解析错误
				msg.what=GETKNOWLEDGEINFO_SUCCESS;
				msg.obj=null;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}

			msg.what = GETKNOWLEDGEINFO_SUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
