/*
 * Fetches a knowledge item's credit summary from the GetKnowledgeBaseInfo endpoint, using the
 * account context, knowledge ID and view URL, and posts it to the caller's Handler. The request
 * body is built both as JSON text and as a map, with the same three fields. onReceiveData copies
 * the reply's Data object into a PointSystemStudyTrackHelper.BasicPointInfo and sends it as
 * message 159. When parsing fails it sends the empty message 169 instead.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取知识的学分基本信息：学习进度、标准学时、剩余学时、已获/标准学分、防作弊
 */
public class GetKnowledgeBaseInfoRequest extends AbsRequest {
	public static final int GETBASEINFO_SUCCESS = 159;
	public static final int GETBASEINFO_FAILED = 169;
	private String knowledgeID;
	private String viewUrl;

	public GetKnowledgeBaseInfoRequest(String knowledgeID, String viewUrl, Handler handler) {
		super(URLUtil.SERVER_IP + "GetKnowledgeBaseInfo", handler);
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("knowledgeID", knowledgeID);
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
			map.put("knowledgeID", knowledgeID);
			map.put("viewUrl", viewUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		try {
			// Data must be a JSON object; a missing or differently typed Data throws and ends in
			// 169.
			JSONObject data = new JSONObject(responseData).getJSONObject("Data");
			PointSystemStudyTrackHelper.BasicPointInfo info = new PointSystemStudyTrackHelper.BasicPointInfo();
			// The five fields read with get are required: if any one is absent or unparsable, the
			// whole info is dropped and 169 is sent.
			info.StudySchedule = (float) data.getDouble("StudySchedule");
			info.StandardStudyHours = data.getInt("StandardStudyHours");
			info.SurplusStudyHours = data.getInt("SurplusStudyHours");
			info.ActualObtainedScore = data.getDouble("ActualObtainedScore");
			info.StandardStudyScore = data.getDouble("StandardStudyScore");
			// The two flags are optional and default to 0, so a reply without them still succeeds.
			info.TrackPreventCheat = data.optInt("TrackPreventCheat", 0);
			info.IsStudy = data.optInt("IsStudy", 0);
			Message msg = handler.obtainMessage(GETBASEINFO_SUCCESS, info);
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GETBASEINFO_FAILED);
		}
	}
}
