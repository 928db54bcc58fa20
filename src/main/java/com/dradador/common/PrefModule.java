/*
 * Wraps six private SharedPreferences files, opened once in the constructor. guide holds
 * organisation, domain, login time and open-solution values; account holds credentials and
 * profile; setting holds user switches; tip holds per-key display flags; shortcut holds one flag;
 * addpref holds a plain copy of the account name. Setters use commit, so each change is stored
 * synchronously before they return, and getters return fixed defaults for absent keys. Account
 * name and password go through AESUtils, and reads fall back to addpref when the decrypted value
 * is empty.
 */
package com.dradador.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradador.common.util.AESUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Global;

/**
 * 
 * 功能描述：配置信息
 */
public class PrefModule implements com.dradador.module.Module {
	
	/**
	 * Stored in the guide file and read with a default of 2.
	 */
	public final static String OPENSOLUTION = "OpenSolution";

	public final static String ACCOUNT_ID = "accountName";
	public final static String ACCOUNT_PHOTO_URL = "accountPhotoURL";
	public final static String ACCOUNT_NICKNAME = "accountNickname";
	public final static String ACCOUNT_PWD = "accountPwd";
	public final static String ACCOUNT_IS_LOGIN_AUTO = "isLoginAuto";
	public final static String ACCOUNT_DOMAINURLE = "domainurl";
	/**
	 * Kept in the guide file, not in account.
	 */
	public final static String ACCOUNT_LOGINTIME = "accountlogintime";
	
	public final static String GUIDE_ORGCODE = "orgCode";
	public final static String GUIDE_ORGID = "orgID";
	public final static String GUIDE_ORGNAME = "orgName";
	public final static String GUIDE_WELCOME_URL = "welcomeImgUrl";
	
	public final static String SETTING_NETOFDOWNLOAD = "netofdownload";
	public final static String SETTING_IS_DOWNLOAD_AUTO = "autodownloaduncompleted";
	public final static String SETTING_IS_UPDATE_AUTO = "autoupdate";
	public final static String SETTING_FREEMEMORY = "freememory";
	public final static String SETTING_DOWNLOADDIR = "downloaddir";
	public final static String SETTING_IS_SHOWMSG = "showmsgwhenreceived";
	public final static String SETTING_UPDATEID = "updateid";
	public final static String SETTING_ACCESSMESSAGE = "accessmessage";
	public final static String SETTING_ONLIENPLAY = "onlienplay";
	
	public final static String SHORTCUT_IS_CREATED = "iscreated";

	private SharedPreferences guide;
	private SharedPreferences account;
	private SharedPreferences setting;
	private SharedPreferences tippref;
	private SharedPreferences shortcut;
	
	/**
	 * Holds the account name in plain form beside the encrypted copy. It is read only when the
	 * decrypted account value comes back empty.
	 */
	private SharedPreferences addpref;
	
	/**
	 * Held in memory only and never written to any preferences file, so each new instance starts
	 * with null.
	 */
	private String PositionName;
	public PrefModule() {
		// ContextModule must already hold a context when this constructor runs, because the files
		// are opened here rather than in init.
		Context context = ContextModule.getContext();
		guide = context.getSharedPreferences("guide_shared", Context.MODE_PRIVATE);
		account = context.getSharedPreferences("account_shared", Context.MODE_PRIVATE);
		setting = context.getSharedPreferences("setting_shared", Context.MODE_PRIVATE);
		tippref = context.getSharedPreferences("tip_shared", Context.MODE_PRIVATE);
		shortcut = context.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
		
		addpref = context.getSharedPreferences("addpref", Context.MODE_PRIVATE);
	}

	public String getName() {
		return PrefModule.class.getSimpleName();
	}

	public void init() {
	}

	public void destroy() {
	}

	public void setLogintime(int time){
		guide.edit().putInt(ACCOUNT_LOGINTIME, time).commit();
	}
	
	public int getLogintime(){
		return guide.getInt(ACCOUNT_LOGINTIME, 0);
	}
	
	
	public void clearTipPref() {
		// Removes every tip flag, so getTipDisplay returns true again for all keys.
		tippref.edit().clear().commit();
	}
	
	public void setDomainUrl(String url) {
		guide.edit().putString(ACCOUNT_DOMAINURLE, url).commit();
	}

	public String getDomainUrl(){
		return guide.getString(ACCOUNT_DOMAINURLE, "");
	}
	
	public void setOpenSolution(int solution) {
		guide.edit().putInt(OPENSOLUTION, solution).commit();
	}
	
	public int getOpenSolution() {
		return guide.getInt(OPENSOLUTION, 2);
	}
	
	public boolean isShortcutCreated() {
		return shortcut.getBoolean(SHORTCUT_IS_CREATED, false);
	}
	
	public void setShortcutCreated(boolean isShortcutExists) {
		shortcut.edit().putBoolean(SHORTCUT_IS_CREATED, isShortcutExists).commit();
	}
	
	public Boolean isShowMsg() {
		// Defaults to true when never set.
		return setting.getBoolean(SETTING_IS_SHOWMSG, true);
	}

	public void setShowMsg(boolean show) {
		setting.edit().putBoolean(SETTING_IS_SHOWMSG, show).commit();
	}

	public String getOrgCode() {
		return guide.getString(GUIDE_ORGCODE, "");
	}
	
	public String getOrgID() {
		return guide.getString(GUIDE_ORGID, "");
	}

	public String getOrgName() {
		return guide.getString(GUIDE_ORGNAME, "");
	}
	
