/*
 * Sends the session context and a view URL to the given endpoint to add an item to the user's
 * favorites, then reports the outcome to the handler. buildRequest fills params, which the base
 * request then sends. handleResponse reads the Result field of the JSON reply. A value of "0"
 * sends ADDTOMYFAVORITE_FAILED with a failure string, and any other value sends
 * ADDTOMYFAVORITE_RESULT with a saved string.
 */
package com.dradador.module.common.knowledgedetail.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.platform.request.AbsYxtRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏课程
 */
public class AddToMyFavoriteRequest extends AbsYxtRequest {
	 public static final int ADDTOMYFAVORITE_RESULT = 519;
	 
	 public static final int ADDTOMYFAVORITE_FAILED=529;
	 private  String viewUrl;
	
		  

	public AddToMyFavoriteRequest(String url,String viewUrl, Handler handler) {
		super(url, handler);
	    this.viewUrl=viewUrl;
	}

	@Override
	public void handleResponse(String res) {
		// Each outcome gets a fresh Message whose obj carries localized text for the UI to show.
		Message result = new Message();
		String success="";
		try {
			JSONObject resultJSon = new JSONObject(res);
			success = resultJSon.getString("Result");
	         // Result is compared as text; Android's getString turns a numeric 0 into "0", so
	         // either form counts as failure.
	         if(success.equals("0")){
	        	 result.what = ADDTOMYFAVORITE_FAILED;
					result.obj = App.getInstance().getString(
							R.string.fail_favorate);
					handler.sendMessage(result);
	         }else{
				result.obj = App.getInstance().getString(
						R.string.save_favorate);
				result.what = ADDTOMYFAVORITE_RESULT;
				handler.sendMessage(result);
	         }

		} catch (JSONException e) {
			  // If parsing fails or Result is missing, success is still empty here, so the
			  // failure message is sent from the else branch.
			  if(success.equals("0")){
		        	 result.what = ADDTOMYFAVORITE_FAILED;
						result.obj = App.getInstance().getString(
								R.string.fail_favorate);
						handler.sendMessage(result);
		         }else{
			e.printStackTrace();
			result.what = ADDTOMYFAVORITE_FAILED;
			result.obj = App.getInstance().getString(
					R.string.fail_favorate);
			handler.sendMessage(result);
			  }
		}
	}

	@Override
	public void buildRequest() throws CommonException {
		// params is filled here rather than in the constructor, so the account context is read
		// when the request is built.
		params.put("context", App.getAccountModule().getContext());
		params.put("viewUrl", viewUrl);
	}

}
