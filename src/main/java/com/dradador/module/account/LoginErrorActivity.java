/*
 * Password-recovery screen. The user picks a phone number or an email as the target, requests a
 * verification code for it, then submits that code with a new password. Focusing either field
 * ticks its matching checkbox, and onClick reads the target from whichever box is ticked. Network
 * results return through codeHandler and motifyHandler. After a code is sent, timeHandler counts
 * down once per second and keeps the code button disabled until it reaches zero. target and second
 * are shared between these callbacks.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.common.util.StringUtils;
import com.dradador.common.util.ValidateForm;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.account.request.MotifyPWDRequest;
import com.dradador.module.account.request.SendCodeForLoginError;
import com.dradador.module.common.URLUtil;
import com.dradador.module.main.BaseActivity;

/**
 * 忘记密码
 */
@SuppressLint("NewApi")
public class LoginErrorActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
    private EditText phone,Email;
    private ValidateForm form;
    private CheckBox cb_phone,cb_Email;
    /**
     * Starts empty and keeps its last value. If neither checkbox has been ticked yet, requests go
     * out with "" as the target.
     */
    private String target = "";
    private Button codeBtn,changePwd;
    private EditText checkCode,newPassword,conformPassword;
    private ProgressDialog dialogLoading;
    private AccountModule accountModule = App.getAccountModule();

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.login_error_layout);
        setTitle("找回密码");
        form = new ValidateForm();
        initView();
    }

    @Override
    protected void onDestroy()
    {
        // Removes any pending countdown tick, so timeHandler does not update the button after the
        // activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView(){

        phone = (EditText)findViewById(R.id.phone);
        Email = (EditText)findViewById(R.id.Email);
        cb_phone = (CheckBox)findViewById(R.id.phoneNum_radio);
        cb_Email = (CheckBox)findViewById(R.id.Email_radio);
        codeBtn = (Button)findViewById(R.id.code_btn);
        changePwd = (Button)findViewById(R.id.change_pwd);
        checkCode = (EditText)findViewById(R.id.code);
        newPassword = (EditText)findViewById(R.id.new_password);
        conformPassword = (EditText)findViewById(R.id.conform_password);

        dialogLoading = new ProgressDialog(this, 0);
        dialogLoading.setIndeterminate(true);
        dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogLoading.setMessage("请稍候...");
        dialogLoading.setCanceledOnTouchOutside(false);
        phone.setOnFocusChangeListener(this);
        Email.setOnFocusChangeListener(this);
        codeBtn.setOnClickListener(this);
        changePwd.setOnClickListener(this);

        // The checkboxes only show which field is the target; onFocusChange sets them, so taps on
        // the boxes themselves are disabled.
        cb_phone.setClickable(false);
        cb_Email.setClickable(false);
    }

    /**
     * Checks only that the trimmed text is non-empty, showing a toast and returning false
     * otherwise; any view other than the phone or email field passes.
     */
    private boolean validate(EditText data){

        switch (data.getId()){
            case R.id.Email:
                if (StringUtils.isEmpty(data.getText().toString().trim())){
                    Toast.makeText(this,"请输入注册的邮箱！" ,Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case R.id.phone:
                if (StringUtils.isEmpty(data.getText().toString().trim())){
                    Toast.makeText(this,"请输入注册的手机号！" ,Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startTiming(){
        codeBtn.setBackground(getResources().getDrawable(R.drawable.sms_code_button_grey));
        // Posts the first tick immediately; each tick schedules the next one itself.
        timeHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass through here first. A failed check returns before any request is sent.
        // Because onFocusChange keeps the boxes mutually exclusive, at most one branch sets
        // target.
        if (cb_phone.isChecked()){
            if (!validate(phone))return;
            target = phone.getText().toString();
        }
        if (cb_Email.isChecked()){
            if (!validate(Email)) return;
            target = Email.getText().toString();
        }
        switch (v.getId()){
            case R.id.change_pwd:
                form.add(this, checkCode, "", R.string.empty_regst_code, R.string.empty_regst_code);
                // Accepts 6 to 16 characters outside the CJK range U+4E00 to U+9FA5: "abc123"
                // passes, while "abc" fails on length.
                form.add(this, newPassword, "^[^\u4e00-\u9fa5]{6,16}$", R.string.empty_regst_password, R.string.error_regst_password);
                form.add(this, conformPassword, newPassword, "equals", R.string.empty_regst_repassword, R.string.error_regst_repassword);
                if (form.validateForm()){
                    dialogLoading.show();
                    MotifyPWDRequest request = new MotifyPWDRequest(URLUtil.SERVER_IP+"OperateReplyPassword",motifyHandler,target,newPassword.getText().toString().trim(),checkCode.getText().toString().trim());
                    request.start();
                }
                break;
            case R.id.code_btn:
                SendCodeForLoginError sendCode = new SendCodeForLoginError(URLUtil.SERVER_IP+"GetReplyPassword",codeHandler,target);
                sendCode.start();
                // Stays unclickable until codeHandler handles a result: a failure restores it, and
                // a success hands control to the countdown.
                codeBtn.setClickable(false);
                codeBtn.setText("正在发送...");
                break;

            default:
                break;
        }
    }

    public static final int GETPHONR_EMAIL = 16;
    public static final int SENDCODE = 32;
    public static final int CHECKLOGIN = 48;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.phone:
                cb_phone.setChecked(true);
                cb_Email.setChecked(false);
                break;
            case R.id.Email:
                cb_phone.setChecked(false);
                cb_Email.setChecked(true);
                break;
            default:
                break;
        }
    }

    private Handler codeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10:
                    Toast.makeText(LoginErrorActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    startTiming();
                    break;
                case -18:
                case -10:
                    // what -18 and -10 are handled the same way: the server text in msg.obj is
                    // shown when present, otherwise the fixed text.
                    Toast.makeText(LoginErrorActivity.this,StringUtils.isEmpty((String)msg.obj)?"发送失败":(String)msg.obj,Toast.LENGTH_SHORT).show();
                    codeBtn.setClickable(true);
                    codeBtn.setText("获取验证码");
                    break;
                default:
                    break;
            }
        }
    };

    private Handler motifyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the spinner before acting on any outcome, including unknown what values.
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            switch (msg.what){
                case 10:
                    Toast.makeText(LoginErrorActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    // Closes the screen only on success; on failure the user stays and can retry
                    // with the same inputs.
                    finish();
                    break;
                case -10:
                    Toast.makeText(LoginErrorActivity.this,StringUtils.isEmpty((String)msg.obj)?"修改密码失败":(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private int second = 180;
    private Handler timeHandler = new Handler(){
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (second > 0){
                // Post-decrement shows the current value before lowering it: 180, 179, …, 1. The
                // tick after 1 finds second at 0, restores the button and resets second to 180 for
                // the next send.
                codeBtn.setText(String.format("重新发送(%s)",second--));
                timeHandler.sendEmptyMessageDelayed(0,1000);
            } else {
                codeBtn.setText("获取验证码");
                codeBtn.setBackground(getResources().getDrawable(R.drawable.sms_code_button));
                codeBtn.setClickable(true);
                second = 180;
            }
        }
    };
}
