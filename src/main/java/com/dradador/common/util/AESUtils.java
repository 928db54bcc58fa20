/*
 * Both public methods build a new cipher and reload the key on every call. Both turn any failure
 * into an empty string, so callers cannot tell a failure from empty input. If the key file is
 * cleared, key() makes a new key and values encrypted earlier no longer decrypt.
 */
package com.dradador.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.dradador.module.ContextModule;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的账号、密码的 AES 加解密（AES/CBC/PKCS5Padding，Base64 文本：随机 IV 在前，密文在后）。
 * 密钥在本机第一次使用时随机生成，只存于应用私有的 aes_key 文件，不在代码里。
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_FILE = "aes_key";
    private static final int IV_LENGTH = 16;

    /**
     * Synchronized so two first-time callers cannot each generate and store a different key;
     * commit() writes synchronously, so the key is saved before any text encrypted with it is
     * returned.
     */
    private static synchronized SecretKeySpec key() throws Exception {
        SharedPreferences store = ContextModule.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String saved = store.getString("key", null);
        if (saved == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            saved = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            store.edit().putString("key", saved).commit();
        }
        return new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
    }

    /** 加密；空串返回空串，失败返回空串 */
    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Initialising for encryption without an IV makes the cipher pick a random one, read
            // back below with getIV(), so the same text encrypts differently each time.
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            // Example: 5 UTF-8 bytes pad to one 16-byte block, so out is 32 bytes and the Base64
            // text is 44 characters.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(cipher.getIV(), 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** 解密；空串或无法解密时返回空串 */
    public static String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
            // The first 16 decoded bytes are the IV; input shorter than that, bad Base64, a
            // different key or altered bytes all end in the catch and give "".
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, IV_LENGTH));
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
