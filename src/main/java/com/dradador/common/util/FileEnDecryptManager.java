package com.dradador.common.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 本地课件文件头加密：文件前若干字节与密钥异或（再做一次即还原）。Initdecrypt 打开前还原文件并记下，
 * clear 在阅读/播放结束后把记下的文件重新加密
 */
public class FileEnDecryptManager {

	private static final int HEAD_LENGTH = 100;
	private static final byte[] KEY = "elearning-file".getBytes();
	private static final FileEnDecryptManager instance = new FileEnDecryptManager();

	private final Set<String> decrypted = new LinkedHashSet<String>();

	public static FileEnDecryptManager getInstance() {
		return instance;
	}

	/** 还原（解密）文件，记下以便 clear 时重新加密 */
	public synchronized boolean Initdecrypt(String path) {
		if (decrypted.contains(path)) {
			return true;
		}
		if (xorHead(path)) {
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
		decrypted.clear();
	}

	private static boolean xorHead(String path) {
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
