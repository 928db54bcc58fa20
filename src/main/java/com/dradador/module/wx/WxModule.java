package com.dradador.module.wx;

/**
 * Holds the WeChat payment in progress: the order code and the trade (prepay) number that the
 * pay result screen reports back to the server.
 */
public class WxModule {
	private static WxModule module;

	private String wxCode = "";
	private String tradeNo = "";

	public static synchronized WxModule getModule() {
		if (module == null) {
			module = new WxModule();
		}
		return module;
	}

	public String getWxCode() {
		return wxCode;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void clear() {
		wxCode = "";
		tradeNo = "";
	}
}
