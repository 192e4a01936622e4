package solmera.hu.blint.ssldroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import provider.ProviderServer;

public class TcpProxyTest {

    @Test
    public void bytesWrittenToTheLocalPortComeBackThroughTheTunnelAndStopFreesThePort() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int localPort;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            localPort = probe.getLocalPort();
        }
        ProviderServer server = new ProviderServer("127.0.0.1", 0);
        server.start();
        TcpProxy proxy = new TcpProxy("test", localPort, "127.0.0.1", server.getPort(), "", "", "sni.test", null);
        try {
            proxy.serve();
            try (Socket client = new Socket(loopback, localPort)) {
                client.setSoTimeout(5000);
                client.getOutputStream().write("through the tunnel".getBytes());
                byte[] back = new byte[18];
                new DataInputStream(client.getInputStream()).readFully(back);
                assertEquals("through the tunnel", new String(back));
            }
        } finally {
            proxy.stop();
            server.stop();
        }
        new ServerSocket(localPort, 1, loopback).close();
    }
}
