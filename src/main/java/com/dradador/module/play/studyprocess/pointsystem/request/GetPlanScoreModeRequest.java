/*
 * Asks which scoring mode applies to the knowledge item behind a self-study plan view URL, and
 * reports it to the Handler along with the item's title. Unlike the other requests here, it goes
 * through AbsYxtRequest: it names the service method and puts the context and view URL into params
 * in buildRequest.
 */
package com.dradador.module.play.studyprocess.pointsystem.request;

import android.os.Handler;
import android.os.Message;

import com.dradador.common.CommonException;
import com.dradador.module.App;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.dradador.module.play.studyprocess.PointSystemStudyTrackHelper;
import com.dradador.module.util.Mylog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自学计划：积分进度头部的积分规则
 */
public class GetPlanScoreModeRequest extends AbsYxtRequest{
	public static final int GETPLANSCOREMODE_SUCCESS = 132;
	public static final int GETPLANSCOREMODE_FAILED = 134;
	/**
	 * 当前知识的名称
	 */
	public static final int FEEDBACK_LAST_TITLE = 135;
	private String viewUrl;
	
	public GetPlanScoreModeRequest(String viewUrl, Handler handler) {
		super("GetPlanScoreMode", handler);
		this.viewUrl = viewUrl;
	}
	
	@Override
	public void handleResponse(String res) {
		PointSystemStudyTrackHelper.PlanScoreInfo info = new PointSystemStudyTrackHelper.PlanScoreInfo();
		try {
			Mylog.getIns().e("GetPlanScoreMode: res="+res);
			JSONObject obj =new JSONObject(res);
			JSONObject data = obj.getJSONObject("Data");
			int result = obj.getInt("Result");
			// The title goes out before Result is checked, so the Handler gets FEEDBACK_LAST_TITLE
			// even on failure. A missing Data, Result or title sends only the failure code, while
			// a key missing later sends the failure code after the title.
			String KnowledgeTitle = data.getString("KnowledgeTitle");
			Message newMsg=new Message();
			newMsg.what=FEEDBACK_LAST_TITLE;
			newMsg.obj=KnowledgeTitle;
			handler.sendMessage(newMsg);
			// Result 0 means failure; any other value fills the PlanScoreInfo from Data.
			if (result==0) {
				handler.sendEmptyMessage(GETPLANSCOREMODE_FAILED);
			}else {
				info.GetScoreMode = data.getInt("GetScoreMode");
				info.IsPlanKnowledge = data.getBoolean("IsPlanKnowledge");
				info.IsCommented = data.getBoolean("IsCommented");
				info.IsExpried = data.getInt("IsExpried");
				Message msg = new Message();
				msg.obj = info;
				msg.what = GETPLANSCOREMODE_SUCCESS;
				handler.sendMessage(msg);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(GETPLANSCOREMODE_FAILED);
		}
	}
	
	@Override
	public void buildRequest() throws CommonException {
		params.put("context", App.getAccountModule().getContext());
		params.put("viewUrl", viewUrl);
	}
}
