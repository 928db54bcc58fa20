/*
 * Sends a domain name to the check-domain URL and turns the Data object in the reply into a Guide,
 * which goes to the handler with code 10. BuildRequestData and buildPostMap carry the same three
 * fields, one as JSON text and one as a map. Which of the two is sent is decided outside this
 * class. A reply that cannot be parsed produces code -19.
 */
package com.dradador.module.guide.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;
import com.dradador.module.guide.domain.Guide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDomain extends AbsRequest {

	private String domain;
	public CheckDomain(Handler handler, String domain) {
		super(URLUtil.URL_CHECKDOMAIN, handler);
		this.domain = domain;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "YOUR_API_KEY");
			obj.put("domainName", domain);
			obj.put("extInfo", "Elearning");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("key", "YOUR_API_KEY");
			map.put("domainName", domain);
			map.put("extInfo", "Elearning");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		
		try {
			// If Data or any of the three keys is missing, getJSONObject or getString throws, so
			// the handler gets -19 and never a partial Guide.
			JSONObject obj = new JSONObject(responseData);
			obj = obj.getJSONObject("Data");
			Message message=null;
			if(obj != null){
				Guide config = new Guide();
				config.OrgID = obj.getString("OrgID");
				config.OrgCode = obj.getString("OrgCode");
				config.OrgName = obj.getString("OrgName");
				
				// 10: 域名校验成功
				message = handler.obtainMessage(10,config);
			}else{
				message = handler.obtainMessage(-10);
			}
			// Delivers the message to the handler passed in the constructor.
			message.sendToTarget();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// -19: 数据解析失败
			Message message = handler.obtainMessage(-19);
			message.sendToTarget();
		}
		
	}

}
