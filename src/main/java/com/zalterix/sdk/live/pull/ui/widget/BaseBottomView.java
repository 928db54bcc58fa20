/*
 * Bottom control bar whose views subclasses create in initView and which handles comment, tip,
 * gift, settings and close taps. A comment tap swaps the button row for the input panel unless
 * commenting is disabled by onSilent, and onBackAction swaps them back. A gift tap loads and
 * caches the gift list when needed, then may ask the server for the user's account binding status
 * to pick a binding prompt, and opens the gift board once a list is available. Close asks a
 * hosting LivePullActivity to show a confirmation dialog.
 */
package com.zalterix.sdk.live.pull.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.controller.GiftBoardManager;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.ui.widget.InputPanel;
import com.zalterix.sdk.live.lib.business.ui.activity.ProfileActivity;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.pull.LivePullManager;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.GiftEntity;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveUser;
import com.zalterix.sdk.live.pull.bean.jsonBean.UserBindInfo;
import com.zalterix.sdk.live.pull.bean.jsonBean.WXLoginInfo;
import com.zalterix.sdk.live.pull.http.HttpAPI;
import com.zalterix.sdk.live.pull.manager.LiveInfoManager;
import com.zalterix.sdk.live.pull.manager.LiveTipManager;
import com.zalterix.sdk.live.pull.ui.LivePullActivity;
import com.zalterix.sdk.ui.util.ToastUtil;

import java.util.List;

public abstract class BaseBottomView extends FrameLayout {
    private PopupWindow settingMenu;

    protected ViewGroup bottomLayout;
    protected ImageView commentView;
    protected ImageView tipView;
    protected ImageView giftView;
    protected ImageView settingView;
    protected ImageView closeView;
    protected ImageView rateView;

    protected InputPanel inputPanel;
    protected boolean isSendCommentEnable = true;

