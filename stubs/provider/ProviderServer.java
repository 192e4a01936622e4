// Stand-in for the provider's server (provisioning + tunnel end), which is not available here.
// It speaks the app's wire format: pseudo-SSL records, the 8-byte header (HeaderFormat), then
// PacketStructure frames. Action 3 (forward): each forwarded payload (attr 2 of the type-2 frames) goes
// back to the sender, raw, as the far end of the tunnel. Action 5 (provisioning): the request is
// decrypted, parsed and logged, then always refused (type 6 response whose JSON is {"Error":"1001"}).
// It never grants a licence. Start: java provider.ProviderServer <host> <port>
package provider;

import com.solmera.Provisioning.PacktUtil;
import com.solmera.Tunnel.HeaderFormat;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import opt.packet.Packet;
import pseudoSsl.PseudoSslWrapUnWrap;

public class ProviderServer {
    public static final int REFUSAL_CODE = 1001;
    public volatile String lastProvisioningRequest;
    private final String host;
    private final int port;
    private ServerSocket serverSocket;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    public ProviderServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        ProviderServer server = new ProviderServer(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        server.start();
        System.out.println("ProviderServer listening on " + server.host + ":" + server.getPort());
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        daemon(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    connections.add(socket);
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    if (!serverSocket.isClosed()) System.out.println("ProviderServer: accept failed: " + e);
                }
            }
        });
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
            for (Socket socket : connections) socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "ProviderServer");
        thread.setDaemon(true);
        thread.start();
    }

    /* One connection: pseudo-SSL handshake, then the header (first payload), then frames. */
    private void serve(Socket socket) {
        PseudoSslWrapUnWrap ssl = new PseudoSslWrapUnWrap(true, 65536);
        HeaderFormat.ActionType action = null;
        byte[] buf = new byte[65536];
        Packet packet = new Packet(65536);
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                if (!ssl.setPseudoSslMsg(new Packet(buf, 0, n))) break;
                packet.reset();
                int ret;
                while ((ret = ssl.pseudoSslUnWrap(packet)) >= 0) {
                    if (ret == 0 && ssl.getHandshakeState() == PseudoSslWrapUnWrap.HandshakeState.CLIENT_HELLO) {
                        Packet hello = new Packet(64);
                        ssl.ptlsAccept(hello);
                        out.write(hello.buffer, hello.bufferOffset, hello.length());
                    } else if (ret > 0) {
                        if (action == null) {
                            action = HeaderFormat.parseAction(packet);
                            System.out.println("ProviderServer: " + action + " for " + HeaderFormat.parseIp(packet) + ":" + HeaderFormat.parsePort(packet));
                            packet.bufferOffset += Math.min(HeaderFormat.HEADER_FORMAT_SIZE, packet.length());
                        }
                        frames(packet, action, ssl, out);
                    }
                    packet.reset();
                }
            }
        } catch (IOException e) {
            System.out.println("ProviderServer: connection ended: " + e);
        } finally {
            connections.remove(socket);
        }
    }

    private void frames(Packet packet, HeaderFormat.ActionType action, PseudoSslWrapUnWrap ssl, OutputStream out) throws IOException {
        while (packet.length() >= 4) {
            int length = PacktUtil.twoByteToInt(packet.buffer, packet.bufferOffset + 2);
            if (length < 4 || length > packet.length()) return;
            byte[] frame = Arrays.copyOfRange(packet.buffer, packet.bufferOffset, packet.bufferOffset + length);
            packet.bufferOffset += length;
            int type = PacktUtil.twoByteToInt(frame, 0);
            byte[] data = attr(frame, 2);
            byte[] reply = null;
            if (action == HeaderFormat.ActionType.ACTION_FORWARD && type == 2 && data != null && data.length > 0) {
                reply = data;
            } else if (action == HeaderFormat.ActionType.ACTION_FORWARD_PROVISIONING_PROXY && type == 1 && data != null) {
                reply = refuse(data);
            }
            if (reply != null) {
                Packet record = new Packet(reply, 0, reply.length);
                ssl.pseudoSslWrap(record);
                out.write(record.buffer, record.bufferOffset, record.length());
                out.flush();
            }
        }
    }

    /* Decrypts and logs the provisioning request, answers the refusal frame. */
    private byte[] refuse(byte[] encrypted) {
        byte[] request = PacktUtil.decrypt(encrypted, encrypted.length);
        byte[] json = request == null ? null : attr(request, 14);
        if (json == null) {
            System.out.println("ProviderServer: provisioning request not readable");
        } else {
            lastProvisioningRequest = new String(json, StandardCharsets.UTF_8);
            try {
                JSONObject obj = (JSONObject) new JSONParser().parse(lastProvisioningRequest);
                System.out.println("ProviderServer: provisioning request MobileNumber=" + obj.get("MobileNumber") + " imei=" + obj.get("imei"));
            } catch (Exception e) {
                System.out.println("ProviderServer: provisioning JSON not parsed: " + e);
            }
        }
        byte[] message = new byte[256];
        PacktUtil.prepareMessage(message, 20002);
        PacktUtil.addAttr(14, ("{\"Error\":\"" + REFUSAL_CODE + "\"}").getBytes(StandardCharsets.UTF_8), message);
        byte[] encryptedReply = PacktUtil.encrypt(message, PacktUtil.twoByteToInt(message, 2));
        byte[] frame = new byte[encryptedReply.length + 16];
        PacktUtil.prepareMessage(frame, 6);
        PacktUtil.addAttr(1, new byte[2], frame);
        PacktUtil.addAttr(2, encryptedReply, frame);
        return Arrays.copyOf(frame, PacktUtil.twoByteToInt(frame, 2));
    }

    /* The value of attribute id in a PacketStructure frame, or null. */
    private static byte[] attr(byte[] frame, int id) {
        if (frame.length < 4) return null;
        int end = Math.min(PacktUtil.twoByteToInt(frame, 2), frame.length);
        for (int pos = 4; pos + 4 <= end; pos += 4 + PacktUtil.twoByteToInt(frame, pos + 2)) {
            int length = PacktUtil.twoByteToInt(frame, pos + 2);
            if (pos + 4 + length > end) return null;
            if (PacktUtil.twoByteToInt(frame, pos) == id) return Arrays.copyOfRange(frame, pos + 4, pos + 4 + length);
        }
        return null;
    }
}
