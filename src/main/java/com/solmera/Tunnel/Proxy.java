package com.solmera.Tunnel;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.solmera.Provisioning.Information;

import opt.log.OmLogger;
import opt.packet.Packet;

import pseudoSsl.PseudoSslWrapUnWrap;

/**
 * Local TCP proxy. It opens one connection to remoteIp:remotePort and completes a pseudo-SSL
 * handshake. It then serves local clients, wrapping their bytes toward the server and unwrapping
 * server bytes back to them.
 */
public class Proxy implements Runnable {
    public static ServerSocket ss;
    /**
     * Static, so shared by every instance. addHeader prefixes its header once, until runServer
     * sets this back to true after connecting.
     */
    public static boolean isFirstPacket = true;
    public final String TAG = "[" + this.getClass().getName() + "]";
    public PseudoSslWrapUnWrap sslWrapUnWrap;
    int localPort;
    String remoteIp;
    int remotePort;
    String serverIp;
    int serverPort;
    private String sni;

    public Proxy(Config config) {

        this.localPort = config.getLocalPort();
        this.remoteIp = config.getRemoteIp();
        this.remotePort = config.getRemotePort();
        this.serverIp = config.getServerIp();
        this.serverPort = config.getServerPort();
        this.sni = config.getSni();
    }

