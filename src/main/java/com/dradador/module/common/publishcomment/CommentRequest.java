/*
 * Sends a finished comment, the JSON string built by CommentFragment.getCondition, to the
 * publish-comment URL and reports the outcome to the caller's handler. BuildRequestData and
 * buildPostMap carry the same fields, one as JSON text and one as a parameter map: the account
 * context, the comment and, when CommonUtil.isEnglish() is true, extInfo "1".
 */
package com.dradador.module.common.publishcomment;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest extends AbsRequest {

	private String comment;
    
	public CommentRequest(Handler handler,String comment) {
	   super(URLUtil.URL_PUBLISHCOMMENT, handler);
       this.comment=comment;  
	}
	
	@Override
	protected String BuildRequestData() throws CommonException {
		
        JSONObject jObject = new JSONObject();
		try {
			jObject.put("context", App.getAccountModule().getContext());
			jObject.put("comment", comment);
			if (CommonUtil.isEnglish()) {
				jObject.put("extInfo", "1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return jObject.toString();
	}
	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		try {
			paramsMap.put("context", App.getAccountModule().getContext());
			paramsMap.put("comment", comment);

			if (CommonUtil.isEnglish()) {
				paramsMap.put("extInfo", "1");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsMap;
	}
	@Override
	protected void onReceiveData(String responseData) {
		    JSONObject jObject = null;
			try {
				jObject = new JSONObject(responseData);
				Message msg = handler.obtainMessage();
				String result=jObject.getString("Result");
				String message=jObject.getString("Msg");
				// Result "1" becomes message 10 and any other value becomes -10, with Msg as
				// msg.obj either way. If Result or Msg is absent, the exception is only printed
				// and no message is sent.
				if (!result.equals("1")) {
					msg.what = -10;
				} else {
					msg.what = 10;
				}
				msg.obj=message;
				handler.sendMessage(msg);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	}


}
