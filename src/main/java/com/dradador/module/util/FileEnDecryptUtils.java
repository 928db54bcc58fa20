/*
 * Decrypts AES-encrypted files through a lazily created singleton. decryptVideo runs the stream
 * copy on a new thread and then posts a Runnable to the Handler of the calling thread; decryptFile
 * does the same copy synchronously and returns whether it finished. Both derive a 16-byte key from
 * Constant.AES_KEY via getKeys, while getKeyByPass builds a separate 32-byte key through getKey.
 * deleteDecryFile removes the fixed decry.pdf under the external cache's decry folder.
 */
package com.dradador.module.util;

import android.content.Context;
import android.os.Handler;

import com.dradador.module.Constant;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件加密,解密
 */

public class FileEnDecryptUtils {

        /**
         * 临时文件夹目录
         */
        private String decryPath = File.separator + "decry" + File.separator;

        public static FileEnDecryptUtils ins;

        private FileEnDecryptUtils() {
        }

        /**
         * Creates the instance on first use and returns the same object afterwards.
         */
        public static FileEnDecryptUtils getIns() {
                if (ins == null) {
                        ins = new FileEnDecryptUtils();
                }
                return ins;
        }

        /**
         * 根据密码获取KEY
         */
        public SecretKey getKeyByPass() {
                // Returns null if key creation throws; the only checked case is an unsupported
                // UTF-8 encoding.
                SecretKey sk = null;
                try {
                        sk = getKey(Constant.AES_KEY);

                } catch (Exception e) {
                        System.out.println("\u6ca1\u6709\u6b64\u7b97\u6cd5\u751f\u6210key");
                }
                return sk;
        }

        /**
         * 根据字符串生成密码
         */
        private static SecretKeySpec getKey(String password) throws UnsupportedEncodingException {
                // Copies at most 32 UTF-8 password bytes into a zero-filled array. A 10-byte
                // password leaves bytes 10 to 31 as zeros, and longer passwords are cut at 32.
                // This key differs from the 16-byte one getKeys builds, so the two are not
                // interchangeable.
                byte[] keyBytes = new byte[32];
                Arrays.fill(keyBytes, (byte) 0x0);
                byte[] passwordBytes = password.getBytes("UTF-8");
                System.arraycopy(passwordBytes, 0, keyBytes, 0, passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length);
                SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                return key;
        }

