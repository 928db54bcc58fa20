/*
 * buildRequest fills the inherited params with a JSON context (ticket, organisation id, login
 * type) plus the caller's user name and app key. handleResponse maps the reply to one handler
 * message. An unparsable reply, absent Data or Result 0 are all treated as a refusal.
 */
package com.dradador.module.account.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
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
 * Single sign-on started by another app: its user name and app key instead of a password.
 * Answers like Login (what=10 with the Account, what=-10 arg1=LOGIN_FAILED on a refusal).
 */
public class ExternalLogin extends AbsYxtRequest {
    /**
     * Sent as userName.
     */
    private String code;
    /**
     * Sent as appKey.
     */
    private String rand;

    public ExternalLogin(Handler handler, String code, String rand) {
        super("ExternalLogin", handler);
        this.code = code;
        this.rand = rand;
    }

    @Override
    public void buildRequest() throws CommonException {
        HashMap<String, String> contextmap = new HashMap<>();
        contextmap.put("ClientKey", Yxt.getTicket());
        contextmap.put("OrgID", Framework.getModule(GuideModule.class).getOrgID());
        contextmap.put("LoginType", "mobile");
        // The context map is serialised to a single JSON string param, not sent as separate
        // fields.
        params.put("context", JsonUtils.toJson(contextmap));
        params.put("userName", code);
        params.put("appKey", rand);
    }

    @Override
    public void handleResponse(String res) {
        YxtResponse<Account> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<Account>>() {
        });
        if (response == null || response.Data == null || response.Result == 0) {
            // ACCOUNTS_DISABLED only when Data exists and its AppId is "-3"; a null reply or null
            // Data always gives LOGIN_FAILED.
            int code = response != null && response.Data != null && "-3".equals(response.Data.AppId)
                    ? AccountModule.ACCOUNTS_DISABLED : AccountModule.LOGIN_FAILED;
            handler.obtainMessage(-10, code, 0).sendToTarget();
        } else {
            // a sign-on without a password stores an empty one (AccountModule saves it)
            if (response.Data.Password == null) {
                response.Data.Password = "";
            }
            handler.obtainMessage(10, response.Data).sendToTarget();
        }
    }
}