    @Override
    public void run() {
        try {
            OmLogger.logger.debug(this.TAG + "Starting proxy for " + remoteIp + ":" + remotePort + " on port " + localPort);
            runServer(remoteIp, remotePort, localPort);
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Prints 20 bytes per line, each line starting with a newline. buffer must hold at least
     * length bytes; any exception yields the fallback string.
     */
    public static String printHexDump(byte[] buffer, int length) {

        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i % 20 == 0) sb.append("\n");
                sb.append(String.format("%02x ", buffer[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "failed to print hexdump";
    }

    public Packet psudoWrap(byte[] tunnelData, int tunnelDataOffset, int tunnelDataLength) {
        Packet pseudoSslPacket = new Packet(4096);
        pseudoSslPacket.appendInEnd(tunnelData, tunnelDataOffset, tunnelDataLength);

        // The returned length is only logged; callers use the packet's own length.
        int ret = sslWrapUnWrap.pseudoSslWrap(pseudoSslPacket);

        OmLogger.logger.info("Before Length [" + tunnelDataLength + "] After Length [" + ret + "]");
        return pseudoSslPacket;
    }

    public byte[] addHeader(byte[] srcData, int srcDataLength, String serverIp, int serverPort, int versionNo, int action) {
        byte[] dstData = null;
        try {
            int startingIndex = 0;
            dstData = new byte[isFirstPacket ? srcDataLength + HeaderFormat.HEADER_FORMAT_SIZE : srcDataLength];

            if (isFirstPacket) {
                String[] ipBytes = serverIp.split("\\.");
                for (int i = 0; i < ipBytes.length; i++) {
                    dstData[startingIndex++] = (byte) Integer.parseInt(ipBytes[i]);
                }
                dstData[startingIndex++] = (byte) ((serverPort >> 8) & 0xFF);
                dstData[startingIndex++] = (byte) (serverPort & 0xFF);
                dstData[startingIndex++] = (byte) (versionNo & 0xFF);
                dstData[startingIndex++] = (byte) (action & 0xFF);
                isFirstPacket = false;
            }
            if (action == HeaderFormat.ActionType.ACTION_FORWARD_PROVISIONING_PROXY.action)
                OmLogger.logger.debug(this.TAG + "Provisioning Proxy Request");
            else if (action == HeaderFormat.ActionType.ACTION_FORWARD_BALANCE_PROXY.action)
                OmLogger.logger.debug(this.TAG + "Balance Proxy Request");
            else if (action == HeaderFormat.ActionType.ACTION_FORWARD.action)
                OmLogger.logger.debug(this.TAG + "ACTION_FORWARD");
            System.arraycopy(srcData, 0, dstData, startingIndex, srcDataLength);
            return dstData;
        } catch (Exception e) {
            OmLogger.logger.error(this.TAG + "Add Header Exception:" + Log.getStackTraceString(e));
            return null;
        }
    }

    public void runServer(String remoteIp, int remotePort, int localPort) throws IOException {
        final byte[] request = new byte[16384];
        final byte[] serverData = new byte[8192];
        // Listens on the local host address with a backlog of 50.
        ss = new ServerSocket(localPort, 50, InetAddress.getLocalHost());
        ServerSocket listening = ss;
        Socket server = null;
        try {
            server = new Socket();
            server.connect(new InetSocketAddress(remoteIp, remotePort));
            // Reset on every new server connection, so its first packet gets the header again.
            isFirstPacket = true;
        } catch (IOException e) {

            OmLogger.logger.error(this.TAG + Log.getStackTraceString(e));
            server.close();
            listening.close();
            return;
        }

        sslWrapUnWrap = new PseudoSslWrapUnWrap(false, 65536);
        Packet pseudoSslPacket = new Packet(4096);

        // The handshake opening is written to the server before any local client is accepted.
        sslWrapUnWrap.ptlsConnect(this.sni, pseudoSslPacket);

        //Outer layer Initialization
        InputStream from_server = server.getInputStream();
        OutputStream to_server = server.getOutputStream();

        to_server.write(pseudoSslPacket.buffer, pseudoSslPacket.bufferOffset, pseudoSslPacket.length());
        to_server.flush();

        pseudoSslPacket = new Packet(65535);
        byte[] tmpSslBuff = new byte[65535];
        int ret = -1;
        // Keeps reading and unwrapping until unwrap returns a non-negative value.
        while (ret < 0) {
            int len = from_server.read(tmpSslBuff);
            pseudoSslPacket = new Packet(tmpSslBuff, 0, len);
            if (false == sslWrapUnWrap.setPseudoSslMsg(pseudoSslPacket)) {
                OmLogger.logger.warn("Setting Pseudo Msg Failed");
                server.close();
                listening.close();
                return;
            }
            pseudoSslPacket = new Packet(65536);
            ret = sslWrapUnWrap.pseudoSslUnWrap(pseudoSslPacket);
            OmLogger.logger.info("PseudoSslUnwrap return Value [" + ret + "] handshake [" + sslWrapUnWrap.getHandshakeState() + "]");

            switch (sslWrapUnWrap.getHandshakeState()) {
                // Once the server hello is done, the forward command (version 2) is sent as the
                // wrapped client key exchange.
                case SERVER_HELLO_DONE: {
                    OmLogger.logger.info("[SINGLE-STREAM-PSEUDOSSL] SERVER HELLO DONE");
                    OmLogger.logger.info("Server IP : " + serverIp);
                    OmLogger.logger.info("Server Port : " + serverPort);
                    byte[] commandPacket = Information.createFirstPacket();

                    commandPacket = Information.addHeader(commandPacket, serverIp, serverPort, 2, HeaderFormat.ActionType.ACTION_FORWARD.action);

                    //Psudo SSL Client Key Exchange
                    Packet pseudoSslClientKeyExchange = psudoWrap(commandPacket, 0, commandPacket.length);
                    to_server.write(pseudoSslClientKeyExchange.buffer, pseudoSslClientKeyExchange.bufferOffset, pseudoSslClientKeyExchange.length());
                    to_server.flush();
                }
                break;
                default: {
                    OmLogger.logger.info("Wrong Message Type");
                }
            }
        }

        // Clients are served one at a time. This thread stays in the server-to-client read loop
        // until the server stream ends, and only then accepts the next client.
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                final InputStream from_client = client.getInputStream();
                final OutputStream to_client = client.getOutputStream();

                //Going From client to server
                Thread t = new Thread() {
                    public void run() {

                        try {
                            int bytesRead;
                            while ((bytesRead = from_client.read(request)) != -1) {

                                byte[] appData = Information.createAppDataInfo(request, 0, bytesRead);
                                Packet tunnelData = psudoWrap(appData, 0, appData.length);
                                to_server.write(tunnelData.buffer, tunnelData.bufferOffset, tunnelData.length());
                                OmLogger.logger.debug(TAG + "Bytes sent to server : " + appData.length);
                                to_server.flush();                            }
                            client.close();
                        } catch (IOException e) {

                            OmLogger.logger.error(TAG + Log.getStackTraceString(e));
                        }
                    }
                };


                t.start();
                int bytesRead = 0;
                OmLogger.logger.info("[SERVER-STATUS]" + server.isInputShutdown());

                //Going from server to client
                InputStream from_optServer = server.getInputStream();

                try {
                    OmLogger.logger.debug(TAG + "About to read data from server");
                    while (true) {
                        OmLogger.logger.info("[BYTES-READ 1] : " + bytesRead);
                        if ((bytesRead = from_optServer.read(serverData)) == -1) break;
                        OmLogger.logger.info("[BYTES-READ 2] : " + bytesRead);
                        OmLogger.logger.debug(TAG + "Data received from server : " + bytesRead + " bytes");
                        pseudoSslPacket.reset();
                        pseudoSslPacket.appendInEnd(serverData, 0, bytesRead);
                        // A message that cannot be set closes the client, the server and the
                        // listener, which ends the proxy.
                        if (false == sslWrapUnWrap.setPseudoSslMsg(pseudoSslPacket)) {
                            OmLogger.logger.warn("Setting Pseudo Msg Failed");
                            client.close();
                            server.close();
                            listening.close();
                            return;
                        }
                        pseudoSslPacket.reset();
                        ret = sslWrapUnWrap.pseudoSslUnWrap(pseudoSslPacket);
                        // One read can carry several records, so unwrapping repeats until it
                        // returns nothing more.
                        while (ret > 0) {
                            to_client.write(pseudoSslPacket.buffer, pseudoSslPacket.bufferOffset, pseudoSslPacket.length());
                            to_client.flush();
                            pseudoSslPacket.reset();
                            ret = sslWrapUnWrap.pseudoSslUnWrap(pseudoSslPacket);
                        }
                    }

                } catch (IOException e) {
                    OmLogger.logger.error(TAG + Log.getStackTraceString(e));
                }
                client.close();
            } catch (Exception e) {

                OmLogger.logger.error(TAG + Log.getStackTraceString(e));
            }
        }
        server.close();
    }

    /**
     * Closing ss ends the accept loop. It throws NullPointerException if runServer has not yet
     * created ss.
     */
    public static void stopServer() {
        try {
            ss.close();
        } catch (IOException e) {

            OmLogger.logger.error("Proxy socket close error : " + Log.getStackTraceString(e));
        }
    }
}
