/*
 * Shows the outcome of a WeChat payment. The intent WeChat delivers, whether to onCreate or
 * onNewIntent, goes to the SDK's handleIntent, which calls back onResp. A payment response (type
 * 5) posts "0" for errCode 0 or "1" otherwise to resultHandler, which switches the icon, text and
 * button label. Only the success case also reports to the server: sendRequest packs WxCode,
 * Trade_no and the result into JSON, DES-encrypts it with key and starts a SetWxResultRequest that
 * gets mHandler.
 */
package com.dradador.elearning.zte.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsActivity;
import com.dradador.module.wx.DESUtil;
import com.dradador.module.wx.SetWxResultRequest;
import com.dradador.module.wx.WxModule;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends AbsActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private WxModule wxModule;
    private String WxCode = "";
    private String Trade_no = "";
    private String key = "CHANGEME";
    private String Return_msg;
    private Button button;
    private ImageView imageView;
    private TextView textView;

    /**
     * WxCode and Trade_no are copied once here, so WxModule must already hold them when this
     * activity is created; later changes to the module are not seen.
     */
    public WXPayEntryActivity() {
        wxModule = WxModule.getModule();
        WxCode = wxModule.getWxCode();
        Trade_no = wxModule.getTradeNo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The title stays at its failure text even after success; only the body views show the
        // result.
        setTitle("支付未成功");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // onResp can run inside this call, before the views below are looked up; it only posts to
        // resultHandler, and that message is handled after onCreate returns, when the views are
        // set.
        api.handleIntent(getIntent(), this);

        button = (Button) findViewById(R.id.btn_pay);
        imageView = (ImageView) findViewById(R.id.imageview_pay);
        textView = (TextView) findViewById(R.id.textview_pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest callback intent before handing it to the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // The message is bound to resultHandler and its what stays 0; for non-payment responses it
        // is obtained but never sent.
        Message message = resultHandler.obtainMessage();
        // 5: 支付回调
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                Return_msg = "0";
                // Only success is reported to the server; a failed or cancelled payment updates
                // the screen only.
                sendRequest(Return_msg);
                message.obj = "0";
                resultHandler.sendMessage(message);
            } else {
                Return_msg = "1";
                message.obj = "1";
                resultHandler.sendMessage(message);
            }
        }
    }

    /**
     * Created with no Looper, so it runs on the thread that built the activity, letting
     * handleMessage touch views.
     */
    public Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            // Any value other than "0" or "1" leaves the screen as laid out.
            if (result.equals("0")) {
                imageView.setBackgroundResource(R.drawable.icon_success);
                textView.setText("恭喜你，支付成功！");
                button.setText("完成");
            } else if (result.equals("1")) {
                imageView.setBackgroundResource(R.drawable.icon_fail);
                textView.setText("支付未完成！");
                button.setText("返回");
            }
        }
    };

    /**
     * Example payload before encryption: {"WxCode":…, "Trade_no":…, "Return_msg":"0"}; the
     * encrypted string is all SetWxResultRequest receives.
     */
    public void sendRequest(String Return_msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("WxCode", WxCode);
            jsonObject.put("Trade_no", Trade_no);
            jsonObject.put("Return_msg", Return_msg);
            String param = DESUtil.encryptBasedDes(jsonObject.toString(), key);
            SetWxResultRequest wxResultRequest = new SetWxResultRequest(param, mHandler);
            wxResultRequest.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int ID = msg.what;
            switch (ID) {
                // Only what 10 is inspected, with obj read as a status string; other codes are
                // ignored.
                case 10:
                    String status = (String) msg.obj;
                    if (status.equals("1")) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Setup is done in onCreate, so this hook stays empty.
     */
    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the result screen, and the key event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
