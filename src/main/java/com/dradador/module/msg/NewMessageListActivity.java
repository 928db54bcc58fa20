/*
 * Gathers the stored messages of all six types into one list, sorts it newest first on each
 * resume, and shows an empty view when there are none. A tap opens MessageDetailActivity with the
 * item's URL and msgID.
 */
package com.dradador.module.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.msg.adapter.JpushMsgAdapter;
import com.dradador.module.msg.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class NewMessageListActivity extends AbsActivity {
	private ListView msg_list;
	private LinearLayout linearLayout;
	private JpushMsgAdapter mAdapter;
	// 获取所有的数据排序后，按时间顺序展示
	private List<MessageBean> lists = new ArrayList<MessageBean>();
	/**
	 * These codes set the order of collection. After sorting, that order matters only for messages
	 * with equal create dates.
	 */
	private int[] types = { 500, 400, 200, 600, 100, 300 };

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.msg_fragment);

		msg_list = (ListView) findViewById(R.id.msg_list);
		// 信息为空的展示
		linearLayout = (LinearLayout) findViewById(R.id.emptyview);

		mAdapter = new JpushMsgAdapter(this);

		mAdapter.setList(lists);

		msg_list.setAdapter(mAdapter);
		initTitle();

		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewMessageListActivity.this, MessageDetailActivity.class);
				// 把数据传换进去
				intent.putExtra("url", lists.get(position).getContentUrl());
				// Sends the same extras as MessageListActivity; "fromMsg" is not set, so the
				// detail screen reads it as false.
				intent.putExtra("msgID", lists.get(position).getMsgID());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		lists.clear();
		List<MessageBean> temp = new ArrayList<MessageBean>();
		for (int i = 0; i < types.length; i++) {
			// Each type is fetched separately and appended; a null result for a type is skipped.
			temp = JpushMessageModule.getModule().getMsgForType(types[i]);
			if (temp != null) {
				lists.addAll(temp);
			}
		}
		// 重新排序
		for (int i = 0; i < lists.size() - 1; i++) {// 外层循环控制排序趟数
			for (int j = 0; j < lists.size() - 1 - i; j++) {// 内层循环控制每一趟排序多少次
				// 按创建时间降序
				if (lists.get(j).getCreateDate().compareTo(lists.get(j + 1).getCreateDate()) < 0) {
					MessageBean tempMessageBean = new MessageBean();
					tempMessageBean = lists.get(j);
					lists.set(j, lists.get(j + 1));
					lists.set(j + 1, tempMessageBean);
				}
			}
		}
		// With no messages the empty view replaces the list; otherwise the list is shown and the
		// adapter is refreshed.
		if (lists.size() == 0) {
			linearLayout.setVisibility(View.VISIBLE);
			msg_list.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.GONE);
			msg_list.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void initTitle() {
		// One title from a string resource is used, since this screen mixes every type.
		String mTitle = getString(R.string.my_message);
		setTitle(mTitle);
		initActionbar();
	}
}
