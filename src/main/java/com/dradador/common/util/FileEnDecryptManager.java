/*
 * Keeps one process-wide record of course files restored for reading, so that clear() can run the
 * same SDK call again on exactly those files. The same call is used in both directions.
 */
package com.dradador.common.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 本地课件文件头加密：异或交给 SDK 的 FileEnDecryptManager.InitEncrypt（再做一次即还原）。Initdecrypt 打开前还原文件并记下，
 * clear 在阅读/播放结束后把记下的文件重新加密
 */
public class FileEnDecryptManager {

    private static final FileEnDecryptManager instance = new FileEnDecryptManager();

    private final Set<String> decrypted = new LinkedHashSet<String>();

    public static FileEnDecryptManager getInstance() {
        return instance;
    }

    /** 还原（解密）文件，记下以便 clear 时重新加密 */
    public synchronized boolean Initdecrypt(String path) {
        // A recorded path returns true without calling the SDK again, so repeated opens change the
        // file only once.
        if (decrypted.contains(path)) {
            return true;
        }
        if (xorHead(path)) {
            // Only paths for which the SDK call reported success are recorded for re-encryption.
            decrypted.add(path);
            return true;
        }
        return false;
    }

    /** 重新加密所有已还原的文件 */
    public synchronized void clear() {
        for (String path : decrypted) {
            xorHead(path);
        }
        // The record is emptied whatever each re-encrypt call returned.
        decrypted.clear();
    }

    private static boolean xorHead(String path) {
        return com.zalterix.sdk.course.download.utils.FileEnDecryptManager.getInstance().InitEncrypt(path);
    }
}
