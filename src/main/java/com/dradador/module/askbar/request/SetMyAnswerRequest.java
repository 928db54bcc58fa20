/*
 * Posts an answer to a question with optional image attachments and hands the server's reply to a
 * Handler. Both request builders send the same fields, with each attachment URL cut down to its
 * part from "Media" onward. onReceiveData parses Data into a Reply and posts it with what 10. On
 * failure it posts what -10 with no obj.
 */
package com.dradador.module.askbar.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.askbar.bean.QuestionAttachBean;
import com.dradador.module.askbar.bean.Reply;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.common.URLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetMyAnswerRequest extends AbsRequest {
	/**
	 * FormId holds the question id passed to the constructor.
	 */
	private String FormId, txtAnswerContent;
	private List<QuestionAttachBean> hidImageURLasks;

	public SetMyAnswerRequest(String questionId, String txtAnswerContent,
			Handler handler, List<QuestionAttachBean> hidImageURLasks) {
		super(URLUtil.SERVER_IP + "SetMyAnswer", handler);
		this.hidImageURLasks = hidImageURLasks;
		this.FormId = questionId;
		this.txtAnswerContent = txtAnswerContent;
	}

	@Override
	protected String BuildRequestData() throws CommonException {
		JSONObject obj = new JSONObject();
		try {
			obj.put("context", App.getAccountModule().getContext());
			obj.put("FormId", FormId);
			obj.put("txtAnswerContent", txtAnswerContent);
			if (hidImageURLasks != null && hidImageURLasks.size() > 0) {
				// Keys are numbered by list position, so an entry with an empty url leaves a gap:
				// urls [a, empty, c] give only hidImageURLask1 and hidImageURLask3.
				for (int i = 0; i < hidImageURLasks.size(); i++) {
					// For "x/Media/p.jpg" the value is "Media/p.jpg". A url without "Media" makes
					// indexOf return -1 and substring throw, and the catch then drops that
					// attachment and every later one.
					if (!TextUtils.isEmpty(hidImageURLasks.get(i).url))
						obj.put("hidImageURLask"
								+ (i + 1),
								hidImageURLasks
										.get(i).url.substring(hidImageURLasks
										.get(i).url.indexOf("Media")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	protected Map<String, Object> buildPostMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("context", App.getAccountModule().getContext());
			map.put("FormId", FormId);
			map.put("txtAnswerContent", txtAnswerContent);
			if (hidImageURLasks != null && hidImageURLasks.size() > 0) {
				for (int i = 0; i < hidImageURLasks.size(); i++) {
					if (!TextUtils.isEmpty(hidImageURLasks.get(i).url))
						map.put("hidImageURLask"
								+ (i + 1),
								hidImageURLasks
										.get(i).url.substring(hidImageURLasks
										.get(i).url.indexOf("Media")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onReceiveData(String responseData) {
		Message msg = new Message();
		try {
			JSONObject obj = new JSONObject(responseData);
			JSONObject data = obj.getJSONObject("Data");
			Reply result = JsonUtils.fromJson(data.toString(), Reply.class);

			msg.what = 10;
			msg.obj = result;
			handler.sendMessage(msg);
		} catch (Exception e) {
			msg.what = -10;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}
}
