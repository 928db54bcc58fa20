/*
 * Fetches the comments matching a search condition and hands them to the handler as a list of
 * CommentInfo, each with its replies. onReceiveData reads TotalCount and the Data array and turns
 * each element into a CommentInfo through parseData. It then sends message code 10 with the list
 * in obj and the total in arg1. If reading stops partway, the comments read so far are still sent.
 */
package com.dradador.module.common.knowledgedetail.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.publishcomment.domain.CommentInfo;
import com.dradador.module.common.publishcomment.domain.Replyinfo;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommmentsRequest extends AbsRequest {
	String context;
	String searchCondition;

	public GetCommmentsRequest(String url, Handler handler, String searchCondition) {
		super(url, handler);
		this.searchCondition = searchCondition;
	}

	@Override
	protected String BuildRequestData() throws CommonException {

		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("context", App.getAccountModule().getContext());
			requestJson.put("searchCondition", searchCondition);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestJson.toString();

	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("searchCondition", searchCondition);
		} catch (Exception e) {
			Log.e("GetCommentsRequest", e.toString());
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		JSONObject jsonObject;
		JSONArray data;
		List<CommentInfo> infoList = new ArrayList<CommentInfo>();
		// -1 stays when the body isn't JSON or has no TotalCount, which lets a receiver tell a
		// failed read from a real count of 0.
		int totalCount = -1;
		try {
			jsonObject = new JSONObject(responseData);
			totalCount = jsonObject.getInt("TotalCount");
			// If Data is missing or not an array, the loop never runs and the empty list is sent
			// with whatever count was already read.
			data = (JSONArray) jsonObject.get("Data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsonObj = (JSONObject) data.opt(i);
				infoList.add(parseData(jsonObj));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		// Success and failure share code 10; only the list contents and arg1 tell them apart.
		msg.what = 10;
		msg.obj = infoList;
		msg.arg1 = totalCount;
		handler.sendMessage(msg);
	}

	// 解析json数据封装到实体
	private CommentInfo parseData(JSONObject o) throws JSONException {
		CommentInfo info = new CommentInfo();
		List<Replyinfo> list = new ArrayList<Replyinfo>();
		try {
			info.ID = o.getString("ID");
			info.UserCName = o.getString("UserCName");
			info.UserPhotoUrl = o.getString("UserPhotoUrl");
			String s = o.getString("CommentContent");
			String commentcontent = o.getString("CommentContent");
			JSONObject json = new JSONObject(commentcontent);
			String content = json.getString("Content");
			JSONArray array = (JSONArray) json.get("CommentReplyLst");
			// Each reply needs CnName, ReplyTimeStr and ReplyContent; one missing key ends the
			// reply loop and skips every field below it.
			for (int i = 0; i < array.length(); i++) {
				JSONObject reply = (JSONObject) array.opt(i);
				Replyinfo replyinfo = new Replyinfo();
				replyinfo.CnName = reply.getString("CnName");
				replyinfo.ReplyTimeStr = reply.getString("ReplyTimeStr");
				replyinfo.ReplyContent = reply.getString("ReplyContent");
				list.add(replyinfo);
			}
			info.Content = content;
			info.CommentTime = o.getString("CommentTime");
			// The three dimension scores and the overall score are read as ints, so a fractional
			// value in the reply is truncated by getInt.
			info.FirstDimension = o.getInt("FirstDimension");
			info.SecondDimension = o.getInt("SecondDimension");
			info.ThirdDimension = o.getInt("ThirdDimension");
			info.CommentScore = o.getInt("CommentScore");
			info.replyinfos = list;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return info;
	}

}
