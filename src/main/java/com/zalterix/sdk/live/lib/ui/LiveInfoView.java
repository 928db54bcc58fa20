/*
 * Compound view showing the live room's name and its member count, each filled by a setter that
 * also makes its text visible. Setting a name also gives the container an oval white background.
 * The name view is exposed so callers can style it directly.
 */
package com.zalterix.sdk.live.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;

public class LiveInfoView extends LinearLayout {

    private Context context;

    private LinearLayout llLiveInfo;


    private TextView tvLiveMembers;

    private TextView tvLiveName;

    public LiveInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveInfoView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_info,null ,true);
        addView(view);
        // Container whose background setLiveName changes.
        llLiveInfo = findViewById(R.id.ll_live_info);

        tvLiveMembers = findViewById(R.id.tv_live_members);
        tvLiveName = findViewById(R.id.tv_live_name);
    }

    public void setLiveMembers(String liveMembers) {
        if(null == tvLiveMembers) {
            return;
        }

        // Forces the count visible, whatever state the inflated layout starts in.
        tvLiveMembers.setVisibility(VISIBLE);
        tvLiveMembers.setText(liveMembers);
    }

    public void setLiveName(String liveName) {
        if(null == tvLiveName) {
            return;
        }

        // The oval background appears only once a name is set. llLiveInfo is not null-checked,
        // unlike tvLiveName.
        llLiveInfo.setBackgroundResource(R.drawable.bg_oval_white);
        tvLiveName.setVisibility(VISIBLE);
        tvLiveName.setText(liveName);
    }

    /**
     * Returns the same TextView the setter writes to, so outside changes to it affect what is
     * displayed.
     */
    public TextView getLiveNameView() {
        return tvLiveName;
    }
}
