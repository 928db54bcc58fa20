/*
 * Base for network requests: the constructor fetches the shared NetModule and ThreadModule from
 * Framework, starts an empty params map and keeps the URL, and subclasses supply the build,
 * request and response-handling steps.
 */
package com.dradador.common.util.request;

import com.dradador.common.CommonException;
import com.dradador.common.NetModule;
import com.dradador.common.ThreadModule;
import com.dradador.module.Framework;

import java.util.HashMap;

/**
 * 网络请求基类
 *
 */
public abstract class AbsRequest {

	protected NetModule netModule;
	protected HashMap<String, Object> params;
    protected ThreadModule threadModule;

	protected String url;
	
	public AbsRequest(String url){
		netModule = Framework.getModule(NetModule.class);
        threadModule = Framework.getModule(ThreadModule.class);
        params = new HashMap<String, Object>();
		this.url = url;
	}
	
	public abstract void buildRequest() throws CommonException;
	public abstract String request() throws CommonException;
	public abstract void handleResponse(String response);
}
