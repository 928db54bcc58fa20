/*
 * Builds OkHttp requests for query GETs, JSON POST/PUT/DELETE, form posts and multipart uploads,
 * then hands each to OKHttpUtil.enqueue, which runs it on the shared client and reports back
 * through the caller's handler. Every public method first checks the url with
 * HttpLibUtils.isUrlWrong and stops there if it fails, so a bad url gets onFailure and onFinish
 * but never onStart. Caller headers become request headers through TranslateMapToHeaders. Text
 * requests are tagged with their url string, so OKHttpUtil.cancelTag(url) cancels them. Uploads
 * carry the caller's own tag, and a ProgressBody wrapper reports the bytes written.
 */
package com.zalterix.sdk.http.utils;

import android.content.Context;

import com.zalterix.sdk.http.Interface.FileHttpResponseHandler;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Asynchronous GET/POST/PUT/DELETE, form posts and uploads with caller headers over the shared client;
 * the handler gets the status and body on the main thread.
 */
public class NetWorkUtils {

    /**
     * Created eagerly when the class loads and holds no state of its own, so one instance serves
     * every caller.
     */
    private static final NetWorkUtils instance = new NetWorkUtils();

    public static NetWorkUtils getInstance() {
        return instance;
    }

    /** GET with the parameters in the query string. */
    public void get(Context context, CacheType cacheType, String url, Map<String, String> headers,
                    Map<String, String> params, TextHttpResponseHandler handler) {
        // An invalid url has already been reported to the handler inside isUrlWrong, so the method
        // only has to return.
        if (HttpLibUtils.isUrlWrong(url, handler)) {
            return;
        }
        // The isUrlWrong check above guarantees that parse returns non-null here.
        HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter encodes each key and value and appends it to any query the url
                // already has.
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // The url string, not the built HttpUrl, is the tag, so cancelTag must be given the same
        // string the caller passed in.
        Request request = new Request.Builder().url(httpUrl.build()).headers(HttpLibUtils.TranslateMapToHeaders(headers))
                .tag(url).get().build();
        OKHttpUtil.getInstance().enqueue(context, request, url, headers, null, handler);
    }

    /** POST of the parameters as a JSON object. */
    public void post(Context context, String url, Map<String, String> headers, Map<String, Object> params,
                     TextHttpResponseHandler handler) {
        // The map is turned into JSON text and sent through the String overload. A null map
        // becomes a null json, which send turns into an empty body.
        post(context, url, headers, params == null ? null : HttpJsonCommonParser.getString(params), handler);
    }

    /** POST of a JSON text. */
    public void post(Context context, String url, Map<String, String> headers, String json,
                     TextHttpResponseHandler handler) {
        send(context, "POST", url, headers, json, handler);
    }

    /** PUT of the parameters as a JSON object. */
    public void put(Context context, String url, Map<String, String> headers, Map<String, Object> params,
                    TextHttpResponseHandler handler) {
        send(context, "PUT", url, headers, params == null ? null : HttpJsonCommonParser.getString(params), handler);
    }

    /** DELETE with the parameters as a JSON object. */
    public void delete(Context context, String url, Map<String, String> headers, Map<String, Object> params,
                       TextHttpResponseHandler handler) {
        send(context, "DELETE", url, headers, params == null ? null : HttpJsonCommonParser.getString(params), handler);
    }

    /**
     * Shared by POST, PUT and DELETE. Each one sends a JSON-typed body, which is empty when json
     * is null, so a DELETE always carries a body.
     */
    private void send(Context context, String method, String url, Map<String, String> headers, String json,
                      TextHttpResponseHandler handler) {
        if (HttpLibUtils.isUrlWrong(url, handler)) {
            return;
        }
        Request request = new Request.Builder().url(url).headers(HttpLibUtils.TranslateMapToHeaders(headers)).tag(url)
                .method(method, RequestBody.create(OKHttpUtil.JSON, json == null ? "" : json)).build();
        OKHttpUtil.getInstance().enqueue(context, request, url, headers, json, handler);
    }

    /** POST of url-encoded form fields. */
    public void postForm(Context context, String url, Map<String, String> headers, Map<String, String> fields,
                         TextHttpResponseHandler handler) {
        if (HttpLibUtils.isUrlWrong(url, handler)) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                // A null value is sent as an empty field instead of being dropped. For example
                // {a=null} posts "a=".
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request request = new Request.Builder().url(url).headers(HttpLibUtils.TranslateMapToHeaders(headers)).tag(url)
                .post(form.build()).build();
        // The field map's String.valueOf text is recorded as the request body, so a null map is
        // recorded as "null".
        OKHttpUtil.getInstance().enqueue(context, request, url, headers, String.valueOf(fields), handler);
    }

    /** Multipart upload of the file (part "file"), reporting bytes sent. */
    public void UploadFileProgress(Context context, Object tag, String url, Map<String, String> headers, File file,
                                   final FileHttpResponseHandler handler) {
        if (HttpLibUtils.isUrlWrong(url, handler)) {
            return;
        }
        // The body refers to the file itself, and its bytes are read only when OkHttp writes the
        // request.
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        // The tag is the caller's tag object, not the url, so that object is what cancelTag needs
        // to stop the upload.
        Request request = new Request.Builder().url(url).headers(HttpLibUtils.TranslateMapToHeaders(headers)).tag(tag)
                .post(new ProgressBody(multipart, handler)).build();
        // The file path is recorded in place of a body text.
        OKHttpUtil.getInstance().enqueue(context, request, url, headers, file.getPath(), handler);
    }

    /** Wraps a body and reports how much of it has been written. */
    private static class ProgressBody extends RequestBody {
        /**
         * This is the multipart body being wrapped. Its length counts the boundaries and part
         * headers, so the total is a little larger than the file.
         */
        private final RequestBody body;
        private final FileHttpResponseHandler handler;

        ProgressBody(RequestBody body, FileHttpResponseHandler handler) {
            this.body = body;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // This is the total passed to every progress report, taken once before any writing
            // starts.
            final double total = contentLength();
            // The forwarding sink adds up every byte that passes through to the real sink.
            // Wrapping it in a buffer lets body.writeTo write to it like any BufferedSink.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                double written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // The running count is copied to a final local so that each posted Runnable
                    // reports the count at the time of its own write.
                    final double now = written;
                    if (handler != null) {
                        // A report is posted to the main thread on every write, so one upload can
                        // produce many onProgress calls.
                        OKHttpUtil.MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(now, total);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            // Without this flush, bytes still held in the counting buffer would neither reach the
            // request nor be counted before writeTo returns.
            counting.flush();
        }
    }
}
