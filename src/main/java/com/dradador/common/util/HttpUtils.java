/*
 * Sends blocking POST requests through one shared OkHttp client and returns the response body as
 * text. Each public method checks the URL scheme and builds a body: JSON from a string map, a
 * form, or a multipart file part. It then hands the Request to execute(), which turns transport
 * errors and non-2xx statuses into CommonException(-1).
 */
package com.dradador.common.util;

import com.dradador.common.CommonException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步 HTTP 请求（在工作线程调用）：JSON/表单 POST 与文件上传，失败抛出 CommonException(-1)
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Shared so connections are pooled across requests; writes are allowed 60 seconds, against 30
     * for connecting and reading.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /** 以 JSON 为请求体 POST，返回响应文本 */
    public static String postHttpRequestJson(String url, Map<String, String> params) throws CommonException {
        Request request = new Request.Builder().url(checkUrl(url))
                .header("accept", "application/json")
                .post(RequestBody.create(JSON, JsonUtils.toJson(params)))
                .build();
        return execute(request);
    }

    /** 以表单 POST，返回响应文本 */
    public static String postHttpRequest(String url, Map<String, String> params) throws CommonException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are sent as empty fields instead of being passed to the form builder.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(checkUrl(url)).post(form.build()).build();
        return execute(request);
    }

    /** 以 multipart 上传文件，返回响应文本（服务器返回的文件地址） */
    public static String uploadFile(String url, File file) throws CommonException {
        // A null, missing or directory path fails here before any network traffic, and the message
        // then shows the path or null.
        if (file == null || !file.isFile()) {
            throw new CommonException(-1, "file not found: " + file);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file))
                .build();
        Request request = new Request.Builder().url(checkUrl(url)).post(body).build();
        return execute(request);
    }

    private static String checkUrl(String url) throws CommonException {
        // Only absolute http or https URLs pass; null, relative or other schemes throw before a
        // request is built.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new CommonException(-1, "bad url: " + url);
        }
        return url;
    }

    private static String execute(Request request) throws CommonException {
        // try-with-resources closes the response, releasing its connection, on every path.
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check, so a failed response's text is consumed
            // and dropped; only the status code and URL reach the exception.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new CommonException(-1, "HTTP " + response.code() + " " + request.url());
            }
            return body;
        } catch (IOException e) {
            // Timeouts, refused connections and read errors arrive as IOException and are rethrown
            // with only its message.
            throw new CommonException(-1, e.getMessage());
        }
    }
}
