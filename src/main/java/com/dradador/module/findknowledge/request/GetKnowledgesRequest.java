/*
 * Fetches a list of knowledge items for a caller-chosen request method and search condition, then
 * reports it to a Handler. Both request builders send the account context and searchCondition,
 * plus extInfo "1" in the English locale. onReceiveData posts what 10 with TotalCount in arg1 and
 * a non-null Knowledge list in obj, or what -10 with the localized no-data text in obj when
 * parsing fails.
 */
package com.dradador.module.findknowledge.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取知识列表
 * 
 * 
 * 
 */
public class GetKnowledgesRequest extends AbsRequest {

	private String searchCondition;

	/**
	 * requestMethod is passed to AbsRequest as the endpoint, so one class serves several list
	 * queries that share this response format.
	 */
	public GetKnowledgesRequest(String requestMethod, Handler handler,
			String searchCondition) {
		super(requestMethod, handler);

		this.searchCondition = searchCondition;
	}

	@Override
    protected String BuildRequestData() throws CommonException {
        JSONObject obj = new JSONObject();
        try { 
            obj.put("context", App.getAccountModule().getContext());
            obj.put("searchCondition", searchCondition);
            // The same locale check appears in buildPostMap, so both request forms carry extInfo
            // together.
            if (CommonUtil.isEnglish()) {
				obj.put("extInfo", "1");
				Log.e("eglish", "GetNewKnowledges~~~or~~~hotKnowledgeGetKnowledgesRequest");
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
            map.put("searchCondition", searchCondition);
            if (CommonUtil.isEnglish()) {
				map.put("extInfo", "1");
				Log.e("eglish", "GetNewKnowledges~~~or~~~hotKnowledgeGetKnowledgesRequest");
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void onReceiveData(String responseData) {
        int TotalCount;
        JSONArray data;
        List<Knowledge> list = new ArrayList<Knowledge>();

        Message msg = new Message();
        if (handler != null) {
            try {
                // A missing TotalCount, a missing Data key or malformed text all throw here and
                // take the error path.
                JSONObject jsonObject = new JSONObject(responseData);
                TotalCount = jsonObject.getInt("TotalCount");
                data = (JSONArray) jsonObject.get("Data");

                list = JsonUtils.fromJson(data.toString(),
                        new TypeReference<List<Knowledge>>() {
                        });
                // A null mapping result is replaced with an empty list, so a what 10 message
                // always carries a non-null list.
                if (list == null) {
                    list = new ArrayList<Knowledge>();

                }
            } catch (Exception e) {
                // The error message carries the localized no-data text in obj, so the receiver can
                // show it directly; the return prevents a second message being sent.
                msg.what = -10;
                msg.obj= App.getInstance().getString(R.string.nodata);
                handler.sendMessage(msg);

                e.printStackTrace();
                return;

            }

            msg.what = 10;
			// arg1 is the server's total count and may differ from the size of the list in obj.
			msg.arg1 = TotalCount;
			msg.obj = list;

			handler.sendMessage(msg);
		}
	}
	
}
