package com.solmera.Tunnel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.solmera.Provisioning.Information;

import org.junit.Test;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;

import opt.selector.OmSelector;

public class MultiHttpInterfaceTest {

    private static byte[] read(Socket socket, int length) throws Exception {
        byte[] data = new byte[length];
        socket.setSoTimeout(5000);
        new DataInputStream(socket.getInputStream()).readFully(data);
        return data;
    }

    @Test
    public void sendsTheWrappedFirstPacketForwardsUnwrappedDataAndRefillsItsSlot() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        Http.setConfigurationData(HttpTest.CONFIG);
        try (ServerSocket peer = new ServerSocket(0, 5, loopback);
             DatagramSocket udp = new DatagramSocket(0, loopback);
             DatagramSocket app = new DatagramSocket(0, loopback)) {
            peer.setSoTimeout(5000);
            app.setSoTimeout(5000);
            Config config = new Config();
            config.setRemoteIp("127.0.0.1");
            config.setRemotePort(peer.getLocalPort());
            config.setServerIp("127.0.0.1");
            config.setServerPort(5443);
            MultiHttpInterface.setDetails(config, udp);
            MultiHttpInterface first = new MultiHttpInterface(false, 0);
            first.setClientAddress(loopback);
            first.setClientPort(app.getLocalPort());
            first.setConnectIpPort("127.0.0.1", peer.getLocalPort());
            BaseTunnel.tunnelInterface[0] = first;
            OmSelector.registerRequest(SocketChannel.open(), first);

            byte[] firstPacket = HttpTest.wrap(Http.HttpHeaderType.HTTP_HEADER_1,
                    Information.addHeader(Information.createFirstPacket(), "127.0.0.1", 5443, 1, 3));
            try (Socket socket = peer.accept()) {
                assertArrayEquals(firstPacket, read(socket, firstPacket.length));
                socket.getOutputStream().write(HttpTest.wrap(Http.HttpHeaderType.HTTP_HEADER_1, "from the peer".getBytes()));
                DatagramPacket datagram = new DatagramPacket(new byte[64], 64);
                app.receive(datagram);
                assertEquals("from the peer", new String(datagram.getData(), 0, datagram.getLength()));
            }
            try (Socket socket = peer.accept()) {
                assertArrayEquals(firstPacket, read(socket, firstPacket.length));
                assertNotSame(first, BaseTunnel.tunnelInterface[0]);
            }
        } finally {
            OmSelector.stop();
        }
    }
}
