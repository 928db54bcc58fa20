/*
 * Fetches the details of one study plan, sending the id as parentPlanID together with the account
 * context, both as a JSON string and as a post map. onReceiveData takes the Data object from the
 * reply, maps it onto a PlanInfo with JsonUtils, and sends what 10 with that PlanInfo in obj. A
 * reply that is not valid JSON, or that has no Data object, is reported as what -10 with nothing
 * in obj.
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
import com.dradador.module.studyplan.domain.PlanInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学习任务详细信息
 */
public class GetUserStudyPlanInfoRequest extends AbsRequest {
	// 学习任务的Id,外部传入
	private String id;

	public GetUserStudyPlanInfoRequest(Handler handler, String id) {
		super(URLUtil.URL_GETUSERSTUDYPLANINFO, handler);
		this.id = id;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		// 此处从外面传值
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			// The key here is parentPlanID, unlike the planID key sent by the plan course-list
			// request.
			obj.put("parentPlanID", id);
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
			map.put("parentPlanID", id);
			map.put("context", App.getAccountModule().getContext());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		PlanInfo result;
		Message msg = new Message();
		try {
			JSONObject obj = new JSONObject(responseData);
			JSONObject data = obj.getJSONObject("Data");
			// Only the Data object is mapped; the reply's other top-level fields are not read.
			result = JsonUtils.fromJson(data.toString(), new TypeReference<PlanInfo>() {
			});
			
		} catch (JSONException e) {
			// 服务端返回的数据不是标准json格式
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		// 服务端返回正确的数据
		msg.what = 10;
		msg.obj = result; // 学习任务内容信息
		handler.sendMessage(msg);
	}

}
