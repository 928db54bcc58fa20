package com.zalterix.sdk.networkstate.listener;

import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;

/**
 * Told of each change of the network state (see NetWorkUtils.addNetworkListener).
 */
public interface CommitteeNetworkListener {
    void statusChanged(CommitteeNetworkStatus committeeNetworkStatus);
}
