package opt.selector;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

import opt.packet.ReceivedPacket;
import opt.packet.SendPacket;

/* One socket driven by OmSelector: the loop calls socketConnected, processData for each read,
   receiveTimeout when nothing came for the receive timeout, and close when the peer closed. */
public abstract class OmInterface {
    private static final AtomicInteger ids = new AtomicInteger();
    public String connectIp;
    public int connectPort;
    protected final boolean isClient;
    private final int sId;
    private final int id = ids.incrementAndGet();
    int receiveTimeout;        // seconds, 0 = none
    int socketCloseTimeout;    // ms between the peer closing (or a failed connect) and close()
    SocketChannel channel;
    final ArrayDeque<SendPacket> sendQueue = new ArrayDeque<>();
    long lastReceived;
    long closeAt = -1;
    volatile boolean closed;

    public OmInterface(boolean isClient, int sId) {
        this.isClient = isClient;
        this.sId = sId;
    }

    public abstract void processData(ReceivedPacket packet);

    public abstract void sendData(byte[] data, int offset, int length);

    public abstract void sendData(SendPacket packet);

    public abstract void receiveTimeout();

    public abstract void socketConnected();

    public int getId() {
        return id;
    }

    /* The number the owner gave this interface (e.g. its slot). */
    public int getSpecialMeaning() {
        return sId;
    }

    public void setReceiveTimeout(int seconds) {
        receiveTimeout = seconds;
    }

    public void setSocketCloseTimeout(int millis) {
        socketCloseTimeout = millis;
    }

    public void setConnectIpPort(String ip, int port) {
        connectIp = ip;
        connectPort = port;
    }

    public void addDataForSending(SendPacket packet) {
        synchronized (sendQueue) {
            sendQueue.add(packet);
        }
        OmSelector.wakeup();
    }

    public void close() {
        closed = true;
        try {
            if (channel != null) channel.close();
        } catch (IOException ignored) {
        }
    }
}
