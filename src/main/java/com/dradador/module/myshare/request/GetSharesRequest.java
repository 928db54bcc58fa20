/*
 * Posts a search condition string with the account context to the given url, then turns the JSON
 * reply into a list of Share objects and sends it to the handler.
 */
package com.dradador.module.myshare.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.myshare.domain.Share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of shares (the user's own or colleagues', by url): 10 with obj = list and arg1 =
 * TotalCount, or -10 with the no-data text.
 */
public class GetSharesRequest extends AbsRequest {

	private String searchCondition;

	public GetSharesRequest(String url, String searchCondition, Handler handler) {
		super(url, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		// The request body is the post map written out as a single JSON object.
		return new JSONObject(buildPostMap()).toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("searchCondition", searchCondition);
		// If the context cannot be read, the error is printed and the request still goes out
		// without a "context" entry.
		try {
			param.put("context", App.getAccountModule().getContext());
		} catch (CommonException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		try {
			JSONObject obj = new JSONObject(responseData);
			// Both keys are required: if TotalCount or Data is missing, a JSONException is thrown
			// and the handler gets -10 with the no-data text.
			int totalCount = obj.getInt("TotalCount");
			JSONArray data = obj.getJSONArray("Data");
			List<Share> result = JsonUtils.fromJson(data.toString(), new TypeReference<List<Share>>() {
			});
			msg.what = 10;
			msg.arg1 = totalCount;
			// A null parse result is replaced by an empty list, so a 10 message always carries a
			// non-null list.
			msg.obj = result == null ? new ArrayList<Share>() : result;
		} catch (JSONException e) {
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
		}
		handler.sendMessage(msg);
	}
}
