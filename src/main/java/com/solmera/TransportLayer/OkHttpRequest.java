package com.solmera.TransportLayer;

/* Callbacks of the HTTP requests sent by HttpRequestClass. */
public class OkHttpRequest {

    public interface OkHttpResponseEvents {
        void okHttpResponse(String response);

        void okHttpErrorResponse();
    }
}
