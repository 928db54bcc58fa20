/*
 * Requests the excellent-course list for a search condition string and hands it to a Handler. Both
 * request forms carry only the account context and the condition; the response's Data array is
 * parsed into ExcellentCourse objects, with TotalCount as the count.
 */
package com.dradador.module.excellent.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.excellent.bean.ExcellentCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品课程
 */
public class GetExcellentRequest extends AbsRequest {
	/**
	 * Sent as-is under the searchCondition key.
	 */
	private String searchCondition;

	public GetExcellentRequest (String url, Handler handler, String searchCondition) {
		super(url, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject data = new JSONObject();
        try {
			data.put("context", App.getAccountModule().getContext());
           data.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object > map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("searchCondition", searchCondition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  map;
	}
	@Override
	protected void onReceiveData(String data) {
		List<ExcellentCourse> courseList = new ArrayList<ExcellentCourse>();
		Message msg = new Message();
		int totalCount = 0;
		JSONObject jb = null;
		// With a null handler the response is dropped unparsed.
		if (handler != null) {
			try {
				// 转换为JSONObject
				jb = new JSONObject(data);
				totalCount = jb.getInt("TotalCount");
				JSONArray object = null;
				// If Data is absent, getString throws into the catch; a JSON null reads as "null",
				// and it or an empty string is replaced by an empty array.
				if(TextUtils.isEmpty(jb.getString("Data")) || "null".equals(jb.getString("Data"))){
					object = new JSONArray();
				}else{
					object = (JSONArray)jb.get("Data");
				}

				courseList = JsonUtils.fromJson(object.toString(), new TypeReference<List<ExcellentCourse>>() {});
			} catch (JSONException e) {
				// Any JSONException sends what -10 with the nodata text and skips the success
				// message.
				msg.what = -10;
				msg.obj = App.getInstance().getString(R.string.nodata);
				handler.sendMessage(msg);
				e.printStackTrace();
				return;
			}
			// Success message: what 10, arg1 the total count, obj the list.
			msg.what = 10;
			msg.arg1 = totalCount;
			msg.obj = courseList;
			handler.sendMessage(msg);
		}
	}

}
