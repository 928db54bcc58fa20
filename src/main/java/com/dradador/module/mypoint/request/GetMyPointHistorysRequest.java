/*
 * Requests the user's credit history for a search condition and reports the outcome to a Handler.
 * BuildRequestData and buildPostMap carry the same two fields, searchCondition and the account
 * context. onReceiveData does nothing when no handler is set. Otherwise it parses TotalCount and
 * the Data array into MyPoint objects. It then posts what 10 with a non-null list and arg1 set to
 * the total, or what -10 with no obj when any step throws.
 */
package com.dradador.module.mypoint.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.mypoint.domain.MyPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学分
 */
public class GetMyPointHistorysRequest extends AbsRequest {
    /**
     * Passed through unchanged as the searchCondition string in both request forms.
     */
    private String searchCondition;

    public GetMyPointHistorysRequest(String searchCondition, Handler handler) {
        super(URLUtil.URL_GETMYLEARNINGHISTORYS, handler);
        this.searchCondition = searchCondition;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject param = new JSONObject();
        try {
            param.put("searchCondition", searchCondition);
            param.put("context", App.getAccountModule().getContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    @Override
    protected Map<String, Object> buildPostMap() {
        HashMap<String, Object> param = new HashMap<>();
        try {
            param.put("searchCondition", searchCondition);
            param.put("context", App.getAccountModule().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    protected void onReceiveData(String responseData) {
        List<MyPoint> result = new ArrayList<>();
        Message msg = new Message();
        // Without a handler the reply is neither parsed nor reported.
        if (handler != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                int totalCount = jsonObject.getInt("TotalCount");
                // A Data value that is not an array throws ClassCastException here, which the
                // broad catch below turns into the failure message.
                JSONArray dataJSONArray = (JSONArray) jsonObject.get("Data");
                result = JsonUtils.fromJson(dataJSONArray.toString(), new TypeReference<List<MyPoint>>() {
                });
                msg.what = 10;
                msg.arg1 = totalCount;
                // fromJson may return null, so receivers always get a list; an empty list still
                // means success.
                if (result == null) {
                    result = new ArrayList<>();
                }
                msg.obj = result;
                handler.sendMessage(msg);
            } catch (Exception e) {
                msg.what = -10;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }
}
