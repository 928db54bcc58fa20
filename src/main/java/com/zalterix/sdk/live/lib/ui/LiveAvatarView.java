/*
 * Horizontal row of circular user avatars that is rebuilt from scratch on each refresh. Every URL
 * up to the limit gets a new ImageView, sized and spaced from dimension resources, and the image
 * is loaded through ImageLoaderUtil with a default head as fallback.
 */
package com.zalterix.sdk.live.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 直播间的用户头像部分
 */
public class LiveAvatarView extends LinearLayout {

    private Context context;

    private LinearLayout llAvatarView;

    public LiveAvatarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public LiveAvatarView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_avatar,null ,true);
        addView(view);

        llAvatarView = findViewById(R.id.ll_avatar_view);
    }

    public void refreshAvatar(List<String> avatarUrlList,int maxLimit) {
        // Clears earlier avatars so repeated refreshes replace the row instead of appending to it.
        llAvatarView.removeAllViews();
        // Caps the count at maxLimit: 7 URLs with a limit of 5 draw 5, and 3 URLs draw 3. A limit
        // of 0 or less draws nothing. The list must not be null.
        int size = (avatarUrlList.size() > maxLimit) ? maxLimit : avatarUrlList.size();
        for(int i = 0 ; i < size ; i++) {
            ImageView imageView = new ImageView(context);
            // Width and height come from dimension resources, truncated to whole pixels by
            // getDimensionPixelOffset.
            LayoutParams lp = new LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.avatar_width),context.getResources().getDimensionPixelOffset(R.dimen.avatar_height));
            // The right margin sets the gap between neighbouring avatars.
            lp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.avatar_margin_right);
            imageView.setLayoutParams(lp);
            ImageLoaderUtil.displayCircleImage(imageView,avatarUrlList.get(i),R.mipmap.icon_default_head);
            llAvatarView.addView(imageView);
        }

    }
}
