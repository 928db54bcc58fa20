/*
 * Shows one merged list of push messages, newest first, and opens a message's detail screen when a
 * row is tapped. The fragment registers with JpushMessageModule in onCreate so that notifyMsg runs
 * when messages change. onResume, setUserVisibleHint (when becoming visible) and notifyMsg all
 * rebuild the shared list the same way. Each rebuild collects the messages of every type in the
 * types array, sorts them by creation date, and then shows either the list or the empty view.
 */
package com.dradador.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradador.elearning.zte.R;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.msg.JpushMessageModule;
import com.dradador.module.msg.MessageDetailActivity;
import com.dradador.module.msg.adapter.JpushMsgAdapter;
import com.dradador.module.msg.bean.MessageBean;
import com.dradador.module.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class NewMessageListFragment extends BaseFragment implements JpushMessageModule.JpushMsgListener{

    private LinearLayout linearLayout;
    private ListView msg_list;
    private JpushMsgAdapter mAdapter;
    /**
     * The fragment clears and refills this one list in place on every rebuild and hands the same
     * instance to the adapter once, so a refresh only needs notifyDataSetChanged rather than a new
     * setList call.
     */
    private List<MessageBean> lists = new ArrayList<MessageBean>();
    /**
     * Message types are fetched in this order before sorting; because the sort swaps only on a
     * strict date difference, messages with equal dates stay in this type order.
     */
    private int[] types = new int[]{
            500,
            400,
            200,
            600,
            100,
            300,
    };
    private String TAG = "JPush";


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_fragment, container, false);
		msg_list = (ListView) view.findViewById(R.id.msg_list);
        linearLayout = (LinearLayout) view.findViewById(R.id.emptyview);
		mAdapter = new JpushMsgAdapter(getActivity());
		mAdapter.setList(lists);
		msg_list.setAdapter(mAdapter);
		initTitle();
        msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                // The row position indexes the list directly, so tapping relies on the adapter
                // presenting the list in the same order as it is held here.
                intent.putExtra("url", lists.get(position).getContentUrl());
                intent.putExtra("msgID", lists.get(position).getMsgID());
                // Tells the detail screen it was opened from the message list.
                intent.putExtra("fromMsg", true);
				Mylog.getIns().i("多语言: H5URL11 ="+lists.get(position).getContentUrl());
				startActivity(intent);
            }
        });
        return view;
	}

	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Registration happens once per fragment instance, before any view exists, so
	        // notifyMsg can be called even while the fragment is not on screen.
	        JpushMessageModule.getModule().addListener(this);
		}
	
    @Override
    public void onResume() {
        // The list is cleared first so that repeated resumes do not append duplicate copies of the
        // same messages.
        lists.clear();
        for (int i = 0; i < types.length; i++) {
            List<MessageBean> temp = JpushMessageModule.getModule().getMsgForType(types[i]);
            // A type with no stored messages can come back as null and is skipped rather than
            // added.
            if(temp!=null){
                lists.addAll(temp);
            }
        }

        // sort by create date, newest first
        for (int i = 0; i < lists.size() - 1; i++){
            for (int j = 0; j < lists.size() - 1 - i; j++){
                // This is a bubble sort. Adjacent items swap when the earlier one has the smaller
                // date, so newer dates move toward index 0. For example, dates [1, 3, 2] become
                // [3, 1, 2] and then [3, 2, 1] during the first pass.
                if (lists.get(j).getCreateDate().compareTo(lists.get(j + 1).getCreateDate()) < 0){
                    MessageBean tempMessageBean = new MessageBean();
                    tempMessageBean = lists.get(j);
                    lists.set(j , lists.get(j + 1));
                    lists.set(j + 1 , tempMessageBean);
                }
            }
        }
        // With no messages the empty view replaces the list, and the adapter is not notified in
        // that branch.
        if(lists.size()==0){
            linearLayout.setVisibility(View.VISIBLE);
            msg_list.setVisibility(View.GONE);
        }
        else
        {
            linearLayout.setVisibility(View.GONE);
            msg_list.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	    	super.setUserVisibleHint(isVisibleToUser);
	    	// This block is the same rebuild as in onResume, run only when the hint turns visible,
	    	// so switching back to this page shows current data without a resume.
	    	if(isVisibleToUser)
	    	{
	    		lists.clear();
				for (int i = 0; i < types.length; i++) {
					List<MessageBean> temp = JpushMessageModule.getModule().getMsgForType(types[i]);
					if(temp!=null){
						lists.addAll(temp);
					}
				}
			    for (int i = 0; i < lists.size() - 1; i++){
	                for (int j = 0; j < lists.size() - 1 - i; j++){
	                    if (lists.get(j).getCreateDate().compareTo(lists.get(j + 1).getCreateDate()) < 0){
	                        MessageBean tempMessageBean = new MessageBean();
	                        tempMessageBean = lists.get(j);
	                        lists.set(j , lists.get(j + 1));
	                        lists.set(j + 1 , tempMessageBean);
	                    }
	                }
	            }
			
				if(lists.size()==0){
					linearLayout.setVisibility(View.VISIBLE);
					msg_list.setVisibility(View.GONE);
				}
				else
				{
					linearLayout.setVisibility(View.GONE);
					msg_list.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
				
	    	}
	    }

    
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }

    
		private void initTitle() {
			
		}
		
	
		 /**
		  * The type, status and msgID arguments are ignored; any notification triggers a full
		  * rebuild of every type.
		  */
		 @Override
			public void notifyMsg(int type, int status, String msgID) {
			 
			 Log.d(TAG, "[MyReceiver]开始刷新页面：");
			 
  			 lists.clear();
			 for (int i = 0; i < types.length; i++) {
					List<MessageBean> temp = JpushMessageModule.getModule().getMsgForType(types[i]);
					if(temp!=null){
						lists.addAll(temp);
					}
			 }
			 
			 // Logs the merged count before sorting; the second log after sorting prints the same
			 // size, since the sort only reorders.
			 Log.d(TAG, "[MyReceiver]1lists.size()="+lists.size());
			 
			 
			 
				 for (int i = 0; i < lists.size() - 1; i++){
		                for (int j = 0; j < lists.size() - 1 - i; j++){
		                    if (lists.get(j).getCreateDate().compareTo(lists.get(j + 1).getCreateDate()) < 0){
		                        MessageBean tempMessageBean = new MessageBean();
		                        tempMessageBean = lists.get(j);
		                        lists.set(j , lists.get(j + 1));
		                        lists.set(j + 1 , tempMessageBean);
		                    }
		                }
				 }
				 
				 Log.d(TAG, "[MyReceiver]2lists.size()="+lists.size());
				 if(lists.size()==0){
						linearLayout.setVisibility(View.VISIBLE);
						msg_list.setVisibility(View.GONE);
					}
					else
					{
						linearLayout.setVisibility(View.GONE);
						msg_list.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					}
		}

}
