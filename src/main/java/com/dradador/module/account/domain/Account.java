/*
 * Holds one user's account details as public string fields, filled either by the constructor or by
 * JSON deserialization into fields of the same names. getContext turns six of those fields into a
 * JSON string for use as a request context. isEmpty reports whether any of the five fields it
 * requires is blank.
 */
package com.dradador.module.account.domain;

import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Account{
    public String UserID;
    public String UserName;
    public String CnName;
    public String OrgID;
    public String Email;
    public String SignName;
    public String PhotoUrl;
    public String LastLoginTime;

    public String ClientKey;
    public String OpAppScope;
    public String AppId;

    public String RoleNames;//角色名
    public String PositionID;//职位ID
    public String PositionName;//职位名称
    /**
     * Login fills this from the password the user typed when the server response leaves it empty.
     */
    public String Password;

    public Account() {
    }

    /**
     * Leaves RoleNames, PositionID, PositionName and Password null; they are set only through the
     * public fields.
     */
    public Account(String mUserID,
                   String mUserName,
                   String mCnName,
                   String mOrgID,
                   String mEmail,
                   String mSignName,
                   String mPhotoUrl,
                   String mLastLoginTime,
                   String mClientKey,
                   String mOpAppScope,
                   String mAppId) {
        this.UserID = mUserID;
        this.UserName=mUserName;
        this.CnName = mCnName;
        this.OrgID = mOrgID;
        this.Email = mEmail;
        this.SignName = mSignName;
        this.PhotoUrl = mPhotoUrl;
        this.LastLoginTime = mLastLoginTime;

        this.ClientKey = mClientKey;
        this.OpAppScope = mOpAppScope;
        this.AppId = mAppId;
    }

    /**
     * Builds a new HashMap on each call, so key order in the JSON follows HashMap ordering, not
     * put order; unset fields such as PositionID are still put as keys with null values, and
     * JsonUtils decides how those are rendered.
     */
    public String getContext() {
        Map<String, Object> map = new HashMap<>();
        map.put("UserID", this.UserID);
        map.put("CnName", this.CnName);
        map.put("OrgID", this.OrgID);
        map.put("OpAppScope", this.OpAppScope);
        map.put("ClientKey", this.ClientKey);
        map.put("PositionID", this.PositionID);

        return JsonUtils.toJson(map);
    }

    /**
     * Returns true as soon as any one of UserID, UserName, CnName, ClientKey or OpAppScope is
     * empty, so an account missing only OrgID or Email still counts as non-empty.
     */
    public boolean isEmpty()
    {
        return StringUtils.isEmpty(this.UserID) ||
                StringUtils.isEmpty(this.UserName) ||
                StringUtils.isEmpty(this.CnName) ||
                StringUtils.isEmpty(this.ClientKey) ||
                StringUtils.isEmpty(this.OpAppScope);
    }
}
