/*
 * Fetches a PDF knowledge item's page count and the furthest page the user has studied, then hands
 * them to the Handler as a PDFindexInfo that also holds the pages still left. The request carries
 * only the account context, the knowledge id and the view URL, in both the JSON body and the post
 * map.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
 * 获取PDF信息，获取最大页面等
 */
public class GetDocumentKngInfoRequest extends AbsRequest {
	/**
	 * This is sent as msg.what with a PDFindexInfo in msg.obj; there is no matching failure code.
	 */
	public static final int GETDOCUMENTINFOSUCCESS = 517;
	private String knowledgeID;
	private String viewUrl;

	public GetDocumentKngInfoRequest(String knowledgeID, String viewUrl,
			Handler handler) {
		super(URLUtil.URL_GETDOCUMENTKNGINFO, handler);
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
		Message msg = handler.obtainMessage();
		Log.d("AA", responseData);
		PointSystemStudyTrackHelper.PDFindexInfo result = new PointSystemStudyTrackHelper.PDFindexInfo();
		try {
			JSONObject data = (JSONObject) (new JSONObject(responseData)).get("Data");
			String pagesize = data.getString("PageSize");
			//"20页"，提取数字
			result.pageCount = Integer.parseInt(pagesize.substring(0, pagesize.length()-1));
			result.lastMaxIndex = data.getInt("StudyPageSize");
			//完成学习还需要完成多少页学习
			result.remainPagecount = result.pageCount - result.lastMaxIndex;
			msg.what = GETDOCUMENTINFOSUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
