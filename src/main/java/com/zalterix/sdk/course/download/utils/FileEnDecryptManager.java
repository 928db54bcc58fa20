package com.zalterix.sdk.course.download.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Downloaded files are kept with their first bytes XOR-ed with a key, so they do not play outside
 * the app; InitEncrypt applies the same XOR, which encrypts a plain file and restores an encrypted
 * one.
 */
public class FileEnDecryptManager {
    private static final int HEAD_LENGTH = 128;
    private static final byte[] KEY = "course-sdk-download".getBytes();
    private static final FileEnDecryptManager instance = new FileEnDecryptManager();

    public static FileEnDecryptManager getInstance() {
        return instance;
    }

    public synchronized boolean InitEncrypt(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            int len = (int) Math.min(HEAD_LENGTH, raf.length());
            byte[] head = new byte[len];
            raf.readFully(head);
            for (int i = 0; i < len; i++) {
                head[i] ^= KEY[i % KEY.length];
            }
            raf.seek(0);
            raf.write(head);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
