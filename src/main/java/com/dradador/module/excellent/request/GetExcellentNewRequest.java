/*
 * Requests a list of ExcellentCourse entries filtered by a search condition and an int type, and
 * reports the result to a Handler. The request is built twice with the same keys, as a JSON string
 * and as a post map; when CommonUtil.isEnglish() is true, both also carry extInfo "1". The
 * response's Data becomes the list and TotalCount the count, and one Message goes to the handler.
 */
package com.dradador.module.excellent.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.excellent.bean.ExcellentCourse;
import com.dradador.module.util.CommonUtil;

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
public class GetExcellentNewRequest extends AbsRequest {
       private String searchCondition;
       /**
        * Sent as a number under the "type" key in both request forms.
        */
       private int type;

       public GetExcellentNewRequest (String url, Handler handler, String searchCondition, int type) {
              super(url, handler);
              this.searchCondition = searchCondition;
              this.type = type;
       }

       @Override
       protected String BuildRequestData() throws CommonException {
              JSONObject data = new JSONObject();
              // If a put throws, the stack trace is printed and the object as built so far is
              // returned, without the keys after the failing put.
              try {
                     data.put("context", App.getAccountModule().getContext());
                     data.put("searchCondition", searchCondition);
                     data.put("type", type);
                     // Both builders add extInfo under the same check; only this one also writes
                     // an error-level log line.
                     if(CommonUtil.isEnglish()) {
                            data.put("extInfo", "1");
                            Log.e("english", "GetEssenceKnowledgesNew~~~~~"+"GetExcellentNewRequest");
                     }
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
                     map.put("type", type);
                     if(CommonUtil.isEnglish()) {
                            map.put("extInfo", "1");
                     }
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
              // Without a handler nothing is parsed or sent.
              if (handler != null) {
                     try {
                            // 转换为JSONObject
                            jb = new JSONObject(data);
                            totalCount = jb.getInt("TotalCount");
                            JSONArray object = null;
                            // A missing Data key throws into the catch; a JSON null reads back as
                            // the text "null" and an empty string as empty, and either is replaced
                            // by an empty array, so fromJson receives "[]".
                            if(TextUtils.isEmpty(jb.getString("Data")) || "null".equals(jb.getString("Data"))){
                                   object = new JSONArray();
                            }else{
                                   object = (JSONArray)jb.get("Data");
                            }

                            courseList = JsonUtils.fromJson(object.toString(), new TypeReference<List<ExcellentCourse>>() {});
                     } catch (JSONException e) {
                            // A JSON error, such as a missing TotalCount or Data or malformed
                            // text, sends what -10 with the nodata string resource and returns
                            // before the success message.
                            msg.what = -10;
                            msg.obj = App.getInstance().getString(R.string.nodata);
                            handler.sendMessage(msg);
                            e.printStackTrace();
                            return;
                     }
                     // On success, arg1 holds TotalCount and obj holds the parsed list; for
                     // example, TotalCount 42 with three items in Data gives arg1 42 and a
                     // three-element list.
                     msg.what = 10;
                     msg.arg1 = totalCount;
                     msg.obj = courseList;
                     handler.sendMessage(msg);
              }
       }

}
