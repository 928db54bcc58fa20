package com.dradador.module.update.domain;

/**
 * The newest published app version (GetAndroidVersionInfo's Data): its version code and name,
 * what is new, and the package's download address.
 */
public class VersionInfo {
    public int VersionCode;
    public String VersionName;
    public String Desc;
    public String Url;
}
