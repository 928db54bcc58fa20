/*
 * Base for one HTTP request run as a Runnable. start queues it with ThreadModule, and run checks
 * the network, posts the subclass's buildPostMap through HttpsUtils and parses the reply. A reply
 * whose Result is "0", or that fails to parse, is reported to the handler as -10 or broadcast as
 * com.dradador.dataexception. No network or an I/O failure sends -18, and any other reply goes to
 * onReceiveData. These are the codes AbsFragment's handler acts on.
 */
package com.dradador.module.base;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradador.common.CommonException;
import com.dradador.common.ThreadModule;
import com.dradador.common.util.HttpsUtils;
import com.dradador.common.util.Mylog;
import com.dradador.module.App;
import com.dradador.module.Framework;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class AbsRequest implements Runnable {
	/**
	 * Connect and read timeouts of 10 000 ms, applied only in sendHttpRequest's HttpClient setup.
	 */
	private final int TIMEOUT_CONNECTION = 1000 * 10;
	private final int TIMEOUT_SOCKET = 1000 * 10;
	protected Handler handler;
	protected String url;
	/**
	 * Cleared when a send fails so run skips onResponse; nothing sets it back to true, so a later
	 * run of the same instance would also skip parsing.
	 */
	boolean sendHttpRequest = true;

	public AbsRequest(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	/**
	 * Builds a JSON POST from BuildRequestData with a UTF-8 body and a JSON accept header; any
	 * failure sends -18 and clears the flag.
	 */
	private String sendHttpRequest() {
		String response = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		    HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);

			HttpClient client = new DefaultHttpClient(params);
			HttpPost post = new HttpPost(url);
			String json = BuildRequestData();

			StringEntity se = new StringEntity(json, "UTF-8");

			se.setContentType("application/json;charset=UTF-8");
			post.setEntity(se);
			post.setHeader("accept", "application/json");
			post.setHeader("Content-Type", "application/json;charset=UTF-8");

			HttpResponse resp = client.execute(post);
			response = EntityUtils.toString(resp.getEntity(), "UTF-8");
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			sendHttpRequest = false;
			Message message = handler.obtainMessage(-18);
			message.sendToTarget();
			e.printStackTrace();
		}
		return response;
	}

	private String sendHttpsRequest() {
		String response = null;
		try {
			// buildPostMap is called again below for logging, so it should return the same map
			// each time and have no side effects.
			response = HttpsUtils.getInstance().post(App.getInstance().getApplicationContext(),url,buildPostMap());
			String mapString = "";
			// Errors while logging are swallowed so they never discard a response already
			// received.
			try{
				Map<String, Object> postMap = buildPostMap();
				if(postMap != null && postMap.containsKey("context")){
					mapString += "context = " + postMap.get("context");
				}
				if(postMap != null && postMap.containsKey("positionID")){
					mapString += "positionID = " + postMap.get("positionID");
				}
				
				Mylog.getIns().e("岗位: url= " + url + " mapString=" + mapString + " responseJson=" + response);
			}catch(Exception e){
				
			}
		} catch (IOException e) {
			// Only IOException is caught here; the handler gets -18 and run then skips onResponse.
			sendHttpRequest = false;
			Message message = handler.obtainMessage(-18);
			message.sendToTarget();
			e.printStackTrace();
		}
		return response;
	}

	public void start() {
		// The request goes through ThreadModule's queue instead of running on the calling thread.
		ThreadModule threadModule = (ThreadModule) Framework
				.getModule(ThreadModule.class);
		threadModule.addHttpRequest(this);
	}

	private void noNetwork() {
		Message msg = handler.obtainMessage();
		msg.what = -18;
		handler.sendMessage(msg);
	}

	private void onResponse(String result) {
		Message msg = new Message();
		String errorMessage = "";
		try {
			JSONObject o = new JSONObject(result);
			errorMessage = o.getString("Msg");
			// Result "0" means failure. A Msg containing the illegal-request marker only
			// broadcasts com.dradador.dataexception and sends nothing to the handler. Any other
			// Msg goes to the handler as -10.
			if (o.getString("Result").equals("0")) {
				if(!TextUtils.isEmpty(errorMessage) && 
						errorMessage.contains("非法请求")){
					App.instance.sendBroadcast(new Intent("com.dradador.dataexception"));
					return ;
				}
				msg.obj = errorMessage;
				msg.what = -10;
				handler.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// errorMessage is still empty when parsing failed before Msg was read; then the
			// broadcast goes out and the handler gets -10 with a null obj. A later failure passes
			// the Msg text along instead.
			if (TextUtils.isEmpty(errorMessage)) {
				App.instance.sendBroadcast(new Intent("com.dradador.dataexception"));
			} else {
				msg.obj = errorMessage;
			}
			msg.what = -10;
			handler.sendMessage(msg);
			return;
		}
		onReceiveData(result);
	}

	@Override
	public void run() {
		if (!App.getNetModule().isAvailable()) {
			noNetwork();
		} else {
			String responseJson = sendHttpsRequest();
			// The null response from a failed send is never parsed, because the failure path
			// clears the flag first.
			if (sendHttpRequest)
				onResponse(responseJson);
		}
		
	}

	protected abstract String BuildRequestData()
			throws CommonException;

	protected abstract void onReceiveData(String result);
	
	protected abstract Map<String, Object> buildPostMap();
}
