/*
 * Full-screen QR scanner whose camera and recognition follow the activity lifecycle. The camera
 * and scan frame start in onStart, recognition starts in onResume, and both stop in onStop. Each
 * decoded result is checked for known action markers. A match is turned into an H5 login URL
 * carrying the account id, org code and the part after "fromUrl=", opened in AdLinkActivity, and
 * the scanner closes. Any other result only vibrates and re-arms recognition.
 */
package com.dradador.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dradador.common.PrefModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.Mylog;

/**
 * 首页二维码扫描
 */
public class HomeScanActivity extends FragmentActivity implements QRCodeView.Delegate {
	private static final String TAG = HomeScanActivity.class.getSimpleName();

	private QRCodeView mQRCodeView;
	private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_scan);
		mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
		mQRCodeView.setDelegate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mQRCodeView.startCamera();
		mQRCodeView.showScanRect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mQRCodeView.startSpot();
	}

	@Override
	protected void onStop() {
		mQRCodeView.stopCamera();
		super.onStop();
		mQRCodeView.stopSpot();
	}

	@Override
	protected void onDestroy() {
		mQRCodeView.onDestroy();
		super.onDestroy();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibration length is 200 ms.
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Log.e("result","result="+result);
		// Only results with one of these four action markers are forwarded.
		if (result.contains("action=exams") || result.contains("action=wj")
				|| result.contains("action=mt")
				|| result.contains("action=evaluate")) {  //转为H5登录后跳转的地址
			Intent intent = new Intent(this, AdLinkActivity.class);
			PrefModule prefModule = App.getPrefModule();
			String ip = Global.getProperty("h5");
			@SuppressWarnings("unused")
			String pre = result.substring(result.lastIndexOf("=") + 1,
					result.length());
			// Swapping "fromUrl=" for "#" lets the text after the first "#" be taken as the target
			// path. "x?action=exams&fromUrl=/e/9" becomes "x?action=exams&#/e/9", giving suf
			// "/e/9". With neither marker present, indexOf is -1 and suf is the whole result.
			String tempSuf = result.replace("fromUrl=", "#");
			String suf = tempSuf.substring(tempSuf.indexOf("#") + 1,
					tempSuf.length());
			Mylog.getIns().i("扫描二维码: 处理过的后缀 suf = " + suf);

			String webUrl = "";
			// The English variant puts "/en" in front of the target path. For example, suf "/e/9"
			// yields from=/en/e/9.
			if (CommonUtil.isEnglish()) {
				webUrl = CommonUtil.getCommon()+"/MobileLogin.ashx?name=%s&orgcode=%s&from=/en";
			} else {
				webUrl = CommonUtil.getCommon()+"/MobileLogin.ashx?name=%s&orgcode=%s&from=";
			}
			if (suf.contains("dhweb")) {
				ip = Global.getProperty("h5");
				
			} 
			// The three placeholders take, in order, the account id, the org code and suf.
			String newUrl = String.format(ip + webUrl + "%s",
					prefModule.getAccountID(), prefModule.getOrgCode(),suf);
			Mylog.getIns().i("扫描二维码: newUrl = " + newUrl);
			intent.putExtra("url", newUrl);
			startActivity(intent);
			finish();
		}
		// Runs on every result, matched or not, so a forwarded scan still vibrates and re-arms
		// recognition just before the activity closes.
		vibrate();
		mQRCodeView.startSpot();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		Log.e(TAG, "打开相机出错");
	}

	public void onClick(View v) {
		int id = v.getId();
	}
}
