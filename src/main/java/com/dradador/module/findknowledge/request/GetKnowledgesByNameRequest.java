/*
 * Searches knowledge items by a search condition and reports the result to a Handler. The account
 * context and searchCondition are produced twice, as a JSON string in BuildRequestData and as a
 * map in buildPostMap, so a change to one should be mirrored in the other. onReceiveData reads
 * TotalCount and the Data array, maps Data to Knowledge objects, and posts what 10 with the total
 * in arg1 and the list in obj, or what -10 on any parse failure.
 */
package com.dradador.module.findknowledge.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.findknowledge.domain.Knowledge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据知识名称获取知识列表
 */
public class GetKnowledgesByNameRequest extends AbsRequest {

    /**
     * Set once in the constructor and sent unchanged by both request builders.
     */
    private String searchCondition;

    public GetKnowledgesByNameRequest(Handler handler,String searchCondition) {
        super(URLUtil.URL_GETKNOWLEDGESBYNAME, handler);

        this.searchCondition = searchCondition;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject obj = new JSONObject();
        try {
            obj.put("context", App.getAccountModule().getContext());
            obj.put("searchCondition", searchCondition);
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
        // Without a handler the response is ignored and not parsed at all.
        if (handler != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                TotalCount = jsonObject.getInt("TotalCount");
                // The cast throws if Data is missing or not an array, and the catch below treats
                // that like any other parse error.
                data = (JSONArray) jsonObject.get("Data");

                // Data is serialized back to text and mapped by JsonUtils into Knowledge objects,
                // matching JSON keys to field names.
                list = JsonUtils.fromJson(data.toString(),
                        new TypeReference<List<Knowledge>>() {
                        });
            } catch (Exception e) {
                // On failure what -10 is posted with no obj, and the return stops the success
                // message from also being sent.
                msg.what = -10;
                handler.sendMessage(msg);

                e.printStackTrace();
                return;
            }

            msg.what = 10;
            // arg1 carries the server's TotalCount, not list.size(), so the two can differ.
            msg.arg1 = TotalCount;
            msg.obj = list;

            handler.sendMessage(msg);
        }
    }
}
