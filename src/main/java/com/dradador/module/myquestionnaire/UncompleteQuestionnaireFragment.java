/*
 * Lists questionnaires with the "uncomplete" status one page at a time, and opens the tapped one
 * in the detail web screen for filling in. sendRequest asks the server for a page from a start
 * index and gets its reply through mhandler. getAdapter builds the row adapter in mode 0, which
 * hides the not-complete badge. completeQuestionnaireFragment extends this class and replaces the
 * request, the click handling and the adapter mode.
 */
package com.dradador.module.myquestionnaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.PaginationFragment;
import com.dradador.module.myquestionnaire.adapter.QuestinonnaireAdapter;
import com.dradador.module.myquestionnaire.domain.Questinnaire;
import com.dradador.module.myquestionnaire.request.GetQuestionnaireRequest;
import com.dradador.module.util.CommonUtil;

public class UncompleteQuestionnaireFragment extends PaginationFragment<Questinnaire>{


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View localView = super.onCreateView(inflater, container, savedInstanceState);
        return localView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MyQuerstionnaireDetailUI.class);
        // Subtracts one from the list position, so tapping position 1 reads list item 0.
        String classid = list.get(position-1).ID;
        String userName=App.getPrefModule().getAccountID();
        // When the account ID is null or empty, the name saved in the "plan" preferences is used
        // instead.
        if (TextUtils.isEmpty(userName)){
            userName=getUserName();
        }
        String webUrl ;
        // %1$s is the h5 base from Global properties, followed by the common path. The slots %2$s
        // to %4$s take the user name, the org code and the questionnaire ID, and the from part
        // sits between them. OP=Edit opens the form for filling in.
        webUrl= String.format("%1$s" +CommonUtil.getCommon()+"/MobileLoginNew.ashx?name=%2$s&orgcode=%3$s&"+CommonUtil.getFrom()+"/wjdc/wjfillinphone.htm&ID=%4$s&OP=Edit", Global.getProperty("h5"),userName, App.getPrefModule().getOrgCode(),classid);
        intent.putExtra("url", webUrl);
        App.getPrefModule().getDomainUrl();
        App.getPrefModule().getOrgCode();
        Log.e("english","5url="+webUrl);
        startActivity(intent);
    }

    @Override
    public void sendRequest(int startIndex) {
        GetQuestionnaireRequest request = new GetQuestionnaireRequest(mhandler,"uncomplete",startIndex+"");
        request.start();
    }
    @Override
    public AbsAdapter<Questinnaire> getAdapter() {
        return new QuestinonnaireAdapter(getActivity(), mhandler,0);
    }
    /*
    获取用户名
     */
    private String getUserName(){
        // Mode 0 is MODE_PRIVATE. An empty string comes back when no userName was ever saved.
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("plan",0);
        String username=sharedPreferences.getString("userName","");
        return username;
    }
}
