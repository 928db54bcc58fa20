/*
 * Network change callbacks that NetworkManager sends to its one registered listener.
 */
package com.zalterix.sdk.live.pull.netManager;

public interface NetworkManagerListener {

    void onNetworkDisconnected();

    void onMobileNetworkOpened();

    void onWifiOpened();

    void onWifi2Mobile();

    void onMobile2Wifi();

}
