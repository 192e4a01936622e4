/* Stands in for the Fast Android Networking library (com.androidnetworking), which is not served:
   the download its callers start. The file is fetched for real with the OkHttpClient handed in. */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidNetworking {

    public static DownloadBuilder download(String url, String dirPath, String fileName) {
        return new DownloadBuilder(url, new File(dirPath, fileName));
    }

    public static class DownloadBuilder {
        private final String url;
        private final File file;
        private Object tag = "download";
        private OkHttpClient client;

        DownloadBuilder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public DownloadBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

    public static class DownloadRequest {
        private final DownloadBuilder builder;
        private DownloadProgressListener progressListener;

        DownloadRequest(DownloadBuilder builder) {
            this.builder = builder;
        }

        public DownloadRequest setDownloadProgressListener(DownloadProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        /* Fetches the URL on a thread of its own into dirPath/fileName; the listener hears the end on the main thread. */
        public void startDownload(final DownloadListener listener) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ANError error = download();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (error == null) listener.onDownloadComplete();
                            else listener.onError(error);
                        }
                    });
                }
            }, String.valueOf(builder.tag)).start();
        }

        private ANError download() {
            OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
            Request request = new Request.Builder().url(builder.url).tag(builder.tag).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) return new ANError("HTTP " + response.code() + " for " + builder.url, null);
                long total = response.body().contentLength();
                builder.file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(builder.file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (progressListener != null) progressListener.onProgress(done, total);
                    }
                }
                return null;
            } catch (Exception e) {
                builder.file.delete();
                return new ANError("download of " + builder.url + " failed", e);
            }
        }
    }
}
