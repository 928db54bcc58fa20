/*
 * Reports reading progress on a PDF document, sending the page count, the pages studied and the
 * actual study time for a knowledge item, together with the view URL and account context. The JSON
 * body and the post map carry the same fields. Each one looks up a task id for the item and adds
 * it only when one exists. The reply is only logged and no message goes to the Handler, so callers
 * get no result back from this request.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交PDF文档学习进度
 */
public class DocumentKngSubmitScheduleRequest extends AbsRequest {
	private String knowledgeID;
	private String viewUrl;
	private int pageSize;
	private int studySize;
	/**
	 * Sent as the caller's string, not converted to a number.
	 */
	private String actualStudyHours;
	
	public DocumentKngSubmitScheduleRequest(String knowledgeID, String viewUrl, int pageSize, int studySize, String actualStudyHours, Handler handler) {
		super(URLUtil.URL_DOCUMENTKNGSUBMITSCHEDULE, handler);
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
		this.pageSize = pageSize;
		this.studySize = studySize;
		this.actualStudyHours = actualStudyHours;
	}
	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("knowledgeID", knowledgeID);
			obj.put("viewUrl", viewUrl);
			obj.put("pageSize", pageSize);
			obj.put("studySize", studySize);
			obj.put("actualStudyHours", actualStudyHours);
			
			Log.e("actualStudyHours", "actualStudyHours = " + actualStudyHours);
			//添加taskID
			String taskId = CommonUtil.getTaskId(App.instance, knowledgeID);
			if (!TextUtils.isEmpty(taskId)) {
				obj.put("taskId", taskId);
			}
			Log.e("taskId", "studySize = " + studySize + "---taskId=" + taskId);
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
			map.put("pageSize", pageSize);
			map.put("studySize", studySize);
			map.put("actualStudyHours", actualStudyHours);
			Log.e("actualStudyHours", "actualStudyHours = " + actualStudyHours);
			//添加taskID
			String taskId = CommonUtil.getTaskId(App.instance, knowledgeID);
			if (!TextUtils.isEmpty(taskId)) {
				map.put("taskId", taskId);
			}
			Log.e("taskId", "studySize = " + studySize + "---taskId=" + taskId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	@Override
	protected void onReceiveData(String responseData) {
		Log.e("AA", responseData);
	}
}
