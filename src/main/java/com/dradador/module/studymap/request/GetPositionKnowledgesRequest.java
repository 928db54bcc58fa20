/*
 * Requests the knowledge items of one position, sending the account context and positionID both as
 * JSON text and as a post map. JsonUtils maps the reply's Data array to PositionKnowledge objects.
 * Success posts what 10 with the list in obj and TotalCount in arg1, and failure posts -10 with
 * text in obj.
 */
package com.dradador.module.studymap.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.studymap.detail.domain.PositionKnowledge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 获取岗位课程列表
 */
public class GetPositionKnowledgesRequest extends AbsRequest {

	/**
	 * 岗位ID
	 */
	private String positionID;

	public GetPositionKnowledgesRequest(String positionID, Handler handler) {
		super(URLUtil.URL_GETPOSITIONKNOWLEDGES, handler);
		this.positionID = positionID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		final JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			// positionID may be null when the intent had no extra. JSONObject.put with a null
			// value removes the key instead of failing.
			obj.put("positionID", positionID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		final Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("positionID", positionID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		List<PositionKnowledge> postPositionKnowledges = new ArrayList<PositionKnowledge>();
		Message msg = new Message();
		// With no handler, nothing is parsed and no message is sent.
		if (null == handler)
			return;
		int totalCount =0;
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			
			// Data is read before TotalCount, and a reply missing either one fails as a whole.
			JSONArray dataArray = jsonObject.getJSONArray("Data");
			totalCount = jsonObject.getInt("TotalCount");
			postPositionKnowledges = JsonUtils.fromJson(dataArray.toString(),
					new TypeReference<List<PositionKnowledge>>() {

					});

		}catch (Exception e) {
			// On failure the server's "Msg" text is sent with -10. If the reply is not JSON or has
			// no Msg, -10 is sent with the parse error text instead.
			try {
				msg.obj = new JSONObject(responseData).getString("Msg");
				msg.what = -10;
				handler.sendMessage(msg);
				e.printStackTrace();
				return ;
			} catch (Exception e1) {
				e1.printStackTrace();
				msg.obj = e1.toString();
				msg.what = -10;
				handler.sendMessage(msg);
			}
			
			// Reached only after the inner fallback has sent its -10.
			return;
		}
		// Once a handler is set, every path sends exactly one message.
		msg.what = 10;
		msg.obj = postPositionKnowledges;
		msg.arg1 = totalCount;
		handler.sendMessage(msg);

	}

	
	
}
