/*
 * Compound view for the host area: it inflates a layout holding a round head image and a name,
 * then fills them through two setters. Head images are loaded through ImageLoaderUtil as circles,
 * with a default head resource as fallback.
 */
package com.zalterix.sdk.live.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil;

/**
 * 直播间上方的MC显示区域
 */
public class LiveAnchorView extends LinearLayout {


    private Context context;

    private ImageView imgAnchorHeader;

    private TextView tvAnchorName;


    public LiveAnchorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveAnchorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        // With a null parent, the attach flag has no effect and the root's layout_* attributes are
        // not applied. The view is added here by hand instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_anchor, null, true);
        addView(view);

        imgAnchorHeader = findViewById(R.id.img_anchor_header);
        tvAnchorName = findViewById(R.id.tv_anchor_name);
    }

    public void setAnchorHeader(String anchorHeaderUrl) {
        // Guards against the layout lacking the id, which leaves the field null after
        // findViewById.
        if(null == imgAnchorHeader) {
            return;
        }

        // icon_default_head is passed as the fallback image for the URL.
        ImageLoaderUtil.displayCircleImage(imgAnchorHeader,anchorHeaderUrl,R.mipmap.icon_default_head);
    }

    public void setAnchorName(String anchorName) {
        if(null == tvAnchorName) {
            return;
        }

        tvAnchorName.setText(anchorName);
    }
}
