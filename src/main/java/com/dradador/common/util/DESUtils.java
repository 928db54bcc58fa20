/*
 * Encrypts UTF-8 text with DES in ECB mode and returns unwrapped Base64, so the same data and key
 * always give the same output.
 */
package com.dradador.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding，密钥取前 8 字节，Base64 文本），用于 Imweb 签名、微信支付结果和直播间校验串
 */
public class DESUtils {

    public static String desEncrypt(String data, String key) throws com.dradador.common.CommonException {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec needs at least 8 key bytes; a shorter key or a null argument fails and is
            // rethrown as CommonException(-1).
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new com.dradador.common.CommonException(-1, "DES: " + e.getMessage());
        }
    }
}
