/* Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served by any registry). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public static final int ERR_COMM = -1;

    public int errCode;
    public String errStr;

    public abstract int getType();
}
