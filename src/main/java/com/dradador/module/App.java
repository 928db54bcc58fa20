/*
 * Application object that configures global settings, loads services and starts SDKs. init saves
 * the test flag in SharedPreferences, picks test or production server addresses, optionally
 * rewrites their scheme, host and port from a system property, then loads modules into Framework
 * in a fixed order. onCreate publishes the singleton, watches connectivity to pause or resume
 * downloads, creates a launcher shortcut once, applies the saved language and starts push, X5 web
 * view and live-pull SDKs. Static helpers read the package version and device ID and fetch modules
 * back from Framework.
 */
package com.dradador.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dradador.common.ExceptionModule;
import com.dradador.common.FileModule;
import com.dradador.common.ImageModule;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.common.ThreadModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.account.AccountModule;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.guide.WelcomeActivity;
import com.dradador.module.update.UpdateModule;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;
import com.tencent.smtt.sdk.QbSdk;
import com.zalterix.sdk.live.pull.LivePullManager;
import com.zalterix.sdk.live.pull.LivePullOptions;
import com.zalterix.sdk.live.pull.manager.WXLoginManager;
import com.zalterix.sdk.log.LogUtils;

public class App extends ContextModule {

    /**
     * Chooses the server set in init and is saved under the "ENV" preferences as "istest".
     */
    public boolean isTest=false;
	/**
	 * Set in onCreate; the static version helpers dereference it, so calling them earlier throws
	 * NullPointerException.
	 */
	public static App instance;
	public static boolean isActive;

	public static final String APP_CACHE_IMAGE_DIR = "image";

	@Override
	public void init() {

        // commit writes the flag synchronously.
        setEnvirionment(isTest);
		Mylog.getIns().setShow(true).setTag("DAHA").go();

		//APP名称
		Global.putProperty("APP_NAME", "Elearning");
		//引导页筛选用
		Global.putProperty("GUIDE_SUFFIX", ".vendor.example");

        if (isTest){
            Global.putProperty("IP", "http://172.17.128.123:6082");
            Global.putProperty("h5", "http://web.vendor.example");
            Global.putProperty("YXT_SERVICE", "http://172.17.128.123:6082/ELMobileService.svc/");
            Global.putProperty("LIVE", "http://web.vendor.example:8011");
        }else {
            Global.putProperty("IP", "https://app.corp.example");
            Global.putProperty("h5", "http://learn.corp.example");
            Global.putProperty("YXT_SERVICE", "https://app.corp.example/ELMobileService.svc/");

            Global.putProperty("LIVE", "http://web.vendor.example:8011");
        }
        // 系统属性 elearning.server（如 http://127.0.0.1:4711）设置时，各服务器地址的 scheme://host:port 换成它，路径保留
        String server = System.getProperty("elearning.server");
        if (server != null) {
            for (String key : new String[] {"IP", "h5", "YXT_SERVICE", "LIVE"}) {
                // The regex takes the scheme plus everything up to the first slash, so a path such
                // as /ELMobileService.svc/ survives, while a value with no path is replaced whole;
                // getProperty is non-null here because both branches above set all four keys.
                Global.putProperty(key, Global.getProperty(key).replaceFirst("^\\w+://[^/]+", server));
            }
        }

		//通用的部分
		Global.putProperty("AUTHORITY", "com.dradador.eschool.provider.DataProvider");
		// 加载模块
		Framework.loadModule(FileModule.class);
		Framework.loadModule(ExceptionModule.class);
		Framework.loadModule(ThreadModule.class);
		Framework.loadModule(NetModule.class);
		Framework.loadModule(PrefModule.class);
		Framework.loadModule(ImageModule.class);
		Framework.loadModule(GuideModule.class);
		Framework.loadModule(AccountModule.class);
		Framework.loadModule(DownloadModule.class);
		Framework.loadModule(UpdateModule.class);

        //日志
        LogUtils.getInstance().initApplication(this, false, 15, 15, true);
    }

