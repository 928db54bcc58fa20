/*
 * Test screen for WeChat payment. onCreate creates an IWXAPI for the app id and registers it. The
 * first button fills a PayReq with fixed field values and sends it through that API. The second
 * button compares the installed WeChat's supported API level with a fixed constant and toasts true
 * or false.
 */
package com.dradador.module.wx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends Activity {

	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paytest);

		// Both click handlers use this field, so it must be created and registered before either
		// button can be tapped.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		Button appayBtn = (Button) findViewById(R.id.btn1);
		appayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayReq request = new PayReq();
				request.appId = "YOUR_WX_APP_ID";
				request.partnerId = "YOUR_PARTNER_ID";
				request.prepayId= "YOUR_PREPAY_ID";
				request.packageValue = "Sign=WXPay";
				request.nonceStr= "YOUR_NONCE_STR";
				request.timeStamp= "1470382530";
				request.sign="YOUR_SIGN";
				// sendReq hands the request to the WeChat app; the toast appears whatever sendReq
				// returns.
				api.sendReq(request);
				Toast.makeText(PayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
			}
		});
		
		Button checkPayBtn = (Button) findViewById(R.id.btn2);
		checkPayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is true for any supported level equal to or above the constant.
				boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
				Toast.makeText(PayActivity.this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
