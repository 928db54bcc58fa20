package com.dradador.module.livecourse;

import com.dradador.common.util.DESUtils;

import java.net.URLEncoder;

/**
 * 直播间校验串：DESUtils 的 DES (ECB, PKCS5) Base64 再经 URL 编码，可原样拼进页面地址
 */
public class DESUtil {

	public static String encrypt(String data, String key) throws Exception {
		return URLEncoder.encode(DESUtils.desEncrypt(data, key), "UTF-8");
	}
}
