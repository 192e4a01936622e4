package com.solmera.TransportLayer;

/* Callbacks of the HTTP requests sent by HttpRequestClass. */
public class OkktpHttpRequest {

    public interface OkktpHttpResponseEvents {
        void okktpHttpResponse(String response);

        void okktpHttpErrorResponse();
    }
}
