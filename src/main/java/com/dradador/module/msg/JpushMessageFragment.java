package com.dradador.module.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.account.AccountModule;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.msg.JpushMessageModule.MsgProperty;
import com.dradador.module.msg.adapter.MessageTypeAdapter;
import com.dradador.module.msg.bean.MsgSummary;

import java.util.ArrayList;
import java.util.List;

public class JpushMessageFragment extends BaseFragment implements
		JpushMessageModule.JpushMsgListener, AccountModule.AccountListener {

	private static List<MsgSummary> lists = new ArrayList<MsgSummary>();
	private ListView msg_list;
	private MessageTypeAdapter mAdapter = null;

	public JpushMessageFragment() {
		App.getAccountModule().addListener(this);
	}

	// 加载界面信息
	private void init() {
		MsgSummary summarySubscribe = new MsgSummary();
		summarySubscribe.title = "消息订阅";
		summarySubscribe.type = MsgProperty.Subscribe;
		summarySubscribe.newCount = JpushMessageModule.getModule()
				.getnewCountForType(MsgProperty.Subscribe);

		MsgSummary summarySiteMessage = new MsgSummary();
		summarySiteMessage.title = "站内信";
		summarySiteMessage.type = MsgProperty.SiteMessage;
		summarySiteMessage.newCount = JpushMessageModule.getModule()
				.getnewCountForType(MsgProperty.SiteMessage);

		MsgSummary summaryNotice = new MsgSummary();
		summaryNotice.title = "系统通知";
		summaryNotice.type = MsgProperty.Notice;
		summaryNotice.newCount = JpushMessageModule.getModule()
				.getnewCountForType(MsgProperty.Notice);

		MsgSummary summaryRemind = new MsgSummary();
		summaryRemind.title = "提醒";
		summaryRemind.type = MsgProperty.Remind;
		summaryRemind.newCount = JpushMessageModule.getModule()
				.getnewCountForType(MsgProperty.Remind);

		MsgSummary summaryPlacard = new MsgSummary();
		summaryPlacard.title = "公告";
		summaryPlacard.type = MsgProperty.Placard;
		summaryPlacard.newCount = JpushMessageModule.getModule()
				.getnewCountForType(MsgProperty.Placard);

		MsgSummary summaryRecommendKnowledge = new MsgSummary();
		summaryRecommendKnowledge.title = "知识推荐";
		summaryRecommendKnowledge.type = MsgProperty.RecommendKnowledge;
		summaryRecommendKnowledge.newCount = JpushMessageModule.getModule()
				.getnewCountForType(MsgProperty.RecommendKnowledge);

		lists.clear();
		lists.add(summarySubscribe);
		lists.add(summarySiteMessage);
		lists.add(summaryNotice);
		lists.add(summaryRemind);
		lists.add(summaryPlacard);
		lists.add(summaryRecommendKnowledge);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_fragment, container, false);
		init();
		msg_list = (ListView) view.findViewById(R.id.msg_list);
		mAdapter = new MessageTypeAdapter(getActivity());
		mAdapter.setList(lists);
		msg_list.setAdapter(mAdapter);
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgSummary item = lists.get(position);
				Intent intent = new Intent(getActivity(),
						MessageListActivity.class);
				intent.putExtra("type", item.type);
				getActivity().startActivity(intent);
			}
		});
		JpushMessageModule.getModule().addListener(this);
		return view;
	}

	@Override
	public void notifyMsg(int type, int status, String msgID) {

		for (MsgSummary s : lists) {
			if (s.type == type) {
				if (status == JpushMessageModule.STATUS_ADD)
					s.newCount++;
				else
					s.newCount--;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLogin() {
		init();
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onLogfail() {
	}

	@Override
	public void onLogerror() {
	}

	@Override
	public void onValidateFail() {
	}

	@Override
	public void onCodeError() {

	}

	@Override
	public void onAccountsDisabled() {
	}
}
