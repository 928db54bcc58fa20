/*
 * Sends an empty JSON body to the given URL and turns the reply into an update decision. The reply
 * is parsed as a response wrapping a VersionInfo, and UpdateModule.isNewer compares its version
 * code with the installed one. A newer version goes to the handler as UPDATAVERSION with the
 * dialog map. Anything else, including a null response or missing Data, goes as NEWESTVERSION.
 */
package com.dradador.module.update;

import android.content.Context;
import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.JsonUtils;
import com.dradador.module.App;
import com.dradador.module.base.AbsRequest;
import com.dradador.module.platform.domain.YxtResponse;
import com.dradador.module.update.domain.VersionInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest version and tells UpdateVersionHandler: 1234 with {Url, Desc}
 * when it is newer than the installed app, else 1235 (-10 / -18 from the base class).
 */
public class UpdateRequest extends AbsRequest {
    private Context context;

    public UpdateRequest(Context context, String url, Handler handler) {
        super(url, handler);
        this.context = context;
    }

    @Override
    protected String BuildRequestData() throws CommonException {
        return JsonUtils.toJson(buildPostMap());
    }

    @Override
    protected Map<String, Object> buildPostMap() {
        return new HashMap<String, Object>();
    }

    @Override
    protected void onReceiveData(String result) {
        YxtResponse<VersionInfo> response = JsonUtils.fromJson(result, new TypeReference<YxtResponse<VersionInfo>>() {
        });
        UpdateModule updateModule = App.getUpdateModule();
        VersionInfo info = response == null ? null : response.Data;
        if (updateModule.isNewer(info, App.getLocalVersionCode())) {
            // Replaces every "_0" in the download URL with "_" plus the organization code. For
            // example, app_0.apk with code 12 becomes app_12.apk.
            info.Url = info.Url.replace("_0", "_" + App.getGuideModule().getOrgCode());
            handler.obtainMessage(UpdateVersionHandler.UPDATAVERSION, updateModule.toDialogMap(info)).sendToTarget();
        } else {
            handler.obtainMessage(UpdateVersionHandler.NEWESTVERSION).sendToTarget();
        }
    }
}
