/*
 * Thread-safe static string settings held in a ConcurrentHashMap.
 */
package com.dradador.module;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局配置项（服务器地址、应用名等）
 */
public class Global {

	private static final ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<String, String>();

	public static void putProperty(String key, String value) {
		// ConcurrentHashMap rejects null values, so putting null removes the key instead; a null
		// key throws.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public static String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Also returns defaultValue for a key that was removed.
	 */
	public static String getProperty(String key, String defaultValue) {
		String value = properties.get(key);
		return value == null ? defaultValue : value;
	}
}
