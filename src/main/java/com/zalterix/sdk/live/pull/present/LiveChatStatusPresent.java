/*
 * Watches live chat connection state through LivePullManager and reacts only when another client
 * pushes this session offline. It then asks the server which device took over and passes a
 * readable message to the LiveChatStatusChangedListener given at construction. All other
 * connection states are ignored. Call registerLiveChatStatusListener to start and
 * unregisterLiveChatStatusListener to stop.
 */
package com.zalterix.sdk.live.pull.present;

import android.content.Context;
import android.text.TextUtils;

import com.zalterix.sdk.live.chat.LiveChatStatusListener;
import com.zalterix.sdk.live.lib.http.AsyncCallback;
import com.zalterix.sdk.live.lib.utils.GSONUtil;
import com.zalterix.sdk.live.pull.LivePullManager;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.bean.OtherDeviceInfo;
import com.zalterix.sdk.live.pull.http.HttpAPI;

public class LiveChatStatusPresent {

    private Context context;
    private LiveChatStatusChangedListener liveChatStatusChangedListener;

    public LiveChatStatusPresent(Context context,LiveChatStatusChangedListener liveChatStatusChangedListener){
        this.context = context;
        this.liveChatStatusChangedListener = liveChatStatusChangedListener;
    }

    /**
     * The session and user ids are captured now and used later for the device lookup when the
     * takeover event arrives.
     */
    public void registerLiveChatStatusListener(final String sessionId,final String userId){
        LivePullManager.registerLiveChatStatusListener(new LiveChatStatusListener() {
            @Override
            public void connected() {

            }

            @Override
            public void connecting() {

            }

            @Override
            public void disconnected() {

            }

            @Override
            public void offlineByOtherClient() {
                // The only state that triggers work; it starts an asynchronous server query rather
                // than notifying directly.
                getOtherClientInfo(sessionId,userId);
            }

            @Override
            public void tokenIncorrect() {

            }

            @Override
            public void serverInvalid() {

            }

            @Override
            public void networkUnavailable() {

            }
        });
    }

    /**
     * Takes no argument and delegates to LivePullManager to remove the chat status listener.
     */
    public void unregisterLiveChatStatusListener(){
        LivePullManager.unregisterLiveChatStatusListener();
    }

    private void getOtherClientInfo(String sessionId, String userId){
        HttpAPI.getInstance().getOtherClientInfo(sessionId, userId, new AsyncCallback() {

            @Override
            public void onFailure(int statusCode, String responseString) {
                // If the lookup fails, the generic other-device message is still delivered, so the
                // user is told either way.
                if(liveChatStatusChangedListener != null){
                    String message = context.getResources().getString(R.string.live_pull_other_device);
                    liveChatStatusChangedListener.offlineByOtherClient(message);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                // A null or empty success body results in no callback at all, unlike the failure
                // path.
                if(!TextUtils.isEmpty(responseString)) {
                    OtherDeviceInfo info = GSONUtil.getResponse(responseString, OtherDeviceInfo.class);

                    // Generic text is the fallback when the body does not parse.
                    String message = context.getResources().getString(R.string.live_pull_other_device);
                    if(info != null){
                        // Wraps the device name between two string resources; a device name of
                        // "tablet" becomes the left text, then "tablet", then the right text.
                        message = context.getResources().getString(R.string.live_pull_other_device_left)
                                + info.getClientDevice()
                                + context.getResources().getString(R.string.live_pull_other_device_right);
                    }

                    if(liveChatStatusChangedListener != null){
                        liveChatStatusChangedListener.offlineByOtherClient(message);
                    }

                }
            }
        });

    }

    /**
     * Receives the final user-facing text, whether generic or naming the device.
     */
    public interface LiveChatStatusChangedListener{
        void offlineByOtherClient(String message);
    }
}
