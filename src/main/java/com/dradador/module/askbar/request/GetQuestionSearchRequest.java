/*
 * Searches questions by free text and returns the matches as MyAskBean objects. It sends only the
 * context and the search text, so no page size or start index is requested. The handler gets what
 * 10 with TotalCount in arg1 and the list in obj. When parsing throws, it gets what -10 with the
 * localized nodata string.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.MyAskBean;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @purpose 根据内容搜索提问数据请求接口
 *
 */
public class GetQuestionSearchRequest extends AbsRequest{

	/**
	 * Search text sent as content. A null value is left out of the JSON body but kept as a null
	 * entry in the map.
	 */
	private String content;
	
	public GetQuestionSearchRequest(String content, Handler handler) {
		super(URLUtil.SERVER_IP + "GetQuestionSearch", handler);
		this.content = content;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context",
					App.getAccountModule().getContext());
			obj.put("content", content);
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
			map.put("content", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		JSONArray array ;
		int TotalCount;
		List<MyAskBean> list;
		JSONObject obj;
		try {
			// The reply must hold both a Data array and a TotalCount. If either is absent, the
			// request is reported as failed.
			obj = new JSONObject(responseData);
			array = obj.getJSONArray("Data");
			TotalCount = obj.getInt("TotalCount");
			list = JsonUtils.fromJson(array.toString(),
					new TypeReference<List<MyAskBean>>() {
					});
		} catch (Exception e) {
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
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