	/**
	 * Acts only for a logged-in user: on mobile data it pauses all downloads except failed ones
	 * and shows a toast, on Wi-Fi it resumes them, and any other network type changes nothing.
	 */
	private BroadcastReceiver networkMonitor = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (getAccountModule().isLogin()) {
					if (getNetModule().isMobileType()) {
						getDownloadModule().stopAllwithoutFailed();
						Toast.makeText(getApplicationContext(), R.string.net_type_mobile, Toast.LENGTH_LONG).show();
					} else if (getNetModule().isWifiType()) {
						getDownloadModule().proceedAllwithoutFailed();
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
        Log.e("ZTE", "App onCreate()...");
		super.onCreate();
		instance = this;
		// Registered once per process here.
		registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The flag is set right after the broadcast in createDeskShortCut, so later launches skip
        // this.
        if (!getPrefModule().isShortcutCreated()) {
            createDeskShortCut();
        }

		// Applied again in onConfigurationChanged whenever the configuration changes.
		CommonUtil.setHistoryLanguage(this);

        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Both callbacks only log; nothing waits for X5 to finish.
        QbSdk.PreInitCallback cb=new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // The live-pull SDK always starts in production here, whatever isTest says.
        initPull(this, false); //true-测试环境
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtil.setHistoryLanguage(this);
    }

    /**
     * Configures the live-pull SDK to show disconnect, mobile-data and bind prompts and registers
     * the WeChat app ID with its login manager.
     */
    public void initPull(Context mContext, boolean istestEnv) {
        LivePullOptions sdkConfig = new LivePullOptions();
        sdkConfig.setTestEnvironment(istestEnv);
        sdkConfig.setShowDisconnectedAlert(true);
        sdkConfig.setShowMobileAlert(true);
        sdkConfig.setShowBindTip(true);
        LivePullManager.init(mContext, sdkConfig);
        WXLoginManager.initWXAppId(mContext, "YOUR_WX_APP_ID");
    }
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

    public void createDeskShortCut() {
        // Uses the launcher's install-shortcut broadcast; "duplicate" false asks the launcher not
        // to add a second icon.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.dradador.R.string.app_name));
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // The shortcut opens WelcomeActivity as a MAIN/LAUNCHER intent, the same way the app icon
        // does.
        Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送广播
        sendBroadcast(shortcut);
        getPrefModule().setShortcutCreated(true);
        // Build.VERSION.SDK is a string, so the toast appears only when it equals "10", meaning
        // API level 10.
        if (Build.VERSION.SDK.equals("10")) {
            Toast.makeText(instance, "已创建" + instance.getResources().getString(com.dradador.R.string.app_name) + "快捷方式。", Toast.LENGTH_LONG).show();
        }

        String info = "手机型号:" + Build.MODEL + ",SDK版本:" + Build.VERSION.SDK + ",系统版本:" + Build.VERSION.RELEASE;
        Log.e("HANDINFO", info);
    }

	public static App getInstance() {
		return instance;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getLocalVersionCode() {
		int versionCode = 0;

		try {
			PackageInfo pInfo =
					instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public static String getLocalVersionName() {
		String versionCode = "";

		try {
			PackageInfo pInfo =
					instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			versionCode = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 获取手机标识码
	 * @return
	 */
	public static String  getDeviceID(){
		// 获取手机标识码
		TelephonyManager telManager = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns what TelephonyManager reports, which is null on devices without telephony.
		String deviceId = telManager.getDeviceId();
		return  deviceId;
	}


	/****************************************
	 *                 模块获取
	 ****************************************/
	/**获取更新服务模块*/
	public static UpdateModule getUpdateModule() {
		return Framework.getModule(UpdateModule.class);
	}

	/**获取下载服务模块*/
	public static DownloadModule getDownloadModule(){
		return Framework.getModule(DownloadModule.class);
	}
	
	// 获取绑定Activity模块
	public static MainActivity getMainActivity() {
		// MainActivity is fetched from Framework like the service modules.
		return Framework.getModule(MainActivity.class);
	}

	/**获取引导页模块*/
	public static GuideModule getGuideModule() {
		// This getter and getAccountModule look modules up by class-name string and cast, unlike
		// the class-keyed calls above.
		return (GuideModule) Framework.getModule(GuideModule.class.getName());
	}

	/**获取帐号模块*/
	public static AccountModule getAccountModule() {
		return (AccountModule) Framework.getModule(AccountModule.class.getName());
	}

    /**
     * Stores the flag in the "ENV" file under "istest", the same names Constant.SP_ENV and IS_TEST
     * hold.
     */
    private void setEnvirionment(boolean isTest){
        SharedPreferences sp=getSharedPreferences("ENV",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("istest", isTest);
        edit.commit();
    }

}
