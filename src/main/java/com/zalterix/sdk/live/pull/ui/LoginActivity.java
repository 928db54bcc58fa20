/*
 * Runs the login screen for joining a live room: it fills the room code and nickname fields from
 * the shared LiveInfoManager or from a saved preference, checks the input, and asks HttpAPI to
 * verify the room and password. onCreate binds views and listeners once, while onStart refreshes
 * the fields from LiveInfoManager each time the screen becomes visible. The refresh picks one of
 * four fill modes and decides whether the room code field can be edited. A successful verification
 * caches the input, writes it back into LiveInfoManager and starts the live screen; a failure maps
 * the HTTP status and error key to a dialog.
 */
package com.zalterix.sdk.live.pull.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.lib.utils.PrefUtil;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.jsonBean.ApiErrorMessage;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveRoom;
import com.zalterix.sdk.live.pull.bean.jsonBean.LiveUser;
import com.zalterix.sdk.live.pull.http.HttpAPI;
import com.zalterix.sdk.live.pull.manager.ActivityRouter;
import com.zalterix.sdk.live.pull.manager.LiveInfoManager;

public class LoginActivity extends BaseActivity {

    private PrefUtil prefUtil;

    private ViewGroup llWelcome;
    private TextView tvWelcomeTip;
    private EditText edtRoomCode;
    private EditText edtNickName;
    private EditText edtRoomPwd;
    private Button btnLogin;
    private TextView tvUserAgreement;
    private CheckBox cbSelected;
    private TextView tvVersion;

    /**
     * These start empty, so the TextUtils.isEmpty checks treat missing data and empty data alike;
     * initLiveInfo only overwrites them when a room or user exists, so values from an earlier
     * onStart stay otherwise.
     */
    private String roomCode = "";
    private String sessionName = "";
    private String nickName = "";
    /**
     * Read from the "cleanUserInfo" extra; it only matters when neither a session name nor a room
     * code is known.
     */
    private boolean isCleanRoomInfo = false;

