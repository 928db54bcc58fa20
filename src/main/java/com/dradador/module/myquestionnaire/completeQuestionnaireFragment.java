/*
 * Reuses the questionnaire list but fetches the "complete" status and shows rows in adapter mode
 * 1. A tap opens the chosen questionnaire with OP=View and the answer's AnswerUserID, so the page
 * is for viewing rather than editing.
 */
package com.dradador.module.myquestionnaire;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.myquestionnaire.adapter.QuestinonnaireAdapter;
import com.dradador.module.myquestionnaire.domain.Questinnaire;
import com.dradador.module.myquestionnaire.request.GetQuestionnaireRequest;
import com.dradador.module.util.CommonUtil;

public class completeQuestionnaireFragment extends UncompleteQuestionnaireFragment {

	@Override
	public void sendRequest(int startIndex) {
		GetQuestionnaireRequest request = new GetQuestionnaireRequest(mhandler,"complete",startIndex+"");
		request.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MyQuerstionnaireDetailUI.class);
		// Uses the row id directly as the list index, unlike the parent, which uses position-1.
		Questinnaire questinnaire = list.get((int)id);
		String classid = questinnaire.ID;
		String AnswerUserID = questinnaire.AnswerUserID;
		String webUrl ;
		// English selects the /en/ form page. Both templates have five slots: base, name, orgcode,
		// ID and AnswerUserID.
		if(CommonUtil.isEnglish()){
			webUrl = "%1$s" +CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%2$s&orgcode=%3$s&from=/en/wjdc/wjfillinphone.htm&ID=%4$s&AnswerUserID=%5$s&OP=View";
		}else{
			webUrl = "%1$s" +CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%2$s&orgcode=%3$s&from=/wjdc/wjfillinphone.htm&ID=%4$s&AnswerUserID=%5$s&OP=View";
		}
		// The name slot takes the account ID with no fallback to the saved user name, unlike the
		// parent class.
		intent.putExtra("url", String.format(webUrl, Global.getProperty("h5"), App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode(), classid, AnswerUserID));
		startActivity(intent);
	}

	@Override
	public AbsAdapter<Questinnaire> getAdapter() {
		return new QuestinonnaireAdapter(getActivity(), mhandler,1);
	}
}
