/*
 * Fetches the position list for the account context, which is sent both as JSON text and as a post
 * map. The reply's Data array is parsed into Position objects. Success posts what 10 with the list
 * in obj and TotalCount in arg1, and any parse error posts -10 with no obj.
 */
package com.dradador.module.studymap.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.studymap.domain.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 获取岗位列表
 */
public class GetMyPositionsRequest extends AbsRequest{

	public GetMyPositionsRequest(Handler handler) {
		super(URLUtil.URL_GETMYPOSITIONS, handler);
	}
     
	@Override
    protected String BuildRequestData() throws CommonException {
    	final JSONObject jsonObject = new JSONObject();
		try {
			// If the context cannot be stored, the error is printed and a JSON object without it
			// is sent.
			jsonObject.put("context", App.getAccountModule().getContext());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject.toString();
    }
	
	@Override
	protected Map<String, Object> buildPostMap(){
		final Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context",  App.getAccountModule().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}


	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		List<Position> positions = new ArrayList<Position>();
		 // This comes from TotalCount, not from the array length, so it is read independently of
		 // the list size.
		 int totalCount = 0;
	    try {
			JSONObject obj = new JSONObject(responseData);
			//岗位总数
			totalCount = obj.getInt("TotalCount");
			JSONArray array = obj.getJSONArray("Data");
			// One bad entry throws and fails the whole reply, so no partial list is ever sent.
			for(int i=0;i<array.length();i++){
				Position post = parseData(array,i);
		        positions.add(post);
			}
		}catch (Exception e){
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}
		msg.arg1 = totalCount;
		msg.obj = positions;
		msg.what = 10;
		handler.sendMessage(msg);
	
	}

	/**
	 * Any missing or mistyped key throws JSONException, which onReceiveData turns into -10.
	 * StudySchedule is read as a double and narrowed to float.
	 */
	private Position parseData(JSONArray array, int i) throws JSONException {
		
		Position post = new Position();
        JSONObject obj = (JSONObject) array.get(i);
        post.FinishedKnowledgeCount = obj.getInt("FinishedKnowledgeCount");
        post.KnowledgeCount = obj.getInt("KnowledgeCount");
        post.Name = obj.getString("Name");
        post.ID = obj.getString("ID");
        post.StudySchedule = (float)obj.getDouble("StudySchedule");
        post.IsCurrent = obj.getBoolean("IsCurrent");
     
		return post;
	}

}
