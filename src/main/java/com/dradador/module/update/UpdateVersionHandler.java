/*
 * Turns the version check's message codes into UI actions: an available update starts
 * UpdateVersionDialogNew, and the other codes only show toasts.
 */
package com.dradador.module.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;

import java.util.HashMap;

public class UpdateVersionHandler extends Handler {

    Context context;
    /**
     * When true, the already-latest toast is suppressed; the one-argument constructor leaves it
     * false.
     */
    boolean ismain;
    public final static int UPDATAVERSION = 1234;
    public final static int NEWESTVERSION = 1235;

    public UpdateVersionHandler(Context context) {
        this.context = context;
        this.ismain = false;
    }

    public UpdateVersionHandler(Context context, boolean ismain) {
        this.context = context;
        this.ismain = ismain;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        HashMap<String, String> map;
        switch (msg.what) {
            case UPDATAVERSION:
                // msg.obj must be a HashMap whose "Url" and "Desc" values become the dialog's
                // "url" and "Desc" extras; a missing key passes null.
                map = (HashMap<String, String>) msg.obj;
                Intent intent = new Intent(context, UpdateVersionDialogNew.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", map.get("Url"));
                bundle.putString("Desc", map.get("Desc"));
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case NEWESTVERSION:
                if (!ismain)
                    Toast.makeText(App.getContext(), context.getString(R.string.aready_latest_version), Toast.LENGTH_SHORT).show();
                break;
            case -10:
                // A server message is shown unless it is empty or contains the no-data text.
                String msgstring = (String) msg.obj;
                if (TextUtils.isEmpty(msgstring))
                    break;
                if (msgstring.contains("暂无数据"))
                    break;
                Toast.makeText(App.getContext(), msgstring, Toast.LENGTH_SHORT).show();
                break;
            case -18:
                // Code -18 always shows the generic network-error string.
                Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
