package com.zalterix.sdk.networkstate.util;

/**
 * Network state: Wi-Fi (or ethernet), mobile data (2G, 3G, WAP or faster), a connection of no use
 * for data, or none at all (outage).
 */
public enum CommitteeNetworkStatus {
    WIFI("wifi"),
    MOBILE("mobile"),
    MOBILE_2G("2g"),
    MOBILE_3G("3g"),
    MOBILE_WAP("wap"),
    NO_NETWORK("none"),
    OUTAGE("outage");

    private final String value;

    CommitteeNetworkStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
