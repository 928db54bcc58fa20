/*
 * Fetches the user's study plans for a given search type and delivers them to a Handler as Task
 * objects. Both request builders nest SearchType and a fixed SearchCount of 1000 into a map. That
 * map is serialized to JSON text and stored under searchCondition beside the account context.
 * onReceiveData walks the Data array in order, and parseData copies each element's fields into a
 * Task one key at a time. The handler then receives what 10 with the list and arg1 set to
 * TotalCount. If parsing fails anywhere, it receives what -10 with no obj.
 */
package com.dradador.module.myknowledgelib.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.myknowledgelib.domain.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学习计划
 */

public class GetUserStudyPlanRequest extends AbsRequest {

    /**
     * Forwarded as SearchType without checks; its allowed values are decided by the server.
     */
    private int searchType;

    public GetUserStudyPlanRequest(Handler handler, int searchType) {
        super(URLUtil.URL_GETUSERSTUDYPLAN, handler);
        this.searchType = searchType;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        JSONObject param = new JSONObject();
        try {
            param.put("context", App.getAccountModule().getContext());
            HashMap<String, Object> searchCondition = new HashMap<String, Object>();
            searchCondition.put("SearchType", searchType);
            // Asks for up to 1000 plans in one call, so no paging parameters are sent.
            searchCondition.put("SearchCount", 1000);
            // searchCondition is a JSON string embedded inside the outer object, for example
            // {"SearchType":1,"SearchCount":1000} as text, not a nested JSON object.
            param.put("searchCondition", JsonUtils.toJson(searchCondition));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    @Override
    protected Map<String, Object> buildPostMap() {
        Map<String, Object> param = new HashMap<>();
        try {
            param.put("context", App.getAccountModule().getContext());
            HashMap<String, Object> searchCondition = new HashMap<String, Object>();
            searchCondition.put("SearchType", searchType);
            searchCondition.put("SearchCount", 1000);
            // Same string encoding as BuildRequestData, so the map form carries identical content.
            param.put("searchCondition", JsonUtils.toJson(searchCondition));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Uses the strict getters, so one missing key or wrongly typed value in any element throws
     * JSONException. That exception aborts the whole list in onReceiveData. CreateUserID is never
     * filled here and stays null.
     */
    private Task parseData(JSONArray dataJSONArray, int i) throws JSONException {
        Task task = new Task();
        JSONObject obj = (JSONObject) dataJSONArray.get(i);
        task.ID = obj.getString("ID");
        task.Name = obj.getString("Name");
        task.CreateDate = obj.getString("CreateDate");
        task.CreateUserName = obj.getString("CreateUserName");
        // Read as a double and narrowed to float, so fractional progress such as 0.75 is kept.
        task.Progress = (float) obj.getDouble("Progress");
        task.PlanExcutorCount = obj.getInt("PlanExcutorCount");
        task.StandardStudyScore = obj.getInt("StandardStudyScore");
        task.ActualStudyScore = obj.getInt("ActualStudyScore");
        task.StudyOrderIndex = obj.getInt("StudyOrderIndex");
        task.ParentPlanID = obj.getString("ParentPlanID");
        task.LastStudyTime = obj.getString("LastStudyTime");
        task.Description = obj.getString("Description");
        task.StandardStudyHours = obj.getInt("StandardStudyHours");
        task.PlannedEndDate = obj.getString("PlannedEndDate");
        task.LastUserKnowledgeId = obj.getString("LastUserKnowledgeId");
        task.LastUserKnowledgeName = obj.getString("LastUserKnowledgeName");
        task.IsNewEmployeeSpan = obj.getBoolean("IsNewEmployeeSpan");
        return task;
    }

    @Override
	protected void onReceiveData(String responseData) {
        List<Task> result = new ArrayList<Task>();
        Message msg = new Message();
        try {
            JSONObject localJSONObject = new JSONObject(responseData);
            int totalCount = localJSONObject.getInt("TotalCount");
            JSONArray dataJSONArray = localJSONObject.getJSONArray("Data");
            // Tasks are added in the server's array order, with no sorting or filtering.
            for (int i = 0; i < dataJSONArray.length(); i++) {
                Task task = parseData(dataJSONArray, i);
                result.add(task);
            }
            msg.what = 10;
            msg.obj = result;
            msg.arg1 = totalCount;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            // Unlike the study history request, the failure message carries no obj, so receivers
            // get null there.
            msg.what = -10;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

}
