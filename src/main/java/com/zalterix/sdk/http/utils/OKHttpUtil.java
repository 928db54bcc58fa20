/*
 * Holds one lazily created OkHttpClient with 30-second timeouts and a cookie jar, and runs
 * asynchronous calls on it. enqueue calls onStart on the caller's thread and then gives the call
 * to an OkHttpCallBack, and NetWorkUtils sends all of its text requests this way. downloadFile
 * streams a response into a temporary file, posts progress, and renames the file into place on
 * success. Every result and failure path posts to the main looper, and fail is the one shared
 * failure path. cancelTag matches calls on their request tag.
 */
package com.zalterix.sdk.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalterix.sdk.http.Interface.FileHttpResponseHandler;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.cookie.DefaultCookiesManager;
import com.zalterix.sdk.http.model.HttpInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's shared OkHttp client: asynchronous JSON posts and file downloads with progress; calls
 * carry a tag so cancelTag can stop them. Callbacks come on the main thread.
 */
public class OKHttpUtil {

    static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Bound to the main looper, so every Runnable posted here, including NetWorkUtils' upload
     * progress, runs on the UI thread.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Marked volatile so that the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile OKHttpUtil instance;
    private final OkHttpClient client;

    private OKHttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new DefaultCookiesManager())
                .build();
    }

    public static OKHttpUtil getInstance() {
        if (instance == null) {
            synchronized (OKHttpUtil.class) {
                if (instance == null) {
                    instance = new OKHttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private access to the shared client, so other code in this package can use the same
     * connection pool, dispatcher and cookies.
     */
    OkHttpClient client() {
        return client;
    }

    /** Posts the JSON text; the handler gets the status and body. */
    public void post(Context context, String url, String json, TextHttpResponseHandler handler) {
        if (HttpLibUtils.isUrlWrong(url, handler)) {
            return;
        }
        Request request = new Request.Builder().url(url).tag(url)
                .post(RequestBody.create(JSON, json == null ? "" : json)).build();
        enqueue(context, request, url, null, json, handler);
    }

    /**
     * onStart runs right away on the caller's thread, before any network work. The response is
     * handled by an OkHttpCallBack with no interceptor and ONLY_NETWORK.
     */
    void enqueue(Context context, Request request, String url, java.util.Map<String, String> headers, String body,
                 TextHttpResponseHandler handler) {
        if (handler != null) {
            handler.onStart();
        }
        client.newCall(request).enqueue(new OkHttpCallBack(context, client, null, CacheType.ONLY_NETWORK, url, headers,
                body, request, handler));
    }

    /**
     * Downloads url into folderPath/fileName (through a .tmp file), reporting progress; on success
     * the handler gets onSuccess and onDownLoadedFinsh with the file's path, then onFinish.
     */
    public void downloadFile(Context context, Object tag, String url, String folderPath, String fileName,
                             final FileHttpResponseHandler handler) {
        if (HttpLibUtils.isUrlWrong(url, handler)) {
            return;
        }
        // This one HttpInfo is shared by the success and failure paths and gets the response code
        // once a response arrives.
        final HttpInfo info = new HttpInfo(url, null);
        final File target = new File(folderPath, fileName);
        Request request = new Request.Builder().url(url).tag(tag).get().build();
        if (handler != null) {
            handler.onStart();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, info, -1, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                info.setResponseCode(code);
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    fail(handler, info, code, "HTTP " + code, null);
                    return;
                }
                // Bytes go to a ".tmp" sibling first, so the target path only ever holds a file
                // that finished downloading.
                File tmp = new File(target.getPath() + ".tmp");
                // contentLength gives -1 when the server sends no length. The progress code below
                // handles that case.
                final double total = response.body().contentLength();
                double done = 0;
                try (InputStream in = response.body().byteStream()) {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            final double now = done;
                            if (handler != null) {
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the length is unknown, the bytes read so far are
                                        // used as the total. After 5000 bytes with no length, that
                                        // gives onProgress(5000, 5000).
                                        handler.onProgress(now, total > 0 ? total : now);
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    // The partial temporary file is removed before the failure is reported.
                    tmp.delete();
                    fail(handler, info, -1, e.getMessage(), e);
                    return;
                } finally {
                    // The response is closed on every path, whether the copy succeeds, the read
                    // fails or the file fails.
                    response.close();
                }
                // The rename is the step that makes the download visible at the target path. If it
                // fails, this is reported with code -1 and no exception.
                if (!tmp.renameTo(target)) {
                    fail(handler, info, -1, "cannot save " + target, null);
                    return;
                }
                // The reported size is the count of bytes actually written, not the Content-Length
                // header.
                final double size = done;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.onSuccess(code, info, target.getAbsolutePath(), null);
                            handler.onDownLoadedFinsh(code, target.getAbsolutePath(), size);
                            handler.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * The one failure path for downloads. It posts onFailure and then onFinish to the main thread,
     * and with a null handler it does nothing.
     */
    static void fail(final TextHttpResponseHandler handler, final HttpInfo info, final int code, final String msg,
                     final Throwable e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onFailure(code, info, msg, e);
                    handler.onFinish();
                }
            }
        });
    }

    /** Cancels the queued and running calls made with this tag. */
    public void cancelTag(Object tag) {
        // Queued and running calls are checked separately, so a call is cancelled whether or not
        // it has started. tag must be non-null because equals is called on it.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
