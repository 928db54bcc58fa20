/*
 * Asks the server for the knowledge items inside one study plan, identified by the id given to the
 * constructor. The plan id and the account context are sent under planID and context, both as a
 * JSON string and as a post map. onReceiveData decodes the reply. A reply with TotalCount and a
 * Data array becomes a message with what 10, the KnowledgeInsidePlan list in obj and the count in
 * arg1. A reply that fails JSON parsing becomes what -10.
 */
package com.dradador.module.studyplan.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.studyplan.domain.KnowledgeInsidePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取某个学习任务包下面的课程列表
 */
public class GetStyUserPlanShortViewByIDRequest extends AbsRequest {
	private String id;

	public GetStyUserPlanShortViewByIDRequest(Handler handler, String id) {
		super(URLUtil.URL_GETSTYUSERPLANSHORTVIEWBYID, handler);
		this.id = id;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		// 此处从外面传值
		JSONObject obj = new JSONObject();
		try {
			// These are the same keys buildPostMap uses, so a field added to one must be added to
			// the other.
			obj.put("planID", id);
			obj.put("context", App.getAccountModule().getContext());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("planID", id);
			map.put("context", App.getAccountModule().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		List<KnowledgeInsidePlan> result = new ArrayList<KnowledgeInsidePlan>();
		Message msg = new Message();
		int TotalCount = -1;
		try {
			JSONObject obj = new JSONObject(responseData);
			TotalCount = obj.getInt("TotalCount");
			result = JsonUtils.fromJson(obj.getJSONArray("Data").toString(),
					new TypeReference<List<KnowledgeInsidePlan>>() {});
		} catch (JSONException e) {
			// 服务端返回的数据不是标准json格式
			msg.what = -10;
			// Malformed text, or a missing TotalCount or Data, lands here. The failure message
			// carries nothing in obj or arg1.
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		// 服务端返回正确的数据
		msg.what = 10;
		msg.obj = result;
		msg.arg1 = TotalCount;
		handler.sendMessage(msg);
	}

}
