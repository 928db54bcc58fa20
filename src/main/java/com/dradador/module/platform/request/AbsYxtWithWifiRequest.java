/*
 * Yxt request base that checks only that some network is available. Unlike the other Yxt bases, it
 * sends no what=2 notice on mobile data; building, posting and error reporting otherwise work the
 * same way.
 */
package com.dradador.module.platform.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.HttpsUtils;
import com.dradador.common.util.request.AbsRequest;
import com.dradador.module.App;
import com.dradador.module.platform.Yxt;

import java.io.IOException;

/**
 * 云校通，无线提醒
 */
public abstract class AbsYxtWithWifiRequest extends AbsRequest implements Runnable {
	
	protected Handler handler;
		
	public AbsYxtWithWifiRequest(String api, Handler handler) {
		super(Yxt.getYxtURL(api));
		this.handler = handler;
	}

	/**
	 * 云校通平台交互
	 */
	@Override
	public void run() {
		String resp;
		try {
			resp = request();
			handleResponse(resp);		
		} catch (CommonException e) {
			resp = e.getMessage();
			// The Handler gets what = the exception's code and obj = its message, for example what
			// -2 when no network is available.
			handler.obtainMessage(e.getErrorCode(), resp).sendToTarget();
		}
	}
	
	/**
	 * 发出请求
	 */
	@Override
	public String request() throws CommonException {
		String respon = "";
		//检查网络连接
		if (!netModule.isAvailable()) 
			throw new CommonException(-2, "Net Error");
		
		//拼接请求参数
		buildRequest();
		try {
			respon = HttpsUtils.getInstance().post(App.getInstance().getApplicationContext(), url, params);
		} 
		catch (IOException e) {
			e.printStackTrace();
			// Only IOException is mapped to -2, and a request on mobile data proceeds without a
			// notice.
			throw new CommonException(-2, "Net Error");
		}
		return respon;
	}
	/**
	 * 完成请求处理线程添加，开始执行时自动执行到run方法中
	 */
	public void start() {
		threadModule.addHttpRequest(this);
	}
	/**
	 * 处理返回结果（由子类实现）
	 */
	@Override
	public abstract void handleResponse(String response);
	

}
