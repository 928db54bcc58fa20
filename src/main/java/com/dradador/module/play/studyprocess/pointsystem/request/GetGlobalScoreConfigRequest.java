/*
 * Loads the global self-study credit rules and stores them in the GlobaPointSystemConfig
 * singleton, whose credit mode ScoreController reads when it builds text for a single knowledge
 * item. The request sends the account context and, when the app runs in English, a flag asking for
 * English text. Nothing is sent to the Handler, so callers have to read the singleton afterwards.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.play.studyprocess.GlobaPointSystemConfig;
import com.dradador.module.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自学  获取积分规则
 */
public class GetGlobalScoreConfigRequest extends AbsRequest {

	public GetGlobalScoreConfigRequest(Handler handler) {
		super(URLUtil.URL_GETGLOBALSCORECONFIG, handler);
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			if (CommonUtil.isEnglish()) {
				obj.put("extInfo", "1");//1:表示英文版
			}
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
			if (CommonUtil.isEnglish()) {
				map.put("extInfo", "1");//1:表示英文版
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	@Override
	protected void onReceiveData(String responseData) {
		GlobaPointSystemConfig config = GlobaPointSystemConfig.getInstance();
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);
			JSONObject data = obj.getJSONObject("Data");
			// Fields are written one at a time, so a missing or mistyped key keeps the fields
			// already set and leaves the rest at their previous values.
			config.GetCreditMode = data.getInt("GetCreditMode");
			config.IsEnabledCredit = data.getBoolean("IsEnabledCredit");
			config.PhaseTrackIntervalTime = data.getInt("PhaseTrackIntervalTime");
			config.StudyRate = data.getInt("StudyRate");
			config.TrackToolTip = data.getString("TrackToolTip");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
