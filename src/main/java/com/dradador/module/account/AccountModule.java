/*
 * Manages the signed-in account for the app and reports each login outcome to registered
 * listeners. The login methods start a network request that reports back through the handler. When
 * the network is down, they instead check the given credentials against the ones saved in
 * preferences and may enter offline mode. Handler results set the shared status and the static
 * account, save account details to preferences, then notify every listener. getContext lazily
 * builds the context string from the static account, logging in synchronously with stored
 * credentials when no account is held.
 */
package com.dradador.module.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradador.common.CommonException;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.module.App;
import com.dradador.module.Framework;
import com.dradador.module.account.domain.Account;
import com.dradador.module.account.request.ExternalLogin;
import com.dradador.module.account.request.Login;
import com.dradador.module.account.request.LoginByCode;
import com.dradador.module.msg.JpushMessageModule;
import com.dradador.module.platform.Yxt;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 认证模块
 */
@SuppressLint("HandlerLeak")
public class AccountModule implements com.dradador.module.Module {
	public static final int LOGIN_SUCCESS = 2001;//登录成功
	public static final int LOGIN_FAILED = -2001;//登录失败
	/**
	 * Offline login is only reached when the network is unavailable and the given credentials
	 * match the saved ones; see the else branches of the login methods.
	 */
	public static final int LOGIN_OFFLINE = 2002;//离线登录
	public static final int ACCOUNTS_DISABLED = -2003;
	public static final int VALIDATE_FAILED = -2004;//验证不通过
    public static final int CODE_ERROR = -2005;//验证码错误
	public static final int LOGIN_LOADING = 2100;
    public static final int LOGIN_LOGOUT = 2100;
	/**
	 * Holds -2003, the same value as ACCOUNTS_DISABLED, so a failure message whose arg1 is -2003
	 * reaches onAccountsDisabled.
	 */
	public static final int STATUS_OFFLINE = -2003;
	public static final int STATUS_LOGOUT = 2102;
	public static final int STATUS_LOGIN = 2103;
	
	/**
	 * Static, so the account and context are shared by every instance and survive until logout
	 * clears them.
	 */
	private static Account account;
	private static String context;
	
	private int status = STATUS_LOGOUT;
	private PrefModule prefModule = Framework.getModule(PrefModule.class);
	private NetModule netModule = Framework.getModule(NetModule.class);
	
	/**
	 * Created with the no-argument constructor, so it is tied to the Looper of the thread that
	 * builds this module, and results are handled on that thread. what 10 carries the Account in
	 * obj; what -10 carries the reason code in arg1; what 2 is ignored; any other value is treated
	 * as an error.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// Order matters: account must be set before loginSuccessful reads it, and status
				// must be STATUS_LOGIN before listeners run, so that isLogin() is true inside
				// onLogin.
				account = (Account) msg.obj;
				loginSuccessful();
				status = STATUS_LOGIN;
				notifyLogin();
				break;
            case -10:
                // Each arg1 value matches at most one branch, so an arg1 outside these four codes
                // sets the status to logged-out without notifying anyone.
                status = STATUS_LOGOUT;
                if(msg.arg1==LOGIN_FAILED){
                    notifyLogfail();
                }
                if(msg.arg1==VALIDATE_FAILED){
                    notifyValidateFail();
                }
                if(msg.arg1==CODE_ERROR){
                    notifyCodeError();
                }
                if(msg.arg1==STATUS_OFFLINE){
                    notifyAccountsDsabled();
                }
                break;
            case 2:
                break;
			default:
				status = STATUS_LOGOUT;
				notifyLogerror();
				break;
			}			
		}
	};

	/**
	 * A copy-on-write set lets a listener add or remove listeners during a notify loop without
	 * breaking the iteration, and adding the same listener again leaves a single entry.
	 */
	private Set<AccountListener> listeners =  new CopyOnWriteArraySet<AccountListener>();
	
	@Override
	public void init() {
	}

	@Override
	public void destroy() {
	}
	
	/**
	 * Uses the credentials saved by loginSuccessful. If either is empty, it reports onLogfail at
	 * once and sends no request.
	 */
	public void login() {
		String loginName = prefModule.getAccountID();
		String pwd = prefModule.getAccountPassword();
		String dInfo = App.getDeviceID();
		if (StringUtils.isNotEmpty(loginName) && StringUtils.isNotEmpty(pwd)) {
			login(loginName, pwd, dInfo);
			
		} else {
			notifyLogfail();
		}
	}
	
	public void login(String loginName, String pwd, String deviceID) {
		if(listeners != null){
			// Called on every login, but because listeners is a set, repeated logins do not
			// register the push module twice.
			listeners.add(JpushMessageModule.getModule());
		}
		if (netModule.isAvailable()) {
			Login loginRequest = new Login(handler, loginName, pwd, deviceID);
			loginRequest.start();
		} else {
			// Offline fallback: for example, with saved "alice"/"pw1", a call with "alice"/"pw1"
			// enters offline mode and fires onLogin, while "alice"/"pw2" fires onLogerror.
			if(StringUtils.equals(loginName, prefModule.getAccountID()) && StringUtils.equals(pwd, prefModule.getAccountPassword())){
				status = STATUS_OFFLINE;
				notifyLogin();
			}else{
				status = STATUS_LOGOUT;
				notifyLogerror();
			}
		}
	}
	
	/**
	 * Same as the three-argument login, except that the Context is passed on to the Login request.
	 */
	public void login(Context mContext, String loginName, String pwd, String deviceID) {
		if(listeners != null){
			listeners.add(JpushMessageModule.getModule());
		}
		if (netModule.isAvailable()) {
			Login loginRequest = new Login(mContext, handler, loginName, pwd, deviceID);
			loginRequest.start();
		} else {
			if(StringUtils.equals(loginName, prefModule.getAccountID()) && StringUtils.equals(pwd, prefModule.getAccountPassword())){
				status = STATUS_OFFLINE;
				notifyLogin();
			}else{
				status = STATUS_LOGOUT;
				notifyLogerror();
			}
		}
	}

