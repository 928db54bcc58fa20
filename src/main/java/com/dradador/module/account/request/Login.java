/*
 * Signs a user in through the Yxt request pipeline and reports the outcome to a Handler.
 * buildRequest fills the inherited params with a context JSON (ticket, GuideModule org id,
 * LoginType mobile), the user name, the password and the device id. handleResponse reads a
 * YxtResponse wrapping an Account. On failure it posts what -10 with an error code in arg1. On
 * success it posts what 10 with the Account, records the login day and, when a Context was given,
 * saves the position and user name in the plan preferences.
 */
package com.dradador.module.account.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.dradador.common.CommonException;
import com.dradador.common.PrefModule;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.Framework;
import com.dradador.module.account.domain.Account;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.Yxt;
import com.dradador.module.platform.domain.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;

import java.util.Calendar;
import java.util.HashMap;

public class Login extends AbsYxtRequest {
    private String id;
    private String password;
    private String deviceID;
    private Context mContext;
    private PrefModule prefModule;

    /**
     * Without a Context, the success path skips writing the plan SharedPreferences.
     */
    public Login(Handler handler, String id, String password, String deviceID) {
        super("Login", handler);
        this.id = id;
        this.password = password;
        this.deviceID = deviceID;
        prefModule = new PrefModule();
    }

    public Login(Context context, Handler handler, String id, String password, String deviceID) {
        super("Login", handler);
        this.mContext = context;
        this.id = id;
        this.password = password;
        this.deviceID = deviceID;
        prefModule = new PrefModule();
    }

    @Override
    public void buildRequest() throws CommonException {
        String ticket = Yxt.getTicket();
        HashMap<String, String> contextmap = new HashMap<>();
        contextmap.put("ClientKey", ticket);
        contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
        contextmap.put("LoginType", "mobile");
        params.put("context", JsonUtils.toJson(contextmap));
        params.put("userName", id);
        params.put("password", password);
        // The device id travels to the server under the extInfo key.
        params.put("extInfo", deviceID);
    }

    @Override
    public void handleResponse(String res) {
        YxtResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<Account>>() {
        });

        // When JsonUtils yields null, the handler gets the generic code -2001.
        if (response == null) {
            handler.obtainMessage(-10, -2001, 0).sendToTarget();
        } else {
            Account account = response.Data;
            int result = response.Result;
            // A result of 0 means the login failed; AppId then carries the error code
            String accountKey;
            if (result == 0) {
                // An empty AppId is treated as -2, so both a blank code and an unknown code end at
                // -2001; for example, AppId -1 sends arg1 -2004 and AppId -3 sends -2003.
                accountKey = StringUtils.isEmpty(account.AppId) ? "-2" : account.AppId;
                switch (accountKey) {
                    case "-2":
                        handler.obtainMessage(-10, -2001, 0).sendToTarget();
                        break;
                    case "-1":
                        handler.obtainMessage(-10, -2004, 0).sendToTarget();
                        break;
                    case "-3":
                        handler.obtainMessage(-10, -2003, 0).sendToTarget();
                        break;
                    default:
                        handler.obtainMessage(-10, -2001, 0).sendToTarget();
                        break;
                }
            } else {
                // Keeps the typed password on the account when the server omits it, so the Account
                // handed to the handler always carries a password.
                if (StringUtils.isEmpty(account.Password)) {
                    account.Password = this.password;
                }
                handler.obtainMessage(10, account).sendToTarget();
                // Only the day of the month, 1 to 31, is recorded; a login on the 5th of any month
                // stores 5.
                prefModule.setLogintime(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                if (mContext != null) {
                    SharedPreferences sp = mContext.getSharedPreferences("plan", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("positionName", account.PositionName);
                    editor.putString("userName", account.UserName);
                    // commit writes synchronously on the calling thread, unlike apply.
                    editor.commit();
                }

            }
        }
    }
}
