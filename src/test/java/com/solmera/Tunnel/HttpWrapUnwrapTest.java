package com.solmera.Tunnel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpWrapUnwrapTest {

    @Test
    public void collectsAChunkedResponse() {
        HttpWrapUnwrap http = new HttpWrapUnwrap();
        http.setHttpMessage("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nContent-Type: text/plain\r\n\r\n");
        assertEquals(HttpWrapUnwrap.MSG_STATE.DATA, http.getMsgState());
        http.setHttpMessage("9\r\n>>payload\r\n");
        assertEquals(HttpWrapUnwrap.MSG_STATE.DATA, http.getMsgState());
        http.setHttpMessage("0\r\n\r\n");
        assertEquals(HttpWrapUnwrap.MSG_STATE.END, http.getMsgState());
        assertEquals(">>payload", http.getFinalMessage());
    }

    @Test
    public void collectsAResponseArrivingWholeWithLineBreaksAndZerosInItsChunks() {
        HttpWrapUnwrap http = new HttpWrapUnwrap();
        http.setHttpMessage("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nab0\r\n\r\na\r\n\r\n0\r\nhello\r\n0\r\n\r\n");
        assertEquals(HttpWrapUnwrap.MSG_STATE.END, http.getMsgState());
        assertEquals("ab0\r\n\r\n0\r\nhello", http.getFinalMessage());
    }
}