    private boolean canEditUserName = true;
    /**
     * Three states: null means undecided, and the first initLogin* call fixes it to true or false.
     * Later onStart passes apply the stored value instead of recomputing it; for example, a first
     * pass with room code "123" locks the field, and it stays locked afterwards.
     */
    private Boolean canEditRoomCode = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_login);
        initData();
        initView();
        bindView();
        bindListener();
        askAllPermission(null);
    }

    private void initData() {
        // Must exist before onStart, because initDefaultLogin reads from it; onCreate always runs
        // first.
        prefUtil = new PrefUtil(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null)
            isCleanRoomInfo = intent.getBooleanExtra("cleanUserInfo", false);
    }

    private void initView() {
        llWelcome = (ViewGroup) findViewById(R.id.ll_welcome);
        tvWelcomeTip = (TextView) findViewById(R.id.tv_welcome_tip);
        edtRoomCode = (EditText) findViewById(R.id.edt_login_room_code);
        edtNickName = (EditText) findViewById(R.id.edt_login_nick_name);
        edtRoomPwd = (EditText) findViewById(R.id.edt_login_room_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login_enter);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        cbSelected = (CheckBox) findViewById(R.id.cb_user_agreement);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        // Paint.setFlags replaces every flag on the paint, so anti-aliasing is switched back on
        // after the underline is set.
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreement.getPaint().setAntiAlias(true);
    }

    private void bindView() {
        String versionName = this.getVersion();
        // A null or empty version leaves the version text as the layout defines it.
        if (!TextUtils.isEmpty(versionName)) {
            tvVersion.setText(String.format(getString(R.string.sdk_live_pull_version), versionName));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing here rather than in onCreate reloads the shared room and user after returning
        // from another screen, such as the user agreement.
        updateLiveInfoView();
    }

    private void updateLiveInfoView() {
        initLiveInfo();
        initWelcomeTip();
        initLoginInfo();
    }


    private void initLiveInfo(){
        // Recomputed on every refresh, unlike canEditRoomCode, which is fixed after the first
        // pass.
        canEditUserName = LiveInfoManager.getInstance().isFromRegister();
        LiveRoom liveRoom = LiveInfoManager.getInstance().getLiveRoom();
        if (liveRoom != null) {
            roomCode = liveRoom.getRoomId();
            sessionName = liveRoom.getSessionName();
        }
        LiveUser liveUser = LiveInfoManager.getInstance().getLiveUser();
        if (liveUser != null) {
            nickName = liveUser.getUserName();
        }
    }

    private void initWelcomeTip(){
        // The tip is built from three centered size-12 spans: the prefix, the nickname padded with
        // spaces in a highlight color, and the suffix.
        if (TextUtils.isEmpty(nickName)) {
            llWelcome.setVisibility(View.GONE);
        } else {
            String prefixStr = getString(R.string.sdk_live_pull_welcome_tip_prefix);
            String suffixStr = getString(R.string.sdk_live_pull_welcome_tip_suffix);
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(this, tvWelcomeTip);
            simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(prefixStr).setTextSize(12)
                    .setGravity(SpecialGravityEnum.CENTER)
                    .setSpecialTextColor(ContextCompat.getColor(this, R.color.text_ccc)));
            simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(" " + nickName + " ").setTextSize(12)
                    .setGravity(SpecialGravityEnum.CENTER)
                    .setSpecialTextColor(ContextCompat.getColor(this, R.color.text_f93)));
            simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(suffixStr).setTextSize(12)
                    .setGravity(SpecialGravityEnum.CENTER)
                    .setSpecialTextColor(ContextCompat.getColor(this, R.color.text_ccc)));
            llWelcome.setVisibility(View.VISIBLE);
            tvWelcomeTip.setText(simplifySpanBuild.build());
        }

    }

    private void initLoginInfo() {
        if (canEditUserName) {
            edtNickName.setEnabled(true);
        } else {
            edtNickName.setEnabled(false);
        }
        // On the first pass the field is locked whenever a session name or room code is present,
        // which matches what initLoginWithSession or initLoginWithRoom then stores.
        if (canEditRoomCode == null) {
            if (TextUtils.isEmpty(sessionName) && TextUtils.isEmpty(roomCode)) {
                edtRoomCode.setEnabled(true);
            } else {
                edtRoomCode.setEnabled(false);
            }
        } else {
            edtRoomCode.setEnabled(canEditRoomCode);
        }
        // Priority order is session name, then room code, then the clean flag, then saved
        // defaults; with both a session name and a room code, the session name is shown.
        if (!TextUtils.isEmpty(sessionName)) {
            initLoginWithSession();
        } else if (!TextUtils.isEmpty(roomCode)) {
            initLoginWithRoom();
        } else if (isCleanRoomInfo) {
            initEmptyLogin(nickName);
        } else {
            initDefaultLogin();
        }
    }

    private void initLoginWithSession() {
        if (canEditRoomCode == null)
            canEditRoomCode = false;
        edtRoomCode.setText(sessionName);
        // Puts the cursor after the filled text.
        edtRoomCode.setSelection(edtRoomCode.getText().length());
        edtNickName.setText(nickName);
        edtNickName.setSelection(edtNickName.getText().length());
    }

    private void initLoginWithRoom() {
        if (canEditRoomCode == null)
            canEditRoomCode = false;
        edtRoomCode.setText(roomCode);
        edtRoomCode.setSelection(edtRoomCode.getText().length());
        edtNickName.setText(nickName);
        edtNickName.setSelection(edtNickName.getText().length());
    }

    /**
     * The parameter shadows the field and receives its value, so only the nickname survives the
     * reset.
     */
    private void initEmptyLogin(String nickName) {
        if (canEditRoomCode == null)
            canEditRoomCode = true;
        edtRoomCode.setText("");
        edtNickName.setText(nickName);
        edtNickName.setSelection(edtNickName.getText().length());
        edtRoomPwd.setText("");
        // Clearing these makes onLoginClick take the typed room code and skips the preference
        // cache check in onSuccess; initLiveInfo refills them on the next refresh if
        // LiveInfoManager still holds a room.
        sessionName = "";
        roomCode = "";
    }

    private void initDefaultLogin() {
        if (canEditRoomCode == null)
            canEditRoomCode = true;
        // Only the room code is restored from preferences; the nickname field is filled from
        // LiveUser, and the value saved under "spPullNickName" is not read here.
        String savedRoomCode = prefUtil.getPreference("spPullRoomCode");
        if (!TextUtils.isEmpty(savedRoomCode)) {
            edtRoomCode.setText(savedRoomCode);
            edtRoomCode.setSelection(edtRoomCode.getText().length());
        }

        if (!TextUtils.isEmpty(nickName)) {
            edtNickName.setText(nickName);
            edtNickName.setSelection(edtNickName.getText().length());
        }
    }

    private void bindListener() {
        // Clicking starts validation and then the verification request.
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityRouter supplies the intent for the agreement screen.
                Intent intent = ActivityRouter.createUserAgreementIntent(LoginActivity.this);
                startActivity(intent);
            }
        });
    }

    private void onLoginClick() {
        // These locals shadow the fields. They hold what the user typed, which may differ from the
        // values loaded from LiveInfoManager.
        // With a session name shown in the (locked) room field, the room is the stored room code.
        final String roomCode = TextUtils.isEmpty(sessionName) ? edtRoomCode.getText().toString() : this.roomCode;
        final String nickName = edtNickName.getText().toString();
        // The password may be empty; it is not validated locally and goes straight to the server.
        final String roomPwd = edtRoomPwd.getText().toString();
        if (checkValid(roomCode, nickName)) {
            verifyRoomInfo(roomCode, roomPwd, nickName);
        }
    }

    private boolean checkValid(String roomCode, String nickName) {
        // Checks run in order (room code, nickname, agreement checkbox), and the first failure
        // shows its dialog and stops the login.
        if (TextUtils.isEmpty(roomCode)) {
            showConfirmDialog(getString(R.string.sdk_live_pull_login_room));
            return false;
        } else if (TextUtils.isEmpty(nickName)) {
            showConfirmDialog(getString(R.string.sdk_live_pull_login_name));
            return false;
        } else if (!cbSelected.isChecked()) {
            showConfirmDialog(getString(R.string.sdk_live_pull_login_agreement));
            return false;
        }
        return true;
    }


    /** 校验直播间信息*/
    private void verifyRoomInfo(final String roomCode, final String roomPwd, final String nickName) {
        // The login button stays disabled from onStart to onFinish, which blocks repeated
        // submissions while a request is pending.
        HttpAPI.getInstance().verifyPlayRoomInfo(roomCode, roomPwd, new AsyncCallback() {
            @Override
            public void onStart() {
                btnLogin.setEnabled(false);
                showLoading();
            }

            @Override
            public void onFinish() {
                btnLogin.setEnabled(true);
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // The parsed body may be null; handle400 and handle404 check for this before
                // reading the error key.
                ApiErrorMessage apiErrorMessage = GSONUtil.getResponse(responseString, ApiErrorMessage.class);
                // 400 and 404 carry specific error keys; any other status falls through to the
                // generic error dialog.
                if(statusCode == 400){
                    LoginActivity.this.handle400(apiErrorMessage,roomPwd);
                } else if(statusCode == 404){
                    LoginActivity.this.handle404(apiErrorMessage);
                }else{
                    LoginActivity.this.showErrorDialog();
                }

            }

            @Override
            public void onSuccess(String responseString) {
                // sessionName is the field as loaded at click time, so logins shown by session
                // name leave the saved room code untouched.
                if (TextUtils.isEmpty(sessionName)) {
                    //没有使用SessionName才缓存直播间号码和姓名
                    prefUtil.setPreference("spPullRoomCode", roomCode);
                    prefUtil.setPreference("spPullNickName", nickName);
                }
                // LiveInfoManager is updated before the live screen is started.
                updateLiveInfo(roomCode,roomPwd,nickName);
                intentActivityByUri();
            }

        });
    }

    private void updateLiveInfo(String roomCode, String roomPwd, String nickName){
        // Existing objects are reused, which keeps their other fields such as the session name;
        // missing ones are created and registered with the manager.
        LiveRoom liveRoom = LiveInfoManager.getInstance().getLiveRoom();
        if (liveRoom == null) {
            liveRoom = new LiveRoom();
            LiveInfoManager.getInstance().setLiveRoom(liveRoom);
        }
        liveRoom.setRoomId(roomCode);
        liveRoom.setPlayPwd(roomPwd);
        LiveUser liveUser = LiveInfoManager.getInstance().getLiveUser();
        if (liveUser == null) {
            liveUser = new LiveUser();
            LiveInfoManager.getInstance().setLiveUser(liveUser);
        }
        liveUser.setUserName(nickName);
    }

    private void handle400(ApiErrorMessage apiErrorMessage,final String roomPwd) {
        // A missing body or error object is treated as an unknown failure.
        if(apiErrorMessage!=null&&apiErrorMessage.getError()!=null){
            String errorKey = apiErrorMessage.getError().getKey();
            if("global.invalid.pwd".equals(errorKey)){
                // 密码错误
                if (TextUtils.isEmpty(roomPwd)) {
                    showConfirmDialog(getString(R.string.sdk_live_pull_login_pwd));
                } else {
                    showConfirmDialog(getString(R.string.sdk_live_pull_login_pwd_invalid));
                }
            }else if("apis.zhibo.orgadmin.validation.service.expired".equals(errorKey)){
                // 咨询服务已过期
                showConfirmDialog(getString(R.string.sdk_live_pull_room_service_invalid));
            }else if("apis.auth.client.status.invalid".equals(errorKey)){
                // 企业被禁用
                showConfirmDialog(getString(R.string.sdk_live_pull_room_status_invalid));
            }else{
                showErrorDialog();
            }
        }else{
            showErrorDialog();
        }
    }

    private void handle404(ApiErrorMessage apiErrorMessage) {
        // Only the room-not-found key gets its own message.
        if(apiErrorMessage!=null&&apiErrorMessage.getError()!=null){
            String errorKey = apiErrorMessage.getError().getKey();
            if("apis.zhibo.room.validation.notExisted".equals(errorKey)){
                // 直播间invalid
                showConfirmDialog(getString(R.string.sdk_live_pull_login_room_invalid));
            } else {
                this.showErrorDialog();
            }
        }else{
            this.showErrorDialog();
        }
    }


    private void showErrorDialog() {
        // Shared fallback for unparsed responses, unknown keys and unexpected statuses.
        showConfirmDialog(getString(R.string.sdk_live_pull_room_login_error));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared room and user state whenever this screen is destroyed.
        LiveInfoManager.getInstance().clear();
    }


    /** 启动直播界面*/
    private void intentActivityByUri() {
        Intent intent = ActivityRouter.createLiveIntent(this);
        // The "fromLogin" extra tells the live screen it was opened from this login.
        intent.putExtra("fromLogin", true);
        startActivity(intent);
    }
}
