package com.zalterix.sdk.course.download.nativeDowanloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file over HTTP into a local file, resuming from what is already there (Range), and
 * reports progress; a download stops at the next chunk once it is cancelled.
 */
public class NativeDownLoadManager {

    public interface Progress {
        /**
         * @return false to stop (the task was paused or deleted)
         */
        boolean onProgress(long downloaded, long total);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * @return true when the whole file is there, false when stopped
     * @throws IOException on a network error or an error status
     */
    public static boolean download(String url, File target, Progress progress) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        long have = target.isFile() ? target.length() : 0;
        Request.Builder rb = new Request.Builder().url(url);
        if (have > 0) {
            rb.header("Range", "bytes=" + have + "-");
        }
        try (Response response = client.newCall(rb.build()).execute()) {
            int code = response.code();
            if (code == 416) {
                // nothing left to fetch
                return progress.onProgress(have, have);
            }
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            if (code == 200) {
                // the server sent the whole file: start again from the beginning
                have = 0;
            }
            long length = response.body().contentLength();
            long total = length < 0 ? -1 : have + length;
            try (InputStream in = response.body().byteStream();
                 RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                out.setLength(have);
                out.seek(have);
                byte[] buf = new byte[16 * 1024];
                long done = have;
                if (!progress.onProgress(done, total)) {
                    return false;
                }
                for (int r; (r = in.read(buf)) > 0; ) {
                    out.write(buf, 0, r);
                    done += r;
                    if (!progress.onProgress(done, total)) {
                        return false;
                    }
                }
                return total < 0 || done >= total;
            }
        }
    }
}
