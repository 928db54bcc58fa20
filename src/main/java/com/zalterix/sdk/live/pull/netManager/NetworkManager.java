/*
 * Creates one process-wide instance that subscribes once to NetWorkUtils status changes. It
 * forwards each change to a single registered listener as a disconnected, Wi-Fi or mobile event.
 * It also reports the current status on demand and stores a download network type.
 */
package com.zalterix.sdk.live.pull.netManager;

import android.content.Context;

import com.zalterix.sdk.networkstate.listener.CommitteeNetworkListener;
import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;
import com.zalterix.sdk.networkstate.util.NetWorkUtils;

/**
 * 网络监听管理类
 */
public class NetworkManager {

    /**
     * Created lazily by getInstance under a class lock and never reset.
     */
    private static NetworkManager networkManager;

    private static final String TAG = NetworkManager.class.getSimpleName();

    /**
     * 默认由用户设置
     */
    private int downloadNetworkType = DownloadNetworkType.TYPE_USER_ACTION;

    private NetworkManagerListener networkManagerListener;

    private Context context;

    /**
     * The subscription made here lasts as long as the instance, and this class never removes it.
     * Since only one instance is built, status changes are delivered through one listener.
     */
    private NetworkManager(Context context) {
        this.context = context;

        CommitteeNetworkListener listener = new CommitteeNetworkListener() {

            @Override
            public void statusChanged(CommitteeNetworkStatus cns) {
                if (cns != null) {
                    cns.getValue();
                    // OUTAGE and NO_NETWORK both count as disconnected. Statuses not named in any
                    // branch, and a null status, produce no callback.
                    if ((cns == CommitteeNetworkStatus.OUTAGE) || (cns == CommitteeNetworkStatus.NO_NETWORK)) {
                        if(networkManagerListener != null){
                            networkManagerListener.onNetworkDisconnected();
                        }
                    } else if (cns == CommitteeNetworkStatus.WIFI) {
                        if(networkManagerListener != null){
                            networkManagerListener.onWifiOpened();
                        }
                    } else if ((cns == CommitteeNetworkStatus.MOBILE) || (cns == CommitteeNetworkStatus.MOBILE_WAP)
                            || (cns == CommitteeNetworkStatus.MOBILE_2G) || (cns == CommitteeNetworkStatus.MOBILE_3G)) {
                        // Four mobile variants all map to the one mobile callback, so the listener
                        // cannot tell them apart.
                        if(networkManagerListener != null){
                            networkManagerListener.onMobileNetworkOpened();
                        }
                    }
                }
            }
        };

        NetWorkUtils.getInstance().addNetworkListener(listener);
    }

    /**
     * Only the first caller's context is kept; later calls get the existing instance and their
     * context argument is ignored.
     */
    public static NetworkManager getInstance(Context context){

        if(networkManager == null){
            synchronized (NetworkManager.class){
                if(networkManager == null){
                    networkManager = new NetworkManager(context);
                }
            }
        }

        return networkManager;
    }

    public CommitteeNetworkStatus getCurrentNetworkStatus(){

        // Queried afresh on each call using the context stored at creation.
        CommitteeNetworkStatus committeeNetworkStatus = NetWorkUtils.getInstance().nowNetStatus(context);

        return committeeNetworkStatus;
    }

    /**
     * Stored as given, with no check against the DownloadNetworkType constants.
     */
    public void setDownloadNetworkType(int downloadNetworkType){
        this.downloadNetworkType = downloadNetworkType;
    }

    /**
     * Holds one listener; registering again replaces the previous one.
     */
    public void registerNetworkManagerListener(NetworkManagerListener networkManagerListener){
        this.networkManagerListener = networkManagerListener;
    }

    /**
     * Clears the listener; the status subscription stays active, and changes are simply dropped
     * until a new listener is registered.
     */
    public void unregisterNetworkManagerListener(){
        networkManagerListener = null;
    }

}