    public void loginByCode(String loginName, String pwd, String code, String deviceID) {
        if(listeners != null){
            listeners.add(JpushMessageModule.getModule());
        }
        if (netModule.isAvailable()) {
            LoginByCode loginRequest = new LoginByCode(handler, loginName, pwd, code, deviceID);
            loginRequest.start();
        } else {
            if(StringUtils.equals(loginName, prefModule.getAccountID()) && StringUtils.equals(pwd, prefModule.getAccountPassword())){
                status = STATUS_OFFLINE;
                notifyLogin();
            }else{
                status = STATUS_LOGOUT;
                notifyLogerror();
            }
        }
    }

    /**
     * Has no offline fallback, because there are no stored credentials to compare against; without
     * a network it always reports onLogerror.
     */
    public void loginExternal(String code, String rand) {
        if (netModule.isAvailable()) {
            ExternalLogin request = new ExternalLogin(handler, code, rand);
            request.start();
        } else {
            status = STATUS_LOGOUT;
            notifyLogerror();
        }
    }

	/**
	 * Clears only the in-memory session and auto-login. The saved ID and password stay, so a later
	 * getContext call would log in again with them; clearAccountPref removes them.
	 */
	public void logout(){
		account = null;
		context = null;
        prefModule.setLoginAuto(false);
		status = STATUS_LOGOUT;
		notifyLogout();
	}
	
	public boolean isOfflineModel(){
		return status == STATUS_OFFLINE;
	}
	
	public boolean isLogin(){
		return status == STATUS_LOGIN;
	}
	
	/**
	 * 登录成功
	 */
	private void loginSuccessful() {
        // Requires account to be non-null; it is called only after account has been assigned.
        prefModule.setLoginAuto(true);
        prefModule.setAccountPreferences(account.UserName, account.Password);
		prefModule.setAccountPhotoURL(account.PhotoUrl);
		prefModule.setAccountNickname(account.CnName);
	}

	/**
	 * 清除账号保存的信息
	 */
	public void clearAccountPref() {
		prefModule.setAccountPreferences("", "");
        prefModule.setLoginAuto(false);
        prefModule.setAccountPhotoURL("");
		prefModule.setAccountNickname("");
	}
	
	/**
	 * 教育云上下文
	 * 
	 * @throws CommonException
	 */
	public String getContext() throws CommonException {
		// Runs on the calling thread and may perform two blocking Yxt.login calls, so it belongs
		// off the UI thread. If the held account returns a null context, it logs in once more; a
		// second null is returned as is.
		if (StringUtils.isEmpty(context)) {
			if (account == null) {

				account = Yxt.login(prefModule.getAccountID(),
						prefModule.getAccountPassword());
				loginSuccessful();
			}

			context = account.getContext();
			if (context == null) {
				Log.e(AccountModule.class.getName(), "尝试重新登录");
				// context is read again from the new account after this re-login.
				account = Yxt.login(prefModule.getAccountID(),
						prefModule.getAccountPassword());
				loginSuccessful();
				context = account.getContext();
			}
		}
		return context;
	}

	public String getUserID() {
		return (account == null ? null : account.UserID);
	}

	public String getUserName() {
		return (account == null ? null : account.UserName);
	}

	public String getPositionName() {
		return (account == null ? null : account.PositionName);
	}

	public String getCnName() {
		return account == null ? null : account.CnName;
	}
	public String getPhotoUrl() {
		return account == null ? null : account.PhotoUrl;
	}
	public String getRoleName() {
		return account == null ? null : account.RoleNames;
	}
	
	public void addListener(AccountListener l) {
		listeners.add(l);
	}
	
	public void removeListener(AccountListener l) {
		listeners.remove(l);
	}

	private void notifyLogin() {
		for (AccountListener l : listeners) {
			l.onLogin();
		}
	}
	
	private void notifyLogout() {
		for (AccountListener l : listeners) {
			l.onLogout();
		}
	}
	
	private void notifyLogfail() {
		for (AccountListener l : listeners) {
			l.onLogfail();
		}
	}
	
	private void notifyLogerror() {
		for (AccountListener l : listeners) {
			l.onLogerror();
		}
	}

    private void notifyValidateFail() {
        for (AccountListener l : listeners) {
            l.onValidateFail();
        }
    }

    private void notifyCodeError() {
        for (AccountListener l : listeners) {
            l.onCodeError();
        }
    }

    private void notifyAccountsDsabled() {
        for (AccountListener l : listeners) {
            l.onAccountsDisabled();
        }
    }

	public interface AccountListener {
		public void onLogin();
		public void onLogout();

		/**
		 * 登录失败（账号密码问题）
		 */
		public void onLogfail();
		/**
		 * 禁止登录
		 */
		public void onAccountsDisabled();

        /**
         * 验证不通过
         */
        public void onValidateFail();

        /**
         * 验证码错误
         */
        public void onCodeError();

		/**
		 * 登录错误
		 */
		public void onLogerror();
	}
	
	/**
	 * Empty implementations of every callback, so a subclass overrides only the events it needs.
	 */
	public static abstract class AccountAdapter implements AccountListener {

		@Override
		public void onLogin() {
		}

		@Override
		public void onLogout() {
		}

		@Override
		public void onLogfail() {
		}

		@Override
		public void onValidateFail() {}

		@Override
		public void onLogerror() {
		}

        @Override
        public void onCodeError() {
        }

		@Override
		public void onAccountsDisabled() {
		}
	}
}
