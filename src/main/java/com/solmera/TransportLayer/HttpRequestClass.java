package com.solmera.TransportLayer;

import android.content.Context;

import com.app.abc_vpn.R;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import opt.log.OmLogger;

/* Posts messages to the URL of the app's settings (R.string.http_request_url). */
public class HttpRequestClass {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static OkHttpClient client;
    private final Context context;

    public HttpRequestClass(Context context) {
        this.context = context;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /* Posts body asynchronously, trying again up to retries times when the server cannot be reached;
       the answer goes to events (okHttpResponse with the response body, else okHttpErrorResponse). */
    public void sendHttpsRequest(final String tag, final int retries, final Map<String, String> headers, final String body,
                                 final OkHttpRequest.OkHttpResponseEvents events) {
        String url = context.getString(R.string.http_request_url);
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(RequestBody.create(TEXT, body));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
        }
        getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OmLogger.logger.warn("[" + tag + "] request to " + call.request().url() + " failed : " + e);
                if (retries > 0) {
                    sendHttpsRequest(tag, retries - 1, headers, body, events);
                } else if (events != null) {
                    events.okHttpErrorResponse();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String answer = response.body() != null ? response.body().string() : "";
                response.close();
                OmLogger.logger.debug("HttpRequestClass", "[" + tag + "] response " + response.code() + " : " + answer);
                if (events == null) return;
                if (response.isSuccessful()) {
                    events.okHttpResponse(answer);
                } else {
                    events.okHttpErrorResponse();
                }
            }
        });
    }
}
