package com.dradador.module.account.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.account.domain.UserProfile;
import com.dradador.module.platform.domain.YxtResponse;
import com.dradador.module.platform.request.AbsYxtRequest;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Fetches the signed-in user's profile into the shared UserProfile and sends what=16 with it
 * (not 10: the home screen's handler reads 10 as its ad list); -10 when it cannot be read.
 */
public class GetUserProfile extends AbsYxtRequest {
    public static final int WHAT_PROFILE = 16;

    public GetUserProfile(Handler handler) {
        super("GetUserProfile", handler);
    }

    @Override
    public void buildRequest() throws CommonException {
        params.put("context", App.getAccountModule().getContext());
    }

    @Override
    public void handleResponse(String res) {
        YxtResponse<UserProfile> response = JsonUtils.fromJson(res, new TypeReference<YxtResponse<UserProfile>>() {
        });
        if (response == null || response.Data == null) {
            handler.obtainMessage(-10).sendToTarget();
        } else {
            UserProfile.set(response.Data);
            handler.obtainMessage(WHAT_PROFILE, response.Data).sendToTarget();
        }
    }
}
