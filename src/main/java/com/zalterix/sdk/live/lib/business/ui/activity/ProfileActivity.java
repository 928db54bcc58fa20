/*
 * Shows the current user's profile and lets them edit the avatar, real name, nickname and mobile,
 * plus a self-introduction when the user is a host. onCreate reads the intent extras before
 * building the views, because those extras decide which rows are editable and which section is
 * visible. It then creates a ProfilePresenter that fetches the profile and reports back through
 * the IViewListener methods. Edits open the embedded EditContentLayout or EditPhoneLayout panels.
 * Their submit callbacks go to the presenter, or for the mobile number straight to updateMobile,
 * and each update writes the new value into its row and hides the open panel. The loading, toast
 * and avatar callbacks wrap their work in UiThreadHelper.post; the others change views directly.
 */
package com.zalterix.sdk.live.lib.business.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.business.presenter.ProfilePresenter;
import com.zalterix.sdk.live.lib.business.ui.listener.OnSubmitClickListener;
import com.zalterix.sdk.live.lib.business.ui.widget.EditContentLayout;
import com.zalterix.sdk.live.lib.business.ui.widget.EditPhoneLayout;
import com.zalterix.sdk.live.lib.business.ui.widget.ProfileItemLayout;
import com.zalterix.sdk.live.lib.task.UiThreadHelper;
import com.zalterix.sdk.live.lib.ui.activity.BaseCustomActivity;
import com.zalterix.sdk.live.lib.ui.listener.OnKeyboardChangeListener;
import com.zalterix.sdk.live.lib.ui.widget.KeyBoardRelativeLayout;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil;
import com.zalterix.sdk.live.lib.utils.ViewHelper;
import com.zalterix.sdk.photoviewer.GalleryFinal;
import com.zalterix.sdk.photoviewer.model.PhotoInfo;
import com.zalterix.sdk.photoviewer.utils.PhotoViewerUtils;

import java.util.List;

public class ProfileActivity extends BaseCustomActivity implements ProfilePresenter.IViewListener {

    /**
     * Boolean extra that decides whether the self-introduction row or the bind status section is
     * shown.
     */
    public static final String INTENT_KEY_IS_HOST = "INTENT_KEY_IS_HOST" ;
    /**
     * String extra passed unchanged to the presenter through setData.
     */
    public static final String INTENT_KEY_ROOM_CODE = "INTENT_KEY_ROOM_CODE" ;
    /**
     * 是否允许对头像、用户名和昵称进行编辑修改。
     */
    public static final String INTENT_KEY_CAN_EDIT_NAME = "INTENT_KEY_CAN_EDIT_NAME" ;

    /**
     * Built in onCreate after the views exist. It is released and set to null in onDestroy.
     */
    private ProfilePresenter presenter ;

    /**
     * These defaults apply when the activity has no intent or the extras are absent: not a host,
     * no room code, and names editable.
     */
    private boolean isHost = false ;
    private String roomCode = null ;
    private boolean canEditName = true ;

    /**
     * Reports the keyboard opening and closing, which is used to hide and show ljTipView.
     */
    private KeyBoardRelativeLayout rootView ;

    // 键盘弹出时隐藏的 lj 提示文字
    private View ljTipView ;

    // 头像区域
    private ViewGroup avatarLayout ;
    private ImageView avatarView ;
    private View arrowView ;
    private ProfileItemLayout userNameLayout ; // 用户名
    private ProfileItemLayout nickNameLayout ; // 昵称
   private ProfileItemLayout phoneLayout ; // 手机号

    // 如果是 讲师 才显示 一句话介绍
    private ProfileItemLayout selfIntroduceLayout ;

    // 如果不是 讲师 才显示 绑定状态信息 区域
    private ViewGroup bindStatusLayout ;
    private ImageView bindWechatView ;
    private ImageView bindPhoneView ;
    private ImageView bindEmailView ;

