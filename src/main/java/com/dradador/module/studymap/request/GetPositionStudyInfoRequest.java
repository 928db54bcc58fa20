/*
 * Requests the study summary of one position, sending the account context and positionID as JSON
 * text and as a post map. Only the reply's Data object is mapped to PositionInfo. Success posts
 * what 10 with it in obj, and any failure posts -10 with no obj, for which
 * PositionIntroduceFragment shows no toast.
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
import com.dradador.module.studymap.detail.domain.PositionInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 获取岗位进度信息
 */
public class GetPositionStudyInfoRequest extends AbsRequest {

	/**
	 * 岗位ID
	 */
	private String positionID;

	public GetPositionStudyInfoRequest(String positionID, Handler handler) {
		super(URLUtil.URL_GETPOSITIONSTUDYINFO, handler);
		this.positionID = positionID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		final JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			// These are the same keys that buildPostMap puts below.
			obj.put("positionID", positionID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return obj.toString();
	}
	
	@Override
	protected Map<String, Object> buildPostMap(){
		final Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context",  App.getAccountModule().getContext());
			map.put("positionID", positionID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		// This default instance is replaced on success and is never sent on failure.
		PositionInfo postPositionInfo = new PositionInfo();
		Message msg = new Message();
		// Without a handler, the reply is dropped before parsing.
		if (null == handler)
			return;
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			// A missing or non-object Data throws and becomes -10.
			JSONObject dataObject = jsonObject.getJSONObject("Data");
			postPositionInfo = JsonUtils.fromJson(dataObject.toString(),
					new TypeReference<PositionInfo>() {

					});
		} catch (Exception e) {
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		msg.what = 10;
		msg.obj = postPositionInfo;
		handler.sendMessage(msg);

	}

}
