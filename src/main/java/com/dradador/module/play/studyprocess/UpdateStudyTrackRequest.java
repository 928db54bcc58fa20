/*
 * Request that reports study time and progress for one knowledge item to the study-track URL.
 * BuildRequestData builds a JSON string and buildPostMap a map. Both carry the same fields plus
 * the account context, and a task id when CommonUtil returns a non-empty one. onReceiveData reads
 * the Result field of the reply and sends UPDATESTUDYTRACK_SUCCESS for 1. For any other value, and
 * for a reply that cannot be parsed, it sends UPDATESTUDYTRACK_FAILED.
 */
package com.dradador.module.play.studyprocess;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStudyTrackRequest extends AbsRequest
{
	public static final int UPDATESTUDYTRACK_FAILED = 0x3035;
	public static final int UPDATESTUDYTRACK_SUCCESS = 0x303f;

	private String knowledgeID;
	private String viewUrl;

	private String seconds;

	/**
	 * The constructor without a progress argument leaves this default of 90 in place.
	 */
	private float progress = 90.0f;

	public UpdateStudyTrackRequest(String knowledgeID, String viewUrl,
			String seconds, float progress, Handler handler)
	{
		super(URLUtil.URL_UPDATESTUDYTRACK, handler);

		this.viewUrl = viewUrl;
		this.knowledgeID = knowledgeID;
		this.seconds = seconds;
		this.progress = progress;
	}

	public UpdateStudyTrackRequest(String knowledgeID, String viewUrl,
			String seconds, Handler handler)
	{
		super(URLUtil.URL_UPDATESTUDYTRACK, handler);

		this.viewUrl = viewUrl;
		this.knowledgeID = knowledgeID;
		this.seconds = seconds;
	}

	@Override
	protected String BuildRequestData() throws CommonException
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("knowledgeID", knowledgeID);
			obj.put("viewUrl", viewUrl);
			obj.put("context", App.getAccountModule().getContext());
			obj.put("studyTime", seconds);
			obj.put("progress", progress);
			String taskId = CommonUtil.getTaskId(App.instance, knowledgeID);
			// The taskId key is added only for a non-empty id, so it is absent otherwise.
			if(!TextUtils.isEmpty(taskId)){
				obj.put("taskId", taskId);
			}
			Mylog.getIns().i("播放: 提交进度 knowledgeID=" + knowledgeID + " viewUrl="
					+ viewUrl + " context="
					+ App.getAccountModule().getContext() + " studyTime="
					+ seconds + " progress=" + progress+" taskId="+taskId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		try
		{
			map.put("knowledgeID", knowledgeID);
			map.put("viewUrl", viewUrl);
			map.put("context", App.getAccountModule().getContext());
			map.put("studyTime", seconds);
			// The map caps progress at 100, e.g. 104.5 is sent as 100.0; the JSON string from
			// BuildRequestData carries the raw value.
			if (progress >= 100f || progress >= 100d)
			{
				map.put("progress", 100d);
			}
			else
			{
				map.put("progress", progress);
			}
			String taskId = CommonUtil.getTaskId(App.instance, knowledgeID);
			if(!TextUtils.isEmpty(taskId)){
				map.put("taskId", taskId);
			}
			Mylog.getIns().i("播放: 提交进度 knowledgeID=" + knowledgeID + " viewUrl="
					+ viewUrl + " context="
					+ App.getAccountModule().getContext() + " studyTime="
					+ seconds + " progress=" + progress+" taskId="+taskId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData)
	{
		Log.e("StudyTrack", "responseData : " + responseData + "time span : "
				+ seconds);

		// Used only for success; failures go through sendEmptyMessage.
		Message msg = new Message();

		int i;
		try
		{
			// A reply that is not JSON or lacks an integer Result counts as a failure and returns
			// before the switch.
			i = new JSONObject(responseData).getInt("Result");
		}
		catch (JSONException e1)
		{
			handler.sendEmptyMessage(UPDATESTUDYTRACK_FAILED);
			e1.printStackTrace();
			return;
		}
		switch (i)
		{
		case 1:
			// 提交成功
			msg.what = UPDATESTUDYTRACK_SUCCESS;
			handler.sendMessage(msg);
			break;
		case 2:
		case 3:
		default:
			// 提交失败
			handler.sendEmptyMessage(UPDATESTUDYTRACK_FAILED);
			break;
		}
	}
}