    private EditContentLayout editContentLayout ; // 编辑内容 界面
    private EditPhoneLayout editPhoneLayout ; // 编辑手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setTitle(getString(R.string.live_lib_profile_title));
        setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an edit panel open, the back button does nothing here. The activity
                // finishes only when neither panel is showing, and the keyboard is hidden first.
                if(!editContentLayout.isShown() && !editPhoneLayout.isShown()) {
                    ViewHelper.hideKeyboard(v);
                    finish();
                }
            }
        });

        // initData must run before initView, which reads canEditName and isHost.
        initData();

        initView();
        initListener();

        // The presenter is created after initView and initListener, so any callback it makes finds
        // the view fields already set.
        presenter = new ProfilePresenter(this);
        presenter.setData(isHost, roomCode);
        presenter.fetchUserProfile();
    }

    private void initData() {
        Intent intent = getIntent() ;
        if(intent != null) {
            isHost = intent.getBooleanExtra(INTENT_KEY_IS_HOST, false) ;
            roomCode = intent.getStringExtra(INTENT_KEY_ROOM_CODE) ;

            canEditName = intent.getBooleanExtra(INTENT_KEY_CAN_EDIT_NAME, true) ;
        }
    }

    private void initView() {
        rootView = (KeyBoardRelativeLayout) findViewById(R.id.root_view) ;
        ljTipView = findViewById(R.id.lj_tip_view) ;
        avatarLayout = (ViewGroup) findViewById(R.id.avatar_layout) ;
        avatarView = (ImageView) findViewById(R.id.avatar_view) ;
        arrowView = findViewById(R.id.arrow_view) ;
        userNameLayout = (ProfileItemLayout) findViewById(R.id.username_layout) ;
        nickNameLayout = (ProfileItemLayout) findViewById(R.id.nickname_layout) ;
        phoneLayout = (ProfileItemLayout) findViewById(R.id.phone_layout) ;

        selfIntroduceLayout = (ProfileItemLayout) findViewById(R.id.self_introduce_layout) ;

        bindStatusLayout = (ViewGroup) findViewById(R.id.bind_status_layout) ;
        bindWechatView = (ImageView) findViewById(R.id.bind_wechat_view) ;
        bindPhoneView = (ImageView) findViewById(R.id.bind_phone_view) ;
        bindEmailView = (ImageView) findViewById(R.id.bind_email_view) ;

        editContentLayout = (EditContentLayout) findViewById(R.id.profile_edit_content_layout);
        editPhoneLayout = (EditPhoneLayout) findViewById(R.id.profile_edit_phone_layout);

        // When editing is off, the avatar row is disabled and its arrow hidden, and the two name
        // rows switch to their disabled look. The phone and self-introduction rows are not changed
        // here.
        if(canEditName) {
            avatarLayout.setEnabled(true);
            arrowView.setVisibility(View.VISIBLE);
            userNameLayout.setEnabled(true) ;
            nickNameLayout.setEnabled(true) ;
        } else {
            avatarLayout.setEnabled(false);
            arrowView.setVisibility(View.GONE);
            userNameLayout.setDisableMode() ; // 置灰
            nickNameLayout.setDisableMode() ; // 置灰
        }

        // A host sees only the self-introduction row; anyone else sees only the bind status icons.
        // updateUserView follows the same split.
        if(isHost) {
            selfIntroduceLayout.setVisibility(View.VISIBLE);
            bindStatusLayout.setVisibility(View.GONE);
        } else {
            selfIntroduceLayout.setVisibility(View.GONE);
            bindStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        rootView.setKeyboardChangeListener(new OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow() {
                // The tip is hidden as soon as the keyboard opens. Showing it again on close is
                // posted to a later main-thread pass.
                ljTipView.setVisibility(View.GONE) ;
            }

            @Override
            public void onKeyBoardClose() {
                ljTipView.post(new Runnable() {
                    @Override
                    public void run() {
                        ljTipView.setVisibility(View.VISIBLE) ;
                    }
                });
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });

        userNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultUserName = userNameLayout.getContentText() ;
                String defaultHint = getString(R.string.live_lib_edit_username_hint) ;

                // The current row text is offered for editing. On submit, the text goes to the
                // presenter, and the row changes only when the presenter calls updateUserName.
                editContentLayout.show(defaultUserName, defaultHint, 10, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        presenter.updateUserName(text);
                    }
                });
            }
        });

        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultNickName = nickNameLayout.getContentText() ;
                String defaultHint = getString(R.string.live_lib_edit_nickname_hint) ;

                // Works like the user-name row but calls updateNickName. It passes the same 10
                // that the user-name row passes.
                editContentLayout.show(defaultNickName, defaultHint, 10, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        presenter.updateNickName(text);
                    }
                });
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneLayout.getContentText();

                // The submitted mobile skips the presenter: updateMobile only writes it into the
                // row and hides the phone panel.
                editPhoneLayout.show(mobile, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        updateMobile(text);
                    }
                });
            }
        });

        selfIntroduceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultIntroduceName = selfIntroduceLayout.getContentText() ;
                String defaultHint = getString(R.string.live_lib_edit_profile_hint) ;

                // Works like the name rows but passes 50 instead of 10 and calls
                // updateSelfIntroduce.
                editContentLayout.show(defaultIntroduceName, defaultHint, 50, new OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String text) {
                        presenter.updateSelfIntroduce(text);
                    }
                });
            }
        });
    }

    private void selectAvatar() {
        // When the photo selector has no core config yet, the default selector is set up before it
        // is opened.
        if(GalleryFinal.getInstance().getCoreConfig() == null) {
            LiveLibManager.initDefaultPhotoSelector();
        }

        // The same crop width is passed for both width and height, so the crop is square.
        final int width = getResources().getDimensionPixelSize(R.dimen.profile_avatar_crop_width);
        PhotoViewerUtils.openSingleSelectPopupWindow(this, true, true, true, width , width, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList){
                // Only the first returned photo is used. A null or empty list, or an invalid path,
                // uploads nothing.
                if(resultList != null && !resultList.isEmpty()) {
                    PhotoInfo photoInfo = resultList.get(0) ;
                    String filePath = photoInfo.getPhotoPath() ;
                    if(CommonUtil.isValid(filePath)) {
                        // 开始上传
                        presenter.uploadAvatar(filePath);
                    }
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                // A failed selection is only logged; the user sees nothing.
                Log.e("test", "code: " + requestCode + ", responseString: " + errorMsg) ;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told to release its resources and then dropped. The null check keeps
        // this step from failing if the activity is destroyed before the presenter exists.
        if(presenter != null) {
            presenter.onDestroy();
            presenter = null ;
        }
    }

    @Override
    public void showLoading() {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // The outer super call runs the base activity's showLoading inside the posted
                // Runnable, not this override again.
                ProfileActivity.super.showLoading();
            }
        });
    }

    @Override
    public void hideLoading() {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                ProfileActivity.super.hideLoading();
            }
        });
    }

    @Override
    public void showFetchErrorToast() {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                // Toasts are posted through UiThreadHelper, like the loading calls above.
                Toast.makeText(ProfileActivity.this, getString(R.string.live_lib_profile_fetch_failed_tip), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showUpdateErrorToast() {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ProfileActivity.this, getString(R.string.live_lib_profile_update_failed_tip), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void updateUserView(UserProfile userProfile) {
        // Falls back to the default head icon for the avatar.
        ImageLoaderUtil.displayCircleImage(avatarView, userProfile.getAvatarUrl(), R.mipmap.icon_default_head);

        userNameLayout.setContentText(userProfile.getRealName());
        nickNameLayout.setContentText(userProfile.getNickName());
        phoneLayout.setContentText(userProfile.getMobile());

        if(isHost) {
            selfIntroduceLayout.setContentText(userProfile.getSelfIntroduce());
        } else {
            // A bind icon is selected only when its flag equals 1; any other value shows it as
            // unbound.
            bindWechatView.setSelected(userProfile.getWxUserIdBinded() == 1);
            bindPhoneView.setSelected(userProfile.getMobileBinded() == 1);
            bindEmailView.setSelected(userProfile.getEmailBinded() == 1);
        }

    }

    @Override
    public void updateUserAvatar(final String url) {
        // Only the avatar is replaced after an upload; the other rows keep their values.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.displayCircleImage(avatarView, url, R.mipmap.icon_default_head);
            }
        });
    }

    @Override
    public void updateUserName(String userName) {
        userNameLayout.setContentText(userName);

        // Each update writes the value into its row and then hides the open panel. A call made
        // while the panel is already closed only changes the row.
        if(editContentLayout.isShown()) {
            editContentLayout.hide();
        }
    }

    @Override
    public void updateNickName(String nickName) {
        nickNameLayout.setContentText(nickName);

        if(editContentLayout.isShown()) {
            editContentLayout.hide();
        }
    }

    @Override
    public void updateMobile(String mobile) {
        phoneLayout.setContentText(mobile);

        // Also reached straight from the phone panel's submit callback. That means submitting in
        // the phone panel both fills the row and closes the panel.
        if(editPhoneLayout.isShown()) {
            editPhoneLayout.hide();
        }
    }

    @Override
    public void updateSelfIntroduce(String selfIntroduce) {
        // The host-only row receives the new text even though it is hidden for non-hosts.
        selfIntroduceLayout.setContentText(selfIntroduce);

        if(editContentLayout.isShown()) {
            editContentLayout.hide();
        }
    }
}
