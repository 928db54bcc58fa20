package com.dradador.module.update;

import com.dradador.module.Module;
import com.dradador.module.update.domain.VersionInfo;

import java.util.HashMap;

/**
 * Decides whether a published version is an update for the installed app.
 */
public class UpdateModule implements Module {

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    /**
     * True when the published version code is above the installed one.
     */
    public boolean isNewer(VersionInfo info, int localVersionCode) {
        return info != null && info.Url != null && info.VersionCode > localVersionCode;
    }

    /**
     * The message UpdateVersionHandler reads for its dialog: {Url, Desc}.
     */
    public HashMap<String, String> toDialogMap(VersionInfo info) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Url", info.Url);
        map.put("Desc", info.Desc);
        return map;
    }
}