        /**
         * 解密视频文件
         */
        public void decryptVideo(final String sourceFilePath, final String destFilePath, final Runnable r) {
                // new Handler() binds to the calling thread's Looper, so this must be called from
                // a thread that has one, such as the main thread.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                        @Override
                        public void run() {
                                File sourceFile = new File(sourceFilePath);
                                File destFile = new File(destFilePath);
                                FileInputStream in = null;
                                FileOutputStream out = null;
                                try {
                                        // A missing source writes nothing, yet r is still posted;
                                        // the callback does not tell the caller whether decryption
                                        // succeeded.
                                        if (sourceFile.exists() && sourceFile.isFile()) {
                                                if (!destFile.getParentFile().exists()) {
                                                        destFile.getParentFile().mkdirs();
                                                }
                                                // createNewFile does nothing if the file exists; the
                                                // FileOutputStream below truncates it anyway.
                                                destFile.createNewFile();

                                                in = new FileInputStream(sourceFile);
                                                out = new FileOutputStream(destFile);
                                                // "AES" alone selects the provider's default mode
                                                // and padding, which must match how the file was
                                                // encrypted.
                                                Cipher cipher = Cipher.getInstance("AES");
                                                cipher.init(Cipher.DECRYPT_MODE, getKeys(Constant.AES_KEY));
                                                // Data is decrypted as it is written; the final
                                                // block is only processed when cout is closed.
                                                CipherOutputStream cout = new CipherOutputStream(out, cipher);
                                                Mylog.getIns().e("视频/文档播放: 开始解密");
                                                byte[] cache = new byte[10 * 1024];
                                                int nRead = 0;
                                                while ((nRead = in.read(cache)) != -1) {
                                                        cout.write(cache, 0, nRead);
                                                        cout.flush();
                                                }
                                                Mylog.getIns().e("视频/文档解密结束");
                                                // cout is closed first so the final decrypted block
                                                // reaches out before out is closed. The closeQuietly
                                                // calls in finally then close the already-closed
                                                // streams again.
                                                cout.close();
                                                out.close();
                                                in.close();
                                        }


                                } catch (Exception e) {
                                        e.toString();
                                        Mylog.getIns().e("视频播放: 解密失败");
                                } finally {
                                        closeQuietly(out);
                                        closeQuietly(in);
                                }
                                // Posted after the streams are closed, on both the success path
                                // and the failure path.
                                handler.post(r);
                        }
                }).start();


        }

        /**
         * 解密文件
         */
        public boolean decryptFile(String sourceFilePath, String destFilePath) {
                // Runs the same pipeline on the caller's thread and blocks until the file is
                // written. It returns true only when the source existed and the whole copy and
                // close finished, and false for a missing source or any exception.
                boolean isDecry = false;
                File sourceFile = new File(sourceFilePath);
                File destFile = new File(destFilePath);
                FileInputStream in = null;
                FileOutputStream out = null;
                try {
                        if (sourceFile.exists() && sourceFile.isFile()) {
                                if (!destFile.getParentFile().exists()) {
                                        destFile.getParentFile().mkdirs();
                                }
                                destFile.createNewFile();

                                in = new FileInputStream(sourceFile);
                                out = new FileOutputStream(destFile);
                                Cipher cipher = Cipher.getInstance("AES");
                                cipher.init(Cipher.DECRYPT_MODE, getKeys(Constant.AES_KEY));
                                CipherOutputStream cout = new CipherOutputStream(out, cipher);
                                Mylog.getIns().e("视频/文档播放: 开始解密");
                                byte[] cache = new byte[10 * 1024];
                                int nRead = 0;
                                while ((nRead = in.read(cache)) != -1) {
                                        cout.write(cache, 0, nRead);
                                        cout.flush();
                                }
                                Mylog.getIns().e("视频/文档解密结束");
                                cout.close();
                                out.close();
                                in.close();
                                isDecry = true;
                        }

                } catch (Exception e) {
                        e.toString();
                        Mylog.getIns().e("视频播放: 解密失败");
                } finally {
                        closeQuietly(out);
                        closeQuietly(in);
                }
                return isDecry;
        }


        /**
         * 生成加密和解密是的key
         */
        private SecretKeySpec getKeys(String password) {
                // Zero-pads or truncates the UTF-8 password to 16 bytes, giving a 128-bit AES key.
                // It returns null if encoding fails, which would then make cipher.init throw.
                SecretKeySpec key = null;
                byte[] keyBytes = new byte[16];
                Arrays.fill(keyBytes, (byte) 0x0);
                try {
                        byte[] passwordBytes = password.getBytes("UTF-8");
                        System.arraycopy(passwordBytes, 0, keyBytes, 0, passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length);
                        key = new SecretKeySpec(keyBytes, "AES");
                } catch (Exception e) {
                        e.printStackTrace();
                }
                return key;
        }

        /**
         * Accepts null and ignores IOException, so cleanup in finally never throws.
         */
        private static void closeQuietly(Closeable c) {
                if (c != null) {
                        try {
                                c.close();
                        } catch (IOException ignored) {
                        }
                }
        }

        /**
         * 清除解密的pdf文件
         */
        public void deleteDecryFile(Context mContext) {
                // getExternalCacheDir returns null when external storage is unavailable, and then
                // nothing is deleted. Only <cache>/decry/decry.pdf is removed.
                if (mContext != null && mContext.getExternalCacheDir() != null) {
                        String targetPath = mContext.getExternalCacheDir() + decryPath + "decry.pdf";
                        File targetFile = new File(targetPath);
                        if (targetFile.exists()) {
                                targetFile.delete();
                        }
                }
        }
}
