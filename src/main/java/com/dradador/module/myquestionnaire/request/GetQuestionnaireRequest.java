/*
 * Fetches one page of questionnaires for a given status and hands the parsed result to a Handler.
 * The base request gets the questionnaire URL. The same four fields are sent both as a JSON string
 * and as a post map: the account context, the status, a page size of 10 and the start index.
 * onReceiveData reads TotalCount and Data, then posts what 10 with the total and the list, or what
 * -10 when the JSON can't be read.
 */
package com.dradador.module.myquestionnaire.request;

import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.myquestionnaire.domain.Questinnaire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionnaireRequest extends AbsRequest {

    /**
     * Holds the start index as text; it is sent as StartIndex.
     */
    private String PageIndex;
    private String type;


    public GetQuestionnaireRequest(Handler handler, String type, String PageIndex) {
        super(URLUtil.URL_GETQuestionnaire, handler);
        this.type = type;
        this.PageIndex = PageIndex;
    }


    @Override
    protected String BuildRequestData() throws CommonException {

        JSONObject params = new JSONObject();

        try {
            params.put("context", App.getAccountModule().getContext());
            params.put("status", type);
            // The page size is fixed at 10 here and again in buildPostMap, so the two forms stay
            // alike.
            params.put("SearchCount",10);
            params.put("StartIndex", PageIndex);
        } catch (JSONException e) {

            // If a put fails, the error is only logged and whatever fields were already set are
            // still sent.
            e.printStackTrace();
        }

        return params.toString();
    }


    @Override
    protected Map<String, Object> buildPostMap() {

        Map<String, Object> map = new HashMap<String, Object>();

        try {
            map.put("context", App.getAccountModule().getContext());
            map.put("status", type);
            map.put("SearchCount",10);
            map.put("StartIndex", PageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    @Override
    protected void onReceiveData(String responseData) {


        List<Questinnaire> data1 = new ArrayList<Questinnaire>();
        Message message = new Message();
        // With no handler, the response is dropped without being parsed.
        if (handler != null) {
            int totalCount;
            List<Questinnaire> data;
            try {
                JSONObject jsonObject = new JSONObject(responseData);

                totalCount = jsonObject.getInt("TotalCount");
                JSONArray dataJSONArry = jsonObject
                        .getJSONArray("Data");
                data = JsonUtils.fromJson(dataJSONArry.toString(),
                        new TypeReference<List<Questinnaire>>() {
                        });

            } catch (JSONException e) {
                // what -10 tells the receiver that parsing failed; no data or count comes with it.
                message.what = -10;
                handler.sendMessage(message);
                e.printStackTrace();

                return;
            }
            // A null result from JsonUtils becomes an empty list, so a what 10 message always
            // carries a list.
            if (data == null) {
                data = new ArrayList<Questinnaire>();
            }

            message.what = 10;
            // arg1 holds the server's total across all pages, not the size of this page.
            message.arg1 = totalCount;
            message.obj = data;
            handler.sendMessage(message);
        }

    }
}