    public BaseBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside this constructor, so a subclass's initView executes before the
        // subclass's own field initializers and constructor body, and values those initializers
        // set afterwards replace anything initView stored in the same fields.
        init();
    }

    public BaseBottomView(Context context) {
        this(context, null);
    }

    public BaseBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        initView();
        initListener();

        // The input panel is configured only after initView has created it: comments are capped at
        // MAX_LENGTH characters and its question view is made visible.
        if (inputPanel != null) {
            inputPanel.setInputMaxLength(MAX_LENGTH);
            inputPanel.setQuestionViewVisibility(true);
        }
    }

    protected void initListener() {
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommentClick();
            }
        });
        // The tip button's visibility is set only here, once, from LiveTipManager.
        if(LiveTipManager.isShowTipView()) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClick();
            }
        });
        giftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onGiftClick();
            }
        });
        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingClick();
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
    }

    /**
     * Subclasses must assign bottomLayout, commentView, tipView, giftView, settingView and
     * closeView here, since initListener and the handlers use them without null checks; inputPanel
     * is optional for init but used directly by the comment and back handlers, and rateView may
     * stay null.
     */
    public abstract void initView();

    private void onCommentClick() {
        // Opening the input hides the whole button row and raises the soft keyboard; while
        // isSendCommentEnable is false only the silent hint toast appears.
        if (isSendCommentEnable) {
            bottomLayout.setVisibility(GONE);
            inputPanel.setVisibility(VISIBLE);
            inputPanel.showSoftInput();
        } else {
            ToastUtil.makeText(getContext(), R.string.sdk_live_pull_silent_hint, Toast.LENGTH_SHORT).show();
        }
    }

    private void onTipClick() {
        // Nothing happens when no tip listener is registered with LiveTipManager.
        if (LiveTipManager.getTipListener() != null){
            LiveTipManager.getTipListener().onTipClick(getContext());
        }
    }

    /*********************   设置按钮回调   *********************/
    private void onSettingClick() {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        // Name editing in the profile screen is offered only when LiveInfoManager reports
        // isFromRegister.
        final boolean canEdit = LiveInfoManager.getInstance().isFromRegister();
        intent.putExtra("INTENT_KEY_CAN_EDIT_NAME", canEdit);
        getContext().startActivity(intent);
    }

    /**
     * Builds a popup with one profile entry that repeats onSettingClick's launch; any menu already
     * showing is dismissed first so only one is on screen.
     */
    private void initSettingMenu() {
        //dismiss current menu
        dismissSettingMenu();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_setting_layout, null);

        //init childView
        TextView profileView = (TextView) view.findViewById(R.id.tv_setting_profile);
        profileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSettingMenu();

                //enter profile
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                final boolean canEdit = LiveInfoManager.getInstance().isFromRegister();
                intent.putExtra("INTENT_KEY_CAN_EDIT_NAME", canEdit);
                getContext().startActivity(intent);
            }
        });

        //init menu
        int width = CommonUtil.dip2px(getContext(), SETTING_MENU_WIDTH);
        int height = CommonUtil.dip2px(getContext(), SETTING_MENU_HEIGHT);

        settingMenu = new PopupWindow(view, width, height);
        settingMenu.setOutsideTouchable(true);
        // Outside touches and focus let the popup close on a tap elsewhere or on back, which
        // triggers the dismiss listener below.
        settingMenu.setFocusable(true);

        //must set background
        settingMenu.setBackgroundDrawable(new ColorDrawable());

        settingMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal by any route resets the setting button's selected look.
                settingView.setSelected(false);
            }
        });
    }

    private void dismissSettingMenu() {
        if (settingMenu != null && settingMenu.isShowing()) {
            settingMenu.dismiss();
        }
    }

    private void showSettingMenu() {
        int[] location = new int[2];
        settingView.getLocationOnScreen(location);
        // Places the popup above settingView: x shifts left by MENU_MARGIN_RIGHT, y is the
        // button's top minus the menu height and MENU_MARGIN_BOTTOM, e.g. a button top at 1800 px
        // with an 80 px menu and an 8 px margin gives 1712. initSettingMenu must have run first,
        // since settingMenu's height is read here.
        int x = location[0] - CommonUtil.dip2px(getContext(), MENU_MARGIN_RIGHT);
        int y = location[1] - settingMenu.getHeight() - CommonUtil.dip2px(getContext(), MENU_MARGIN_BOTTOM);
        settingMenu.showAtLocation(settingView, Gravity.NO_GRAVITY, x, y);
    }

    /*********************   礼物按钮回调   *********************/
    private void onGiftClick() {
        // The gift list is fetched only while GiftBoardManager has no cached data; once cached,
        // taps go straight to the binding check.
        if (GiftBoardManager.getInstance().hasData()) {
            getBindData();
        } else {
            HttpAPI.getInstance().getGiftList(new AsyncCallback() {
                @Override
                public void onFailure(int statusCode, String responseString) {
                    Toast.makeText(getContext(), R.string.live_pull_gift_list_empty_tip, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String responseString) {
                    final GiftEntity giftEntity = GSONUtil.getResponse(responseString, GiftEntity.class);
                    // A response that cannot be parsed, or has no data list, ends quietly without
                    // a toast, unlike an empty list or a failed request.
                    if (giftEntity == null || giftEntity.getDatas() == null) {
                        return;
                    }
                    final List<GiftModel> giftModels = giftEntity.getDatas();
                    if (giftModels == null || giftModels.isEmpty()) {
                        Toast.makeText(getContext(), R.string.live_pull_gift_list_empty_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //缓存列表
                    GiftBoardManager.getInstance().setData(giftModels);

                    //获取绑定信息并展示
                    getBindData();
                }
            });
        }
    }

    /**
     * 获取用户绑定信息
     */
    private void getBindData() {
        // With bind tips disabled, or neither prompt allowed, the board opens without any network
        // call.
        if (!LivePullManager.isShowBindTip()) {
            GiftBoardManager.getInstance().openBoard();
            return;
        }

        //获取用户绑定信息
        if (!GiftBoardManager.getInstance().canShowWechat() &&
                !GiftBoardManager.getInstance().canShowPhone()) {
            //无需绑定提示，直接显示
            GiftBoardManager.getInstance().openBoard();
            return;
        }

        final LiveUser liveUser = LiveInfoManager.getInstance().getLiveUser();
        final String userId = liveUser.getUserId();
        //来源类型：2微信登录，3手机号登录
        final int type = LiveInfoManager.getInstance().getUserType();
        // unionId stays null unless the user type is 2, and is passed to getUserBindStatus either
        // way.
        String unionId = null;
        if (type == 2) {
            WXLoginInfo wxLoginInfo = LiveInfoManager.getInstance().getWxLoginInfo();
            unionId = wxLoginInfo.getUnionId();
        }

        HttpAPI.getInstance().getUserBindStatus(userId, unionId, new AsyncCallback() {
            @Override
            public void onFailure(int statusCode, String responseString) {
                //接口请求错误，绑定信息置为无，直接显示
                GiftBoardManager.getInstance().setBindData(0, 0);
                GiftBoardManager.getInstance().openBoard();
            }

            @Override
            public void onSuccess(String responseString) {
                UserBindInfo userBindInfo = GSONUtil.getResponse(responseString, UserBindInfo.class);
                // When parsing yields null the earlier bind data is left as it was, yet the board
                // still opens below.
                if (userBindInfo != null) {
                    LiveInfoManager.getInstance().setUserBindInfo(userBindInfo);

                    //是否需要绑定微信账号：来源非微信登录且未绑定微信
                    boolean needBindingWeixin = type != 2 && userBindInfo.getIsBindingWeixin() == 0;
                    //是否需要绑定手机：来源非手机号登录且未绑定手机
                    boolean needBindingPhone = type != 3 && userBindInfo.getIsBindingMobile() == 0;

                    // The WeChat prompt takes precedence over the phone prompt, and 0, 0 is set
                    // when neither applies. Example: type 3 with isBindingWeixin 0 gets code 1
                    // with the wx points when WeChat prompts are allowed; type 2 with
                    // isBindingMobile 0 fails the WeChat check and gets code 2 with the mobile
                    // points if phone prompts are allowed.
                    if (needBindingWeixin && GiftBoardManager.getInstance().canShowWechat()) {
                        //需要绑定微信且可显示微信绑定提示
                        GiftBoardManager.getInstance().setBindData(1,
                                userBindInfo.getLargessPointWx());
                    } else if (needBindingPhone && GiftBoardManager.getInstance().canShowPhone()) {
                        //需要绑定手机号且可显示手机绑定提示
                        GiftBoardManager.getInstance().setBindData(2,
                                userBindInfo.getLargessPointMobile());
                    } else {
                        GiftBoardManager.getInstance().setBindData(0, 0);
                    }
                }

                //显示打赏列表
                GiftBoardManager.getInstance().openBoard();
            }
        });
    }

    /*********************   退出按钮回调   *********************/
    private void onCloseClick() {
        // Outside a LivePullActivity the close tap does nothing; the dialog, with the close alert
        // text, is shown by the activity.
        if (getContext() instanceof LivePullActivity) {
            LivePullActivity livePullActivity = (LivePullActivity) getContext();
            livePullActivity.showDialog(getResources().getString(R.string.sdk_live_pull_close_alert));
        }
    }

    public boolean onBackAction() {
        boolean isBackActionTransform = false;

        // inputPanel.onBackAction runs on every call, before the visibility check; the result is
        // true only when this call closed a visible input panel and restored the button row.
        inputPanel.onBackAction();
        if (inputPanel.getVisibility() == VISIBLE) {
            inputPanel.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            isBackActionTransform = true;
        }

        return isBackActionTransform;
    }

    /*********************   如下对外公开方法   *********************/
    public void setSendCommentEnable(boolean isSendCommentEnable) {
        // Changes only the flag, unlike onSilent and onRelieveSilent, which also update
        // commentView's selected look.
        this.isSendCommentEnable = isSendCommentEnable;
    }

    //处于禁言状态
    public void onSilent() {
        isSendCommentEnable = false;
        // Any open input panel is closed through onBackAction, and commentView stays selected
        // until onRelieveSilent clears it.
        onBackAction();

        commentView.setSelected(true);
    }

    //解除禁言状态
    public void onRelieveSilent() {
        isSendCommentEnable = true;

        commentView.setSelected(false);
    }

    public void setInputPanelListener(InputPanel.InputPanelListener l) {
        if (inputPanel != null) {
            // Ignored when the subclass created no input panel.
            inputPanel.setPanelListener(l);
        }
    }

    /*********************   与子类相关回调方法   *********************/
    public abstract void onLivePrepared();

    public abstract void onLiveFailed();
    public abstract void onLivePaused();
    public abstract void onLiveCompleted();

    // 设置是否需要显示BottomMenu
    public void setBottomMenuVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    // 获取评分View
    public View getRateView() {
        // Null unless the subclass assigns rateView in initView.
        return rateView;
    }

    //限制用户评论字数
    private static final int MAX_LENGTH = 50;

    /**
     * Popup size and offsets are in dp and converted with CommonUtil.dip2px where they are used.
     */
    private static final int SETTING_MENU_WIDTH = 100;
    private static final int SETTING_MENU_HEIGHT = 40;
    private static final int MENU_MARGIN_RIGHT = 16;
    private static final int MENU_MARGIN_BOTTOM = 4;
}
