/*
 * Converts between JSON text and Java objects through one static Gson instance shared by every
 * caller. The parse methods return Object, so callers cast the result themselves.
 */
package com.dradador.module.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class HttpJsonZoomParser {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	public static <T> Object getResponse(String jsonStr, Class<T> classOfT)
			throws MyCastException {
		return gson.fromJson(jsonStr, classOfT);
	}

	public static Object getResponse(String jsonStr, Type type)
			throws MyCastException {
		return gson.fromJson(jsonStr, type);
	}

	public static String getString(Object obj) throws MyCastException {
		return gson.toJson(obj);
	}

	private class MyCastException extends Exception {
		public MyCastException() {
		}
	}

}
