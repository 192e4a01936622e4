package com.solmera.Provisioning;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageSendingClassTest {

    @Test
    public void sendPingPostsTheEncryptedPingJsonToTheSettingsUrl() throws Exception {
        char[] body;
        // R.string.http_request_url is http://127.0.0.1:8089/ping
        try (ServerSocket listener = new ServerSocket(8089, 1, InetAddress.getByName("127.0.0.1"))) {
            listener.setSoTimeout(10000);
            MessageSendingClass.sendPing(RuntimeEnvironment.getApplication());
            try (Socket socket = listener.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                int length = 0;
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                body = new char[length];
                for (int n = 0; n < length; ) n += in.read(body, n, length - n);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
            }
        }
        byte[] encrypted = Base64.getDecoder().decode(new String(body));
        byte[] packet = PacktUtil.decrypt(encrypted, encrypted.length);
        assertEquals(20001, PacktUtil.twoByteToInt(packet, 0));
        int pos = 4;
        while (PacktUtil.twoByteToInt(packet, pos) != 14) pos += 4 + PacktUtil.twoByteToInt(packet, pos + 2);
        String json = new String(packet, pos + 4, PacktUtil.twoByteToInt(packet, pos + 2), "UTF-8");
        assertEquals(20006L, ((JSONObject) new JSONParser().parse(json)).get("MsgType"));
    }
}
