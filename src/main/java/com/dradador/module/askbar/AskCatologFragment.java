/*
 * Browses the knowledge catalog as up to three side-by-side list levels. The top level loads with
 * an empty parent id; getSubCataRequest records the next level and requests the picked row's
 * children. Replies arrive on mHandler, which copies them into the current level through
 * listViewSelect and hides the deeper lists. Inside the question board activity a row tap opens
 * the category detail screen. In any other host, a row tap or a failed child request returns the
 * chosen category's name and id with result code 4 and finishes the host.
 */
package com.dradador.module.askbar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dradador.android.widget.LoadingView;
import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.adapter.CatalogAdapter;
import com.dradador.module.askbar.bean.Catagory;
import com.dradador.module.askbar.request.GetKnowledgeCatalogRequest;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class AskCatologFragment extends BaseFragment implements OnItemClickListener {
    private View mView;
    /**
     * Level that the next reply fills: 0 for the top level, otherwise one past the level whose row
     * was picked.
     */
    protected int mIndex = 0;
    /**
     * Row picked in level mIndex-1, which onRequestFail returns if loading its children fails.
     */
    protected int listViewPosition = 0;
    /**
     * Staging list for the latest reply, emptied once it has been copied into a level.
     */
    private List<Catagory> list = new ArrayList<Catagory>();
    /**
     * The three per-level lists, added in onCreateView and kept as the same objects. They are
     * refreshed in place with clear and addAll, then notifyDataSetChanged.
     */
    protected List<List<Catagory>> Lists = new ArrayList<List<Catagory>>();
    private List<Catagory> listitem1=new ArrayList<Catagory>();
    private List<Catagory> listitem2=new ArrayList<Catagory>();
    private List<Catagory> listitem3=new ArrayList<Catagory>();
    private CatalogAdapter[] Adapters = new CatalogAdapter[3];
    /**
     * Per-level listeners used when the host is not the question board activity.
     */
    private OnItemClickListener[] clickListeners;
    @BindViews({
            R.id.first, R.id.second, R.id.third
    })
    ListView[] listviews;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On failure the staging list is emptied and the current level shown empty, then
                // onRequestFail steps back one level.
                case -10:
                    list = new ArrayList<Catagory>();
                    listViewSelect();
                    onRequestFail();
                    break;
                case 10:
                    list = (List<Catagory>) msg.obj;
                    listViewSelect();
                    break;
            }
        }
    };
    
    /**
     * Level 0 is a special case that always hides both deeper lists. Otherwise every level up to
     * mIndex is shown and the rest hidden. For example, after a tap in level 0, mIndex is 1, so
     * levels 0 and 1 show, level 2 hides, and the reply fills Lists[1].
     */
    private void listViewSelect() {
        if (mIndex >= 0) {
            if (mIndex == 0) {
                listviews[0].setVisibility(View.VISIBLE);
                Lists.get(0).clear();
                Lists.get(0).addAll(list);
                // Clearing after the copy keeps the staging list from carrying entries into the
                // next reply.
                list.clear();
                Adapters[0].notifyDataSetChanged();
                listviews[1].setVisibility(View.GONE);
                listviews[2].setVisibility(View.GONE);
            } else {
                for (int i = 0; i < listviews.length; i++) {
                    if (i <= mIndex) {
                        listviews[i].setVisibility(View.VISIBLE);
                    } else {
                        listviews[i].setVisibility(View.GONE);
                    }
                }
                if (mIndex <= listviews.length - 1) {
                    Lists.get(mIndex).clear();
                    Lists.get(mIndex).addAll(list);
                    list.clear();
                    Adapters[mIndex].notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.catagory_layout, container, false);
        // The listeners must exist before the loop below reads clickListeners[i].
        setItemClick();
        ButterKnife.bind(this,mView);
        Lists.add(listitem1);
        Lists.add(listitem2);
        Lists.add(listitem3);
        for (int i = 0; i < 3; i++) {
            Adapters[i] = new CatalogAdapter(this,getActivity(), i);
            Adapters[i].setList(Lists.get(i));
            // The loading view appears whenever a level's list is empty.
            LoadingView loadingView = new LoadingView(getActivity());
            listviews[i].setEmptyView(loadingView);
            listviews[i].setAdapter(Adapters[i]);
            // The host is told apart by its class name. Inside the question board activity a tap
            // opens the details screen; in any other host a tap picks a category and returns it.
            if(getActivity().getClass().getName().contains("AskBarActivity")){
                listviews[i].setOnItemClickListener(this);
            }else{
                listviews[i].setOnItemClickListener(clickListeners[i]);
            }
        }
        // An empty parent id requests the top level.
        sendRequest("");
        return mView;
    }
    
    private void setItemClick(){
        // Each of the three listeners serves one level. It uses the row id as an index into that
        // level's list, returns the entry's Name as deptName and ID as deptId with result code 4,
        // then closes the host.
        OnItemClickListener listener1=new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("deptName", Lists.get(0).get((int) id).Name);
                intent.putExtra("deptId", Lists.get(0).get((int) id).ID);
                getActivity().setResult(4, intent);
                getActivity().finish();
            }
            
        };
        OnItemClickListener listener2=new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("deptName", Lists.get(1).get((int) id).Name);
                intent.putExtra("deptId", Lists.get(1).get((int) id).ID);
                getActivity().setResult(4, intent);
                getActivity().finish();
            }
            
        };
        OnItemClickListener listener3=new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("deptName", Lists.get(2).get((int) id).Name);
                intent.putExtra("deptId", Lists.get(2).get((int) id).ID);
                getActivity().setResult(4, intent);
                getActivity().finish();
            }
            
        };
        clickListeners=new OnItemClickListener[]{
                listener1,
                listener2,
                listener3
       };
        
    }

    private void sendRequest(String parentid) {
        GetKnowledgeCatalogRequest catalogRequest = new GetKnowledgeCatalogRequest(parentid, mHandler);
        catalogRequest.start();
    }

    public void getSubCataRequest(String parentid, int listViewIndex, int listViewPosition) {
        // The reply will fill the level after the tapped one. The tapped row stays checked and is
        // remembered for onRequestFail.
        this.mIndex = listViewIndex + 1;
        this.listViewPosition = listViewPosition;
        listviews[listViewIndex].setItemChecked(listViewPosition, true);
        this.listviews[this.mIndex].setVisibility(View.VISIBLE);
        sendRequest(parentid);
    }

    @Override
    public void onDestroyView() {
        // Resetting to 0 makes a recreated view start at the top level, which matches the fresh
        // top-level request in onCreateView.
        mIndex = 0;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all three lists, so the adapter's mIndex tells which level was
        // tapped.
        CatalogAdapter tempAdapter = (CatalogAdapter) parent.getAdapter();
        int tempindex = tempAdapter.mIndex;  
        Intent intent = new Intent(getActivity(), AskCatagoryDetailActivity.class);
        intent.putExtra("ID", Lists.get(tempindex).get((int) id).ID);
        getActivity().startActivity(intent);
    }
    
    /**
     * Steps back one level and returns the entry at listViewPosition, the row whose children
     * were requested. At the top level no row was picked, so it does nothing.
     */
    private void onRequestFail(){
        if(mIndex > 0) {
            mIndex--;
        } else {
            return;
        }
        
        // For example, a failed request for level 2 after row 3 was picked in level 1 drops mIndex
        // to 1 and returns entry 3 of Lists[1].
        Intent intent = new Intent();
        intent.putExtra("deptName", Lists.get(mIndex).get(listViewPosition).Name);
        intent.putExtra("deptId", Lists.get(mIndex).get(listViewPosition).ID);
        Mylog.getIns().i("问吧: 问题类型 " + "mIndex=" + mIndex + " Lists.get(mIndex).size=" + Lists.get(mIndex).size() + " listViewPosition=" + listViewPosition);
        getActivity().setResult(4, intent);
        getActivity().finish();
    }
}
