/*
 * Requests the catalog entries under a given parent id and delivers them as a list of Catagory
 * beans. Both builders send the context and parentid, and they add extInfo only when CommonUtil
 * reports English. JsonUtils maps the reply's Data array. The handler gets what 10 with TotalCount
 * in arg1 and the list in obj, or what -10 on any exception.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.Catagory;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据父编号，获取分区
 */
public class GetKnowledgeCatalogRequest extends AbsRequest {

	/**
	 * Sent unchanged as parentid. A null value drops the key from the JSON body but stays as a
	 * null entry in the map.
	 */
	private String parentid = null;

	public GetKnowledgeCatalogRequest(String parentid, Handler handler) {
		super(URLUtil.SERVER_IP + "GetKnowledgeCatalog", handler);
		this.parentid = parentid;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("parentid", parentid);
			// extInfo is sent as the string "1" here. When the language check is false the field
			// is absent.
			if (CommonUtil.isEnglish()) {
				obj.put("extInfo", "1");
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
			map.put("parentid", parentid);
			if (CommonUtil.isEnglish()) {
				map.put("extInfo", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		JSONArray array;
		int TotalCount;
		List<Catagory> list;
		JSONObject obj;
		try {
			obj = new JSONObject(responseData);

			array = obj.getJSONArray("Data");
			TotalCount = obj.getInt("TotalCount");
			list = JsonUtils.fromJson(array.toString(),
					new TypeReference<List<Catagory>>() {
					});
		} catch (Exception e) {
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}

		msg.what = 10;
		msg.arg1 = TotalCount;
		msg.obj = list;
		handler.sendMessage(msg);
	}

}
