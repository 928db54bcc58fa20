/*
 * Fetches the knowledge items inside one package, identified by packageID together with a view
 * URL, and sends them to the handler as a list of PackageKnowledgeInfo. The reply's TotalCount
 * goes into arg1 and the Data array, bound with JsonUtils, goes into obj, under message code 10. A
 * parse failure still sends code 10. In that case arg1 is 0 and obj is the empty list created at
 * the start, because list is assigned only by the last step of the try.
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
import com.dradador.module.common.knowledgedetail.domain.PackageKnowledgeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageKnowledgesRequest extends AbsRequest {

	private String packageID;
	private String viewUrl;

	public GetPackageKnowledgesRequest(String packageID, String viewUrl,
			Handler handler) {
		super(URLUtil.URL_GETPACKAGEKNOWLEDGES, handler);
		this.packageID = packageID;
		this.viewUrl = viewUrl;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("packageID", packageID);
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
			map.put("packageID", packageID);
			map.put("viewUrl", viewUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		JSONObject jsonObject;
		JSONArray data;
		List<PackageKnowledgeInfo> list = new ArrayList<PackageKnowledgeInfo>();
		// Starts at 0 so that a failed read reports no items, matching the empty list.
		int TotalCount = 0;
		Message msg = new Message();
		if (handler != null) {
			try {
				jsonObject = new JSONObject(responseData);
				TotalCount = jsonObject.getInt("TotalCount");
				data = (JSONArray) jsonObject.get("Data");
				list = JsonUtils.fromJson(data.toString(),
						new TypeReference<List<PackageKnowledgeInfo>>(){});

			} catch (Exception e) {
				//没有解析数据
				TotalCount = 0;
				e.printStackTrace();
			}
			msg.what = 10;
			msg.arg1 = TotalCount;
			msg.obj = list;
			handler.sendMessage(msg);
		}

	}

}
