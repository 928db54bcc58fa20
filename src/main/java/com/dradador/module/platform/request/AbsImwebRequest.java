/*
 * Base for asynchronous authentication-platform requests. start queues the object on the HTTP
 * thread pool, and run sends the request and hands the body to the subclass. Failures reach the
 * caller's Handler with the error code as what and the message as obj.
 */
package com.dradador.module.platform.request;

import android.os.Handler;

import com.dradador.common.CommonException;
import com.dradador.common.util.HttpsUtils;
import com.dradador.common.util.TokenUtil;
import com.dradador.common.util.request.AbsRequest;
import com.dradador.module.App;
import com.dradador.module.platform.Imweb;

/**
 * 认证平台请求基类
 */
public abstract class AbsImwebRequest extends AbsRequest implements Runnable {
	/**
	 * Kept beside the resolved URL because the token is computed from the bare api name.
	 */
	protected String api;
	protected Handler handler;
	
	public AbsImwebRequest(String api, Handler handler) {
		super(Imweb.getImwebURL(api));
		this.api = api;
		this.handler = handler;
	}

	/**
	 * 认证平台交互
	 * @throws CommonException
	 */
	@Override
	public String request() throws CommonException {
		//检查网络连接
		if(!netModule.isAvailable()) {
			throw new CommonException(-2, "Net Error");
		}
		//移动网络提醒
		if(netModule.isMobileType()) {
			// A notice only; the request still goes ahead on mobile data.
			handler.sendEmptyMessage(2);
		}
		// buildRequest runs before makeToken so the signature covers the parameters already in
		// params. makeToken may itself trigger an Imweb auth request.
		String resp = "";
		
		//拼接请求参数
		buildRequest();
		//生成签名
		makeToken();
		
		try {
			resp = HttpsUtils.getInstance().post(App.getInstance().getApplicationContext(), url, params);
		} catch (Exception e) {
			// Any exception from the post, not only IOException, becomes error -2.
			throw new CommonException(-2, "Net Error");
		}
		return resp;
	}
	
	/**
	 * 处理接口返回的对象 
	 * @param response 网络请求后的结果
	 */
	@Override
	public abstract void handleResponse(String response);
	
	/**
	 * 线程运行的方法  处理的过程
	 */
	@Override
	public void run() {
		try {
			String res = request();
			handleResponse(res);
		} catch (CommonException ce) {
			// For example, a missing network arrives as what -2.
			handler.obtainMessage(ce.getErrorCode(), ce.getMessage()).sendToTarget();
		} catch (Exception e) {
			
			e.getMessage();
		}
	}
	
	/**
	 * 启动Request（将其添加到线程池）
	 */
	public void start() {
		threadModule.addHttpRequest(this);
	}
	
	/**
	 * 构造acion和openid和openkey 
	 * @throws CommonException
	 */
	private void makeToken() throws CommonException {
		params.put("openid", Imweb.getOpenid());
		params.put("openkey", Imweb.getOpenkey());
		params.put("appid", Imweb.APPID);
		// The token is computed before it is put, so it covers every other parameter but not
		// itself.
		params.put("token", TokenUtil.makeToken(api, params, Imweb.APPKEY));
	}
}