	public void setOrgNameNotEmpty(String orgName) {
		// Writes only when StringUtils.isNotEmpty accepts the value; otherwise the stored name
		// stays as it was.
		if (StringUtils.isNotEmpty(orgName)) {
			guide.edit().putString(GUIDE_ORGNAME, orgName).commit();
		}
	}
	
	public String getWelcomeImgUrl() {
		return guide.getString(GUIDE_WELCOME_URL, "");
	}

	public void setWelcomeImgUrlNotEmpty(String welcomeImgUrl) {
		if (StringUtils.isNotEmpty(welcomeImgUrl)) {
			guide.edit().putString(GUIDE_WELCOME_URL, welcomeImgUrl).commit();
		}
	}

	@SuppressLint("DefaultLocale")
	public void setGuide(String orgID, String orgCode, String orgName) {
		// orgCode is lowercased and a null becomes an empty string, while orgID and orgName are
		// stored as passed. All three go in one commit. The annotation silences lint about
		// toLowerCase using the default locale.
		guide.edit().putString(GUIDE_ORGID, orgID).putString(GUIDE_ORGNAME, orgName).putString(GUIDE_ORGCODE, orgCode == null ? "" : orgCode.toLowerCase()).commit();
	}

	public boolean isLoginAuto(){
		// Stored in the setting file even though its key constant sits with the account keys.
		return setting.getBoolean(ACCOUNT_IS_LOGIN_AUTO, false);
	}
	
	public void setLoginAuto(boolean isLoginAuto) {
		setting.edit().putBoolean(ACCOUNT_IS_LOGIN_AUTO, isLoginAuto).commit();
	}
	
	public String getAccountID() {
		// Decrypts the stored value (an empty string when absent). When TextUtils.isEmpty reports
		// the result null or empty, returns the plain copy from addpref instead.
		String userNmae = AESUtils.decrypt(account.getString(ACCOUNT_ID, ""));      
		if(TextUtils.isEmpty(userNmae)){
			userNmae = addpref.getString(ACCOUNT_ID, "");
		}
		return userNmae;
	}

	public String getAccountPassword() {
		String pwd = AESUtils.decrypt(account.getString(ACCOUNT_PWD, ""));
		if(TextUtils.isEmpty(pwd)){
			// After setAccountPreferences this fallback is empty, because that method removes the
			// password from addpref.
			pwd = addpref.getString(ACCOUNT_PWD, "");
		}
		return pwd;
	}

	//同时记住用户名和密码
	public void setAccountPreferences(String accountName , String accountPwd){
		//将用户名和密码先加密，后存储在account中;
		SharedPreferences.Editor editor = account.edit();	
		editor.putString(ACCOUNT_ID, AESUtils.encrypt(accountName));
		editor.putString(ACCOUNT_PWD, AESUtils.encrypt(accountPwd));
		editor.commit();
		
		//将用户名存储在addpref中，密码只以加密形式保存在account中;
		SharedPreferences.Editor editorAdd = addpref.edit();
		editorAdd.putString(ACCOUNT_ID, accountName);
		// Drops any plain password in addpref, so the password exists only in encrypted form in
		// account.
		editorAdd.remove(ACCOUNT_PWD);
		editorAdd.commit();
	}
	
	//只记住用户名
	public void setAccountID(String accountName) {
		//将用户名加密，后存储在account中;
		SharedPreferences.Editor editor = account.edit();
		// Leaves any stored password in place and replaces only the name, in both files.
		editor.putString(ACCOUNT_ID, AESUtils.encrypt(accountName));
		editor.commit();
		
		//将用户名存储在addpref中;
		SharedPreferences.Editor editorAdd = addpref.edit();
		editorAdd.putString(ACCOUNT_ID, accountName);
		editorAdd.commit();
		
	}

	public void setAccountPhotoURL(String url) {
		account.edit().putString(ACCOUNT_PHOTO_URL, url).commit();
	}

	public String getAccountPhotoURL() {
		return account.getString(ACCOUNT_PHOTO_URL, "");
	}

	public void setAccountNickname(String nickname) {
		account.edit().putString(ACCOUNT_NICKNAME, nickname).commit();
	}
	
	public String getAccountNickname() {
		return account.getString(ACCOUNT_NICKNAME, "");
	}

	public boolean isShowPushedMessage() {
		// Uses a literal key rather than a declared constant, and defaults to true.
		return setting.getBoolean("isShowPushedMessage", true);
	}

	public boolean isUpdateAuto() {
		return setting.getBoolean(SETTING_IS_UPDATE_AUTO, true);
	}

	public void setUpdateAuto(boolean isChecked) {
		setting.edit().putBoolean(SETTING_IS_UPDATE_AUTO, isChecked).commit();
	}

	public void setUpdateId(long id) {
		setting.edit().putLong(SETTING_UPDATEID, id).commit();
	}

	public long getUpdateId() {
		return setting.getLong(SETTING_UPDATEID, 0);
	}

	public boolean getAccessmessage() {
		return setting.getBoolean(SETTING_ACCESSMESSAGE, true);
	}

	public boolean getAutodownloaduncompleted() {
		return setting.getBoolean(SETTING_IS_DOWNLOAD_AUTO, true);
	}

	public boolean getTipDisplay(String key) {
		// Accepts any key; keys never set default to true.
		return tippref.getBoolean(key, true);
	}

	public void setTipDisplay(String key, boolean value) {
		tippref.edit().putBoolean(key, value).commit();
	}
	
	public String getPositionName() {
		return PositionName;
	}

	public void setPositionName(String positionName) {
		this.PositionName = positionName;
	}
}
