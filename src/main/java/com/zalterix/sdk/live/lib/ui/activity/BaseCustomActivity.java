/*
 * Base activity that replaces the support action bar's title, home icon and logo with a custom
 * view holding a left icon and a centered title. onCreate fetches the action bar and, only when
 * one exists, inflates the custom view and fills its title. setTitle is overridden so later titles
 * reach the custom text too. The other public methods toggle or restyle these views, and
 * showLoading and hideLoading manage a single loading dialog held in a field. If the theme
 * provides no action bar, the icon and title fields stay null.
 */
package com.zalterix.sdk.live.lib.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.ui.LoadingCustomDialog;
import com.zalterix.sdk.ui.pickerview.listener.CallBackListener;

/**
 * 自定义actionBar
 * 注意：该界面UI只是对原生actionBar UI的定制，依然延用原生actionBar的属性与功能，仅改变了UI样式
 */

public abstract class BaseCustomActivity extends AppCompatActivity
{
    public static final String TAG = BaseCustomActivity.class.getSimpleName();

    private ActionBar actionBar;
    private TextView actionBarTitle;
    private ImageView actionBarLeftIcon;
    private LoadingCustomDialog loadingCustomDialog;

    /**
     * 在Base使用场景中，该类是对原生actionBar的定制，本类仅对UI部分进行重构
     * 重构遵照原生actionBar原有的属性与功能
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // 获取原生actionBar
        actionBar = getSupportActionBar();
        // Must run after super.onCreate and the fetch above; when getSupportActionBar returns
        // null, no custom view is built.
        initCustomView();


    }

    /**
     * 取消原生ActionBar的标题，使用自定义的titleTextView
     */
    private void initCustomView()
    {
        if (actionBar != null)
        {
            //取消actionBarLeftIcon右侧的应用logo
            actionBar.setDisplayHomeAsUpEnabled(false); //此处使用默认不设置图标
            //隐藏actionBarLeftIcon左侧的应用logo
            actionBar.setDisplayShowHomeEnabled(false);
            //默认隐藏原生ActionBar标题
            actionBar.setDisplayShowTitleEnabled(false);
            //关闭LOGO
            actionBar.setDisplayUseLogoEnabled(false);

            setCustomActionTitle();

        }
    }

    /**
     * 设置左侧ICON统一点击监听
     */
    public void setLeftBtnClickListener(View.OnClickListener clickListener)
    {
        // Requires an action bar; without one, actionBarLeftIcon is never assigned.
        actionBarLeftIcon.setOnClickListener(clickListener);
    }

    /**
     * 留给子类控制是否有actionbar右侧button
     * 需要通过title控制是否显示
     * actionbar右侧原样式隐藏
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true lets the menu display; no items are added here, so subclasses override
        // this to add their own.
        return true;
    }


    /**
     * 设置定制UI自定义view
     * 此处设置的是左侧ICON和title
     * 结构如下：
     * --------------------------------------------------
     * |<-====================================================
     * |                               会议详情============
     * |                                |
     * |                                |
     * |                                |
     * ==========================================================
     */
    private void setCustomActionTitle()
    {
        //使用布局加载器加载自定义layout
        View customActionBarView = LayoutInflater.from(this)
                .inflate(R.layout.custom_action_bar_layout, null);
        //左侧ICON兼具返回功能
        actionBarLeftIcon = (ImageView) customActionBarView.findViewById(R.id.actionbar_left_icon);
        //中间title部分
        actionBarTitle = (TextView) customActionBarView.findViewById(R.id.actionbar_title);


        // This method is called only when actionBar is set, so this branch and the title fill
        // below always run. The title starts from whatever getTitle returns when onCreate runs,
        // and later changes arrive through setTitle.
        if (actionBar != null)
        {
            //设置actionBar布局方式：目前使用：整体居中
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);

            //设置actionbar的customView
            actionBar.setCustomView(customActionBarView, layoutParams);
            //允许customView显示
            actionBar.setDisplayShowCustomEnabled(true);


            // 设置ActionBar内容边距,即取消默认Margin
            //去掉actionBar两侧的控件
            Toolbar parent = (Toolbar) customActionBarView.getParent();

            // parent可能为空，需判空
            if (parent != null)
            {
                // Zero insets let the custom view span the whole bar instead of keeping the
                // Toolbar's default start and end margins. The cast above assumes the custom
                // view's parent is a Toolbar.
                parent.setContentInsetsAbsolute(0, 0);
            }

        }
        //赋值Title,对原生ActionBar title部分赋值进行拦截
        actionBarTitle.setText(getTitle());
    }

    /**
     * 对原生actionBar标题赋值进行拦截,
     * 保持与原生ActionBar的一致性
     */
    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        //此处检测当actionBarTitle不为空时，才设置title
        if (actionBarTitle != null)
        {
            // Reached only after setCustomActionTitle has run; before that, or without an action
            // bar, only super.setTitle updates the activity title.
            actionBarTitle.setText(title);
        }
    }

    /**
     * 控制是否显示自定义title
     * gone 完全不显示
     */
    public void showCustomTitle(boolean isShow)
    {
        if (actionBarTitle != null)
        {
            actionBarTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 定制自定义左侧icon：actionBarLeftIcon
     */
    public void setActionBarLeftIcon(int resourceId)
    {
        if (actionBar != null)
        {
            actionBarLeftIcon.setImageResource(resourceId);
        }
    }

    /**
     * 显示修改默认显示返回
     */
    public void showBackButton(boolean show)
    {
        if (actionBar != null)
        {
            actionBarLeftIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 原生title始终隐藏
     */
    public void showTitle(boolean isShow)
    {
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(false);
        }

    }

    /**
     * 控制显示与隐藏ActionBar
     */
    public void showActionBar(boolean isShow)
    {
        if (actionBar != null)
        {
            if (isShow)
            {
                actionBar.show();
            } else
            {
                actionBar.hide();
            }
        }

    }

    /**
     * 设置自定义背景色
     */
    public void setCustomViewBackGround(int color)
    {
        // The argument goes to setBackgroundResource, so it must be a resource id, not a packed
        // ARGB value. Like showDefaultBackGround, this needs an action bar whose custom view is
        // set.
        actionBar.getCustomView().setBackgroundResource(color);
    }

    /**
     * 设置默认的背景色
     */
    public void showDefaultBackGround()
    {
        actionBar.getCustomView()
                .setBackgroundResource(R.color.default_custom_actionbar_bg_color);
    }

    protected void showLoading()
    {
        // A fresh dialog is fetched when none is held. An existing one is dismissed and dropped
        // only if it is showing; otherwise it is reused.
        if (loadingCustomDialog == null)
        {
            loadingCustomDialog = LoadingCustomDialog.getInstance(this);
        } else
        {
            hideLoading();
            if (loadingCustomDialog == null)
            {
                loadingCustomDialog = LoadingCustomDialog.getInstance(this);
            }
        }
        // Empty content hides the text and keeps the fixed-size box, false selects the black
        // background, outside taps don't cancel, and the listener's false answer swallows the back
        // key.
        loadingCustomDialog.showConfirm("", false, false,
                new CallBackListener()
                { //返回键无反应
                    @Override
                    public boolean isCanKeyBack()
                    {
                        return false;
                    }
                });
    }

    protected void hideLoading()
    {
        if (loadingCustomDialog != null && loadingCustomDialog.isShowing())
        {
            loadingCustomDialog.dismiss();
            // Dropping the reference makes the next showLoading build a new dialog; an instance
            // that was never shown is kept.
            loadingCustomDialog = null;
        }

    }

}
