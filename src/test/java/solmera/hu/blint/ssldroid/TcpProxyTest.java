package solmera.hu.blint.ssldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.solmera.Tunnel.Proxy;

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
                client.shutdownOutput();
                assertEquals(-1, client.getInputStream().read());
            }
        } finally {
            proxy.stop();
            server.stop();
        }
        new ServerSocket(localPort, 1, loopback).close();
    }

    @Test
    public void anUnreachableServerFreesThePortAndAStoppedTunnelClosesItsClientAndEndsWithItsServer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int localPort;
        int deadPort;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback); ServerSocket dead = new ServerSocket(0, 1, loopback)) {
            localPort = probe.getLocalPort();
            deadPort = dead.getLocalPort();
        }
        new TcpProxy("down", localPort, "127.0.0.1", deadPort, "", "", "sni.test", null).serve();
        for (int i = 0; i < 150 && !Proxy.ss.isClosed(); i++) Thread.sleep(20);
        new ServerSocket(localPort, 1, loopback).close();

        ProviderServer server = new ProviderServer("127.0.0.1", 0);
        ProviderServer next = new ProviderServer("127.0.0.1", 0);
        server.start();
        next.start();
        TcpProxy proxy = new TcpProxy("old", localPort, "127.0.0.1", server.getPort(), "", "", "sni.test", null);
        TcpProxy nextProxy = new TcpProxy("next", localPort, "127.0.0.1", next.getPort(), "", "", "sni.test", null);
        try {
            proxy.serve();
            Thread old = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("TcpProxy-old")).findFirst().get();
            try (Socket client = new Socket(loopback, localPort)) {
                client.setSoTimeout(5000);
                client.getOutputStream().write('x');
                assertEquals('x', client.getInputStream().read());
                proxy.stop();
                nextProxy.serve();
                server.stop();
                assertEquals(-1, client.getInputStream().read());
            }
            old.join(3000);
            assertFalse(old.isAlive());
        } finally {
            nextProxy.stop();
            server.stop();
            next.stop();
        }
    }
}
