/*
 * Shows one catalog category's questions in three tabs (resolved, unresolved, rewarded), with a
 * one-line count summary above them. The category id comes from the "ID" intent extra, and
 * onCreate sends it with a count request. The handler gets the result: message 10 carries a map of
 * counts that fills the summary, while -10 hides the summary line.
 */
package com.dradador.module.askbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.request.GetQuestionCountByCatalogRequest;
import com.dradador.module.base.BaseTabViewpagerActivity;
import com.dradador.module.main.BaseFragment;

import java.util.Map;
import java.util.Set;

public class AskCatagoryDetailActivity extends BaseTabViewpagerActivity {
    
    @BindView(R.id.tv_statistic)
    TextView tv_statistic;


    @Override
    public BaseFragment[] getFragments() {
        return new BaseFragment[]{
                new ResovedListFragment(),
                new WaitResovedListFragment(),
                new XSResovedListFragment()
        };
    }

    @Override
    public String[] getTabs() {
        return new String[] {
                getString(R.string.resoved), getString(R.string.unresoved), getString(R.string.reward)
        };
    }
    
    @Override
    public String getActivityTitle() {
        return getString(R.string.classify_detail);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This layout has to contain tv_statistic, because ButterKnife.bind below needs to find
        // it.
        layout = R.layout.catagory_tab_layout;
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        // Binding runs before sendRequest, so tv_statistic is in place before any reply can reach
        // the handler.
        ButterKnife.bind(this);
        sendRequest();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
            case -10:
                tv_statistic.setVisibility(View.GONE);
                break;
            case 10:
                @SuppressWarnings("unchecked")
                Map<String, Integer> map = (Map<String, Integer>) msg.obj;
                // Each key fills its own piece, and the pieces are joined in a fixed order at the
                // end, so the text always reads resolved, unresolved, reward, whatever order the
                // map iterates in. A key missing from the map leaves its piece empty. For example,
                // {Opened=2, Resolved=5} gives the resolved label plus "5  " followed by the
                // unresolved label plus "2   ".
                Set<String> keys = map.keySet();
                StringBuilder sb = new StringBuilder();
                String unresolved = "";
                String resolved = "";
                String xsresolved = "";
                for (String key : keys) {
                    if ("Resolved".equals(key)) {
                        resolved += getString(R.string.resoved) + String.valueOf(map.get(key)) + "  ";
                    }
                    
                    if ("Opened".equals(key)) {
                        unresolved += getString(R.string.unresoved) + String.valueOf(map.get(key)) + "   ";
                    }
                    
                    if ("XS".equals(key)) {
                        xsresolved += getString(R.string.reward) + String.valueOf(map.get(key)) + "   ";
                    }
                }
                sb.append(resolved).append(unresolved).append(xsresolved);
                tv_statistic.setVisibility(View.VISIBLE);
                tv_statistic.setText(sb.toString());
                break;
            }
        }
    };

    private void sendRequest() {
        GetQuestionCountByCatalogRequest queCountByCatalogRequest = new GetQuestionCountByCatalogRequest(getIntent().getStringExtra("ID"), handler);
        queCountByCatalogRequest.start();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
