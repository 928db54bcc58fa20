/*
 * Sends the account context and catalog ID, then reports the result to the handler as an empty
 * message.
 */
package com.dradador.module.findknowledge.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.platform.request.AbsYxtRequest;

import org.json.JSONObject;

/**
 * 关注目录: 13 when the server accepts it, -13 otherwise.
 */
public class AttentionKnowledgeCatalog extends AbsYxtRequest {

	private String catalogID;

	public AttentionKnowledgeCatalog(Handler handler, String catalogID) {
		super("AttentionKnowledgeCatalog", handler);
		this.catalogID = catalogID;
	}

	@Override
	public void buildRequest() throws CommonException {
		params.put("context", App.getAccountModule().getContext());
		params.put("catalogID", catalogID);
	}

	@Override
	public void handleResponse(String response) {
		boolean ok = false;
		try {
			// Any Result other than the string "0" counts as success. A null response, bad JSON or
			// a missing Result key leaves ok false and sends -13.
			ok = response != null && !"0".equals(new JSONObject(response).getString("Result"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(ok ? 13 : -13);
	}
}
