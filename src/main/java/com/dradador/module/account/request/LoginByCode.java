/*
 * Builds the code-login request and turns the reply into one handler message. buildRequest puts a
 * JSON context (ticket, organisation id, login type) and the user name, password, code and device
 * id into the inherited params. handleResponse separates an unreadable reply, a refusal and a
 * success.
 */
package com.dradador.module.account.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.Framework;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.domain.Account;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.platform.Yxt;
import com.dradador.module.platform.domain.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * Login with the verification code sent by SendUserValidateCodeToMobile. Answers like Login:
 * what=10 with the Account, else what=-10 with the code in arg1 (CODE_ERROR for a wrong code).
 */
public class LoginByCode extends AbsYxtRequest {
    private String name;
    private String password;
    private String code;
    /**
     * Sent as extInfo.
     */
    private String deviceID;

    public LoginByCode(Handler handler, String name, String password, String code, String deviceID) {
        super("LoginByCode", handler);
        this.name = name;
        this.password = password;
        this.code = code;
        this.deviceID = deviceID;
    }

    @Override
    public void buildRequest() throws CommonException {
        HashMap<String, String> contextmap = new HashMap<>();
        contextmap.put("ClientKey", Yxt.getTicket());
        contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
        contextmap.put("LoginType", "mobile");
        // The context map is serialised to a single JSON string param.
        params.put("context", JsonUtils.toJson(contextmap));
        params.put("userName", name);
        params.put("password", password);
        params.put("code", code);
        params.put("extInfo", deviceID);
    }

    @Override
    public void handleResponse(String res) {
        YxtResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<Account>>() {
        });
        if (response == null || response.Data == null) {
            // An unparsable reply or missing Data always gives LOGIN_FAILED, without reading
            // Result.
            handler.obtainMessage(-10, AccountModule.LOGIN_FAILED, 0).sendToTarget();
        } else if (response.Result == 0) {
            // AppId carries the reason: "-5" a wrong code, "-3" disabled, else a failed login
            String key = StringUtils.isEmpty(response.Data.AppId) ? "-2" : response.Data.AppId;
            int code = "-5".equals(key) ? AccountModule.CODE_ERROR
                    : "-3".equals(key) ? AccountModule.ACCOUNTS_DISABLED : AccountModule.LOGIN_FAILED;
            handler.obtainMessage(-10, code, 0).sendToTarget();
        } else {
            // When the server returns no password, the one the user entered is kept on the Account
            // so the handler receives it.
            if (StringUtils.isEmpty(response.Data.Password)) {
                response.Data.Password = password;
            }
            handler.obtainMessage(10, response.Data).sendToTarget();
        }
    }
}
