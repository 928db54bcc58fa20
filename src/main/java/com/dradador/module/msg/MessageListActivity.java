/*
 * Lists the stored messages of the one type passed in the "type" extra and reloads them on every
 * resume. A tap opens MessageDetailActivity with that item's content URL and msgID.
 */
package com.dradador.module.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.msg.adapter.JpushMsgAdapter;
import com.dradador.module.msg.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends AbsActivity {
	private ListView msg_list;
	private JpushMsgAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so onResume refills it in place and calls
	 * notifyDataSetChanged rather than replacing it.
	 */
	private List<MessageBean> lists = new ArrayList<MessageBean>();
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.msg_fragment);
		 
		msg_list = (ListView) findViewById(R.id.msg_list);
		
		mAdapter = new JpushMsgAdapter(this);
		
		mAdapter.setList(lists);
		
		msg_list.setAdapter(mAdapter);
		initTitle();
		
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//已读状态在跳转到详情页时更改
				Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
				//把数据传换进去
				intent.putExtra("url", lists.get(position).getContentUrl());
				intent.putExtra("msgID", lists.get(position).getMsgID());
				startActivity(intent);
			}
			
		});
		
	}
	
	@Override
	protected void onResume() {
		// A missing "type" extra gives -1; a null result from getMsgForType leaves the list empty.
		List<MessageBean> temp = JpushMessageModule.getModule().getMsgForType(getIntent().getIntExtra("type",-1));
		lists.clear();
		if(temp!=null){
			lists.addAll(temp);
		}
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	private void initTitle(){
		// Codes 100 to 600 each map to a fixed title. Any other value, including the -1 used when
		// the extra is missing, gets the unknown title.
		int type = getIntent().getIntExtra("type",-1);
		switch (type) {
		case 100:
			mTitle = "消息订阅";
			break;
		case 200:
			mTitle = "站内信";
			break;
		case 300:
			mTitle = "系统通知";
			break;
		case 400:
			mTitle = "提醒";
			break;
		case 500:
			mTitle = "公告";
			break;
		case 600:
			mTitle = "知识推荐";
			break;
		default:
			mTitle = "未知";
			break;
		}
		setTitle(mTitle);
		initActionbar();
	}
}
