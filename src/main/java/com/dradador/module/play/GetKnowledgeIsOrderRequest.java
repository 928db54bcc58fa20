/*
 * Builds a server request carrying a knowledge ID, a view URL and the account context taken from
 * App.getAccountModule(), and reports the integer reply to a Handler. The same three keys go into
 * both a JSON string and a post map, so either form the base AbsRequest sends carries identical
 * data. onReceiveData reads the integer "Data" field from the response and posts it as the message
 * object with what = 10, or posts what = -10 if the response cannot be parsed.
 */
package com.dradador.module.play;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetKnowledgeIsOrderRequest extends AbsRequest
{
	private String viewUrl;

	private String knowledgeID;

	public GetKnowledgeIsOrderRequest(String action, Handler handler,
			String knowledgeID, String viewUrl)
	{
		super(action, handler);
		this.knowledgeID = knowledgeID;
		this.viewUrl = viewUrl;
	}

	/**
	 * Values go in as-is, so a null knowledgeID or viewUrl leaves that key out of the JSON; a
	 * JSONException is only printed, and the possibly partial object is still returned.
	 */
	@Override
	protected String BuildRequestData() throws CommonException
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("knowledgeID", knowledgeID);
			json.put("viewUrl", viewUrl);
			json.put("context", App.getAccountModule().getContext());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * A reply such as {"Data":1} yields a message with what 10 and obj 1; a missing or non-integer
	 * "Data" falls into the catch, so the handler receives -10 with no payload.
	 */
	@Override
	protected void onReceiveData(String responseData)
	{
		Message msg = new Message();
		try
		{
			JSONObject resultJson = new JSONObject(responseData);
			msg.what = 10;
			msg.obj = resultJson.getInt("Data");
		}
		catch (JSONException e)
		{
			msg.what = -10;
			e.printStackTrace();
		}

		handler.sendMessage(msg);
	}
}
