package com.solmera.Tunnel;

import static com.solmera.Tunnel.Http.HttpHeaderType.HTTP_BASE64_HEADER_1;
import static com.solmera.Tunnel.Http.HttpHeaderType.HTTP_HEADER_1;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import opt.packet.Packet;

public class HttpTest {
    static final HttpConfig CONFIG = new HttpConfig("POST /up HTTP/1.1\r\nHost: 127.0.0.1\r\n", "X-Data: ", "\r\n\r\n",
            "GET /dl HTTP/1.1\r\nHost: 127.0.0.1\r\n", "Cookie: d=", ";;\r\n", "", "", "");

    @BeforeClass
    public static void configure() {
        Http.setConfigurationData(CONFIG);
    }

    static byte[] bytes(Packet p) {
        return Arrays.copyOfRange(p.buffer, p.bufferOffset, p.bufferOffset + p.length());
    }

    static byte[] wrap(Http.HttpHeaderType type, byte[] raw) {
        Packet out = new Packet(64);
        new Http(type).httpWrapClientSide(new Packet(raw, 0, raw.length), out);
        return bytes(out);
    }

    private static int unwrap(Http http, byte[] msg, Packet out) {
        http.setHttpMsg(new Packet(msg, 0, msg.length));
        return http.httpUnWrapClientSide(out);
    }

    @Test
    public void wrapsAndUnwrapsThePlainAndTheBase64Header() {
        byte[] raw = {0, 1, 2, (byte) 0xFF, 'x'};
        byte[] plain = wrap(HTTP_HEADER_1, raw);
        byte[] base64 = wrap(HTTP_BASE64_HEADER_1, raw);
        assertEquals("POST /up HTTP/1.1\r\nHost: 127.0.0.1\r\nX-Data: \0\1\2\u00FFx\r\n\r\n", new String(plain, ISO_8859_1));
        assertEquals("GET /dl HTTP/1.1\r\nHost: 127.0.0.1\r\nCookie: d=AAEC/3g=;;\r\n", new String(base64, ISO_8859_1));
        for (byte[] msg : new byte[][]{plain, base64}) {
            Packet out = new Packet(16);
            assertTrue(unwrap(new Http(HTTP_HEADER_1), msg, out) > 0);
            assertArrayEquals(raw, bytes(out));
        }
    }

    @Test
    public void keepsAPartialMessageAndRefusesOneWithoutDelimitersOrBadBase64() {
        Http http = new Http(HTTP_HEADER_1);
        Packet out = new Packet(16);
        for (Http.HttpHeaderType type : new Http.HttpHeaderType[]{HTTP_BASE64_HEADER_1, HTTP_HEADER_1}) {
            byte[] msg = wrap(type, "partial".getBytes());
            assertEquals(-1, unwrap(http, Arrays.copyOf(msg, msg.length - 2), out));
            assertTrue(unwrap(http, Arrays.copyOfRange(msg, msg.length - 2, msg.length), out) > 0);
            assertEquals("partial", new String(bytes(out)));
            out.reset();
        }

        assertEquals(-1, unwrap(http, "no delimiters here".getBytes(), out));
        assertEquals(-1, unwrap(http, "GET /dl HTTP/1.1\r\nCookie: d=@@@@;;\r\n".getBytes(), out));
        assertEquals(0, out.length());
    }

    @Test
    public void unwrapsBase64AndRandomHeadersWhoseEndDelimitersAreShorterThanThePlainOne() {
        Http.setConfigurationData(new HttpConfig("POST /up HTTP/1.1\r\n", "X-Data: ", "\r\n\r\n",
                "GET /dl HTTP/1.1\r\n", "Cookie: d=", ";\r\n", "GET /r HTTP/1.1\r\n", "X-R: ", "|\r\n"));
        try {
            Http http = new Http(HTTP_HEADER_1);
            Packet out = new Packet(16);
            assertTrue(unwrap(http, "GET /dl HTTP/1.1\r\nCookie: d=b25l;\r\n".getBytes(), out) > 0);
            assertEquals("one", new String(bytes(out)));
            out.reset();
            assertEquals(3, unwrap(http, "GET /r HTTP/1.1\r\nX-R: two|\r\n".getBytes(), out));
            assertEquals("two", new String(bytes(out)));
        } finally {
            Http.setConfigurationData(CONFIG);
        }
    }
}
