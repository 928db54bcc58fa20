/*
 * Builds a title bar from an inflated layout and offers setters that show, hide, relabel or resize
 * its back, quit, more and loading parts and its title. The constructor inflates the layout and
 * looks up each part once into fields. It registers this view as the one click listener for the
 * back image area, the quit text area, the more text area and the more image button. onClick
 * routes each tap by view id to NavigationLogic.getIns(), so the back and more actions are carried
 * out there, not here. getmToolbar detaches the toolbar from its container before handing it out.
 */
package com.zalterix.sdk.ui.NavigationView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalterix.sdk.ui.R;

public class NavigationView extends LinearLayout implements View.OnClickListener {
    private View view;
    private Toolbar mToolbar;
    private RelativeLayout imgBackLayout;
    private RelativeLayout tvQuitLayout;
    private RelativeLayout tvMoreLayout;
    private TextView tvQuit;
    private TextView tvTitle;
    private TextView tvMore;
    private TextView tvImgback;
    private ImageView imgLoading;
    private LinearLayout root;
    private ImageButton btnMore;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no parent and then added as a child of this LinearLayout;
        // every later findViewById searches inside this inflated tree.
        view = LayoutInflater.from(context).inflate(R.layout.sdk_ui_view_navigation, null);
        addView(view);
        mToolbar = (Toolbar) view.findViewById(R.id.nav_toolbar);
        imgBackLayout = (RelativeLayout) view.findViewById(R.id.nav_toolbar_back_img_layout);
        tvQuitLayout = (RelativeLayout) view.findViewById(R.id.nav_toolbar_back_text);
        tvQuit = (TextView) view.findViewById(R.id.nav_toolbar_back_text_back);
        imgLoading = (ImageView) view.findViewById(R.id.nav_toolbar_loading_icon);
        tvTitle = (TextView) view.findViewById(R.id.nav_toolbar_title);
        tvMoreLayout = (RelativeLayout) view.findViewById(R.id.nav_toolbar_more_text);
        tvMore = (TextView) view.findViewById(R.id.nav_toolbar_back_text_more);
        btnMore = (ImageButton) view.findViewById(R.id.nav_toolbar_more_img);
        root = (LinearLayout) view.findViewById(R.id.toolbar_container);
        tvImgback = (TextView) view.findViewById(R.id.nav_toolbar_back_img);

        // All four clickable parts share one listener, and onClick tells them apart by id, so a
        // new clickable part needs both a registration here and a branch there.
        btnMore.setOnClickListener(this);
        imgBackLayout.setOnClickListener(this);
        tvQuitLayout.setOnClickListener(this);
        tvMoreLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back image area and the quit text area both call the same goBack, so either one can
        // be hidden without losing the back action.
        if (id == R.id.nav_toolbar_back_img_layout || id == R.id.nav_toolbar_back_text) {
            NavigationLogic.getIns().goBack();
        } else if (id == R.id.nav_toolbar_more_img || id == R.id.nav_toolbar_more_text) {
            NavigationLogic.getIns().setMore();
        }
    }

    /**
     * @param isShow true-显示 false-不显示
     */
    public void showImgBack(boolean isShow) {
        // Hiding uses GONE rather than INVISIBLE, so a hidden part gives up its space in the
        // toolbar.
        if (isShow) {
            imgBackLayout.setVisibility(View.VISIBLE);
        } else {
            imgBackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param isShow true-显示 false-不显示
     */
    public void showTvQuit(boolean isShow) {
        if (tvQuitLayout != null) {
            if (isShow) {
                tvQuitLayout.setVisibility(View.VISIBLE);
            } else {
                tvQuitLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param quit 返回文字
     */
    public void setTvQuit(String quit) {
        // A null or empty string is ignored and the previous text stays, so this setter cannot
        // clear the label; use showTvQuit(false) to hide it instead.
        if (!TextUtils.isEmpty(quit) && tvQuit != null) {
            tvQuit.setText(quit);
        }
    }

    /**
     * @param size 返回文字字体大小
     */
    public void setTvQuitSize(float size) {
        if (tvQuit != null) {
            // TextView.setTextSize reads the size in scaled pixels (sp).
            tvQuit.setTextSize(size);
        }
    }

    /**
     * @param isShow true-显示 false-不显示
     */
    public void showTvMore(boolean isShow) {
        if (tvMoreLayout != null) {
            if (isShow) {
                tvMoreLayout.setVisibility(View.VISIBLE);
            } else {
                tvMoreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param more 更多文字
     */
    public void setTvMore(String more) {
        if (tvMore != null && !TextUtils.isEmpty(more)) {
            tvMore.setText(more);
        }
    }

    /**
     * @param size 更多文字字体大小
     */
    public void setTvMoreSize(float size) {
        if (tvMore != null) {
            tvMore.setTextSize(size);
        }
    }

    /**
     * @param title 标题
     */
    public void setTitle(String title) {
        // The title is made visible before its text is set, so a title hidden in the layout
        // appears on first use; null or empty input changes neither visibility nor text.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (tvTitle != null) {
            // Setting the color also forces the title visible, just as setTitle and setTitleSize
            // do.
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(color);
        }
    }

    /**
     * @param size 标题字体大小
     */
    public void setTitleSize(float size) {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setTextSize(size);
        }
    }

    /**
     * @param isShow true-显示 false-不显示
     */
    public void showBtnMore(boolean isShow) {
        if (btnMore != null) {
            if (isShow) {
                btnMore.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param color 导航条色值
     */
    public void setNaviBackground(int color) {
        if (mToolbar != null) {
            // Only the toolbar view is colored, not this outer LinearLayout, so any area outside
            // the toolbar keeps its own background.
            mToolbar.setBackgroundColor(color);
        }
    }

    /**
     * @param isShow true-显示 false-不显示
     */
    public void showImgLoading(boolean isShow) {
        if (imgLoading != null) {
            if (isShow) {
                imgLoading.setVisibility(View.VISIBLE);
            } else {
                imgLoading.setVisibility(View.GONE);
            }
        }
    }

    public Toolbar getmToolbar() {
        // A view can have only one parent, so the toolbar is removed from its container here and
        // the caller can attach it elsewhere; after this call it is no longer shown inside this
        // navigation view.
        removeToolbar();
        return mToolbar;
    }

    public void removeToolbar() {
        // Only the container found under toolbar_container is changed; the rest of the inflated
        // layout stays in place.
        root.removeView(mToolbar);
    }

}
