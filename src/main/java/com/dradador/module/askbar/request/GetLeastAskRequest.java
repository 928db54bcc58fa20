/*
 * Loads a page of questions of a caller-chosen type, ten at a time, and returns them as LeastAsk
 * objects. The two builders send the type and start index unchanged, together with the context and
 * an English flag. onReceiveData walks the Data array and builds each item field by field in
 * parseData. Success posts what 10 with TotalCount in arg1; a JSON error posts what -10 with the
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
import com.dradador.module.askbar.bean.LeastAsk;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @purpose 获取最新提问或热点提问数据请求接口
 */
public class GetLeastAskRequest extends AbsRequest {

	private String searchType; // 类型
	/**
	 * Passed through exactly as given; no division by 10 is applied here.
	 */
	private int startIndex; // 起始索引

	public GetLeastAskRequest(String api, Handler handler, String searchType,
			int startIndex) {
		super(api, handler);
		this.searchType = searchType;
		this.startIndex = startIndex;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("type", searchType);
			obj.put("StartIndex", startIndex);
			obj.put("SearchCount", 10);
			if(CommonUtil.isEnglish()){
				// Here extInfo is the number 1, so the JSON body carries 1 rather than the string
				// "1".
				obj.put("extInfo", 1);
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
			map.put("type", searchType);
			map.put("StartIndex", startIndex);
			map.put("SearchCount", 10);
			if(CommonUtil.isEnglish()){
				map.put("extInfo", 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		int totalCount = 0;
		List<LeastAsk> infoList = new ArrayList<LeastAsk>();
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			totalCount = jsonObject.getInt("TotalCount");
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			// If a single item has a missing or unreadable field, the exception leaves the loop,
			// so the whole page is reported as failed rather than partly filled.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.opt(i);
				LeastAsk leastAsk = parseData(object);
				infoList.add(leastAsk);
			}
		} catch (JSONException e) {
			Message msg = new Message();
			msg.what = -10;
			msg.obj = App.getInstance().getString(R.string.nodata);
			handler.sendMessage(msg);
			e.printStackTrace();
			return;
		}

		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = totalCount;
		msg.obj = infoList;
		handler.sendMessage(msg);
	}

	/**
	 * Every field is read with a get method, so each key must be present. getString turns numbers
	 * into text, so a numeric ReadCount of 5 is stored as "5". CreateDate is filled from the
	 * CreateDateCn key.
	 */
	private LeastAsk parseData(JSONObject object) throws JSONException {
		LeastAsk ask = new LeastAsk();
		ask.setID(object.getString("ID"));
		ask.setCreateUserID(object.getString("CreateUserID"));
		ask.setCreateUserName(object.getString("CreateUserName"));
		ask.setTitle(object.getString("Title"));
		ask.setCreateDate(object.getString("CreateDateCn"));
		ask.setAskUserPhotourl(object.getString("AskUserPhotourl"));
		ask.setQuestionContents(object.getString("QuestionContents"));
		ask.setAttachedFileCount(object.getInt("AttachedFileCount"));
		// The AttachmentsView value is serialized back to text and handed to JsonUtils as a list
		// of strings, so ["a.png"] becomes a one-item list.
		ask.setAttachmentsView(JsonUtils.fromJson(object.get(
				"AttachmentsView").toString(),
				new TypeReference<List<String>>() {
				}));
		ask.setReadCount(object.getString("ReadCount"));
		ask.setReplyCount(object.getString("ReplyCount"));
		return ask;
	}

}
