package com.solmera.Tunnel;

import com.solmera.Provisioning.Information;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import opt.log.OmLogger;
import opt.packet.Packet;
import opt.packet.ReceivedPacket;
import opt.packet.SendPacket;
import opt.selector.OmInterface;
import opt.selector.OmSelector;

/**
 * Tunnel interface for one selector slot. Data received from the tunnel is HTTP-unwrapped and
 * relayed as one UDP datagram to clientAddress:clientPort through the shared static socket.
 */
public class MultiHttpInterface extends OmInterface {
    public static DatagramSocket client;
    public static Config config;
    public static AtomicLong connectedSocket = new AtomicLong(0);
    public static AtomicLong receivedCounter = new AtomicLong(0);
    int clientPort;
    InetAddress clientAddress;
    private boolean connectionStatus = false;
    private int nRecv = 0;
    Http http = new Http(Http.HttpHeaderType.HTTP_HEADER_1);

    public MultiHttpInterface(boolean isClient, int sId) {
        super(isClient, sId);
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public void setClientAddress(InetAddress clientAddress) {
        this.clientAddress = clientAddress;
    }

    /**
     * Must run before any instance connects, receives or closes, because socketConnected,
     * processData and close read these statics and throw NullPointerException while they are null.
     */
    public static void setDetails(Config config, DatagramSocket client) {
        MultiHttpInterface.config = config;
        MultiHttpInterface.client = client;
    }

    @Override
    public void processData(ReceivedPacket packet) {
        OmLogger.logger.info("---------Received Data of length [" + packet.receivedLength + "] from [" + packet.remoteAddress + "]------");
        receivedCounter.incrementAndGet();
        nRecv++;
        OmLogger.logger.info("******** Stats ..Connected Count [" + connectedSocket.get() + "] and receivedCounter [" + receivedCounter.get() + "]");
        OmLogger.logger.info("SET HTTP MSG : " + http.setHttpMsg(packet));
        // The same packet serves as the unwrap output, so it is reset only after setHttpMsg has
        // taken its bytes.
        packet.reset();

        int unwrapped = http.httpUnWrapClientSide(packet);
        OmLogger.logger.info("UNWRAP : " + unwrapped);
        // A negative unwrap result forwards nothing for this read.
        if (unwrapped < 0) return;
        // Copies just the unwrapped payload, since packet.buffer can be larger than the data it
        // holds.
        byte[] data = Arrays.copyOfRange(packet.buffer, packet.bufferOffset, packet.bufferOffset + packet.length());
        try {
            final DatagramPacket dp = new DatagramPacket(data, data.length);
            dp.setAddress(clientAddress);
            dp.setPort(clientPort);
            client.send(dp);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendData(byte[] data, int offset, int length) {
        OmLogger.logger.info("SID [" + getId() + "] Sending Data Length [" + length + "]");
        SendPacket packet = new SendPacket(8192);
        packet.sendToIp = connectIp;
        packet.sendToPort = connectPort;
        packet.appendInEnd(data, offset, length);
        this.addDataForSending(packet);
    }

    @Override
    public void sendData(SendPacket packet) {
        OmLogger.logger.info("SID [" + getId() + "] Sending Data Length [" + packet.length() + "]");
        this.addDataForSending(packet);
    }

    @Override
    public void receiveTimeout() {
    }

    /**
     * The first message on a new connection is an HTTP-wrapped forward header with version 1,
     * queued before any tunnelled data.
     */
    @Override
    public void socketConnected() {
        OmLogger.logger.info("Connection estabished");
        String sip = config.getServerIp();
        int sPort = config.getServerPort();

        byte[] fp = Information.createFirstPacket();

        fp = Information.addHeader(fp, sip, sPort, 1, HeaderFormat.ActionType.ACTION_FORWARD.action);

        Packet p = new Packet(4096);
        Packet op = new Packet(fp, 0, fp.length);

        http.httpWrapClientSide(op, p);

        sendData(p.buffer, p.bufferOffset, p.length());

        // connectionStatus becomes true only after that first packet has been queued.
        connectionStatus = true;
    }

    @Override
    public void close() {
        super.close();


        String ip = config.getRemoteIp();
        int port = config.getRemotePort();

        SocketChannel sc = null;
        try {
            sc = SocketChannel.open();
            sc.socket().bind(new InetSocketAddress("0.0.0.0", 0));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Replace this slot with a fresh interface and reconnect
        int newId = getSpecialMeaning();
        BaseTunnel.tunnelInterface[newId] = new MultiHttpInterface(false, newId);
        BaseTunnel.tunnelInterface[newId].setReceiveTimeout(60);
        BaseTunnel.tunnelInterface[newId].setSocketCloseTimeout(3000);
        BaseTunnel.tunnelInterface[newId].setConnectIpPort(ip, port);

        OmLogger.logger.info("Socket : [" + newId + "] disconnected");
        OmLogger.logger.info("Reconnecting to [" + ip + ":" + port + "]");
        OmSelector.registerRequest(sc, BaseTunnel.tunnelInterface[newId]);
    }

    public boolean isConnected() {
        return connectionStatus;
    }
}
