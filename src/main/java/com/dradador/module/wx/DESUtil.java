package com.dradador.module.wx;

import com.dradador.common.CommonException;
import com.dradador.common.util.DESUtils;

/**
 * DES (ECB, PKCS5 padding) of a UTF-8 text with an 8-byte key, as Base64: DESUtils does it.
 */
public class DESUtil {

	public static String encryptBasedDes(String data, String key) {
		try {
			return DESUtils.desEncrypt(data, key);
		} catch (CommonException e) {
			throw new IllegalStateException("DES", e);
		}
	}
}
