/*
 * Fetches a course's reference files by course ID and sends them to the handler as a list of
 * ReferenceDataInfo under GETREFERENCEDATASSUCCESS. The session context and course ID go both into
 * a JSON body and into a post map. onReceiveData binds the reply's Data array with JsonUtils. On
 * any parse error it still sends the same code, with obj holding the empty list created at the
 * start, so a receiver sees a failure and a course with no files alike.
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
import com.dradador.module.common.knowledgedetail.domain.ReferenceDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课程的源数据
 *
 */
public class GetReferenceDatasRequest extends AbsRequest {

	public final static int GETREFERENCEDATASSUCCESS = 54452;
	
	private String courseID;
	
	public GetReferenceDatasRequest(String courseID, Handler handler) {
		super(URLUtil.URL_GETRECORDINGREFERENCEDATAS, handler);
		this.courseID = courseID;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("courseID", courseID);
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
			map.put("courseID", courseID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		// Created before parsing so that the error path sends an empty list rather than null, and
		// receivers can iterate obj without a null check.
		List<ReferenceDataInfo> result = new ArrayList<ReferenceDataInfo>();
		Message msg = new Message();
		if (handler != null) {
            
			
			try {
				JSONObject json = new JSONObject(responseData);
				JSONArray appArray = (JSONArray) json.get("Data");
				// Binding happens in one step, so one malformed element fails the whole list and
				// the error path sends the empty list.
				result = JsonUtils.fromJson(appArray.toString(),
						new TypeReference<List<ReferenceDataInfo>>() {
				});

			} catch (Exception e) {
				//解析错误
				msg.what=GETREFERENCEDATASSUCCESS;
				msg.obj=result;
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}

			msg.what = GETREFERENCEDATASSUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

}
