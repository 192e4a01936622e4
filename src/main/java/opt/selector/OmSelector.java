package opt.selector;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import opt.log.OmLogger;
import opt.packet.ReceivedPacket;
import opt.packet.SendPacket;

/* The non-blocking socket loop: one daemon thread, started by the first registerRequest. */
public class OmSelector implements Runnable {
    private static OmSelector instance;
    private final Selector selector;
    private final ConcurrentLinkedQueue<OmInterface> pending = new ConcurrentLinkedQueue<>();
    private final List<OmInterface> interfaces = new ArrayList<>();
    private final ByteBuffer readBuffer = ByteBuffer.allocate(65536);
    private volatile boolean running = true;

    private OmSelector() throws IOException {
        selector = Selector.open();
    }

    /* Connects channel to omInterface's connectIp:connectPort and hands it to the loop. */
    public static synchronized void registerRequest(SocketChannel channel, OmInterface omInterface) {
        if (channel == null || omInterface == null) {
            OmLogger.logger.warn("OmSelector: nothing to register");
            return;
        }
        omInterface.channel = channel;
        omInterface.lastReceived = System.currentTimeMillis();
        try {
            if (instance == null) {
                instance = new OmSelector();
                Thread t = new Thread(instance, "OmSelector");
                t.setDaemon(true);
                t.start();
            }
            channel.configureBlocking(false);
            channel.connect(new InetSocketAddress(omInterface.connectIp, omInterface.connectPort));
        } catch (Exception e) {
            OmLogger.logger.error("OmSelector: connect to " + omInterface.connectIp + ":" + omInterface.connectPort + " failed : " + e);
            omInterface.closeAt = omInterface.lastReceived + omInterface.socketCloseTimeout;
        }
        if (instance != null) {
            instance.pending.add(omInterface);
            instance.selector.wakeup();
        }
    }

    /* Ends the loop and closes its sockets without calling their interfaces. */
    public static synchronized void stop() {
        if (instance == null) return;
        instance.running = false;
        instance.selector.wakeup();
        instance = null;
    }

    static synchronized void wakeup() {
        if (instance != null) instance.selector.wakeup();
    }

    @Override
    public void run() {
        while (running) {
            try {
                OmInterface omInterface;
                while ((omInterface = pending.poll()) != null) {
                    interfaces.add(omInterface);
                    if (omInterface.closeAt >= 0) continue;
                    if (omInterface.channel.isConnected()) {
                        omInterface.channel.register(selector, 0, omInterface);
                        connected(omInterface);
                    } else {
                        omInterface.channel.register(selector, SelectionKey.OP_CONNECT, omInterface);
                    }
                }
                selector.select(100);
                if (!running) break;
                Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    SelectionKey key = keys.next();
                    keys.remove();
                    handle(key, (OmInterface) key.attachment());
                }
                tick(System.currentTimeMillis());
            } catch (Exception e) {
                OmLogger.logger.debug("OmSelector loop error", e);
            }
        }
        interfaces.addAll(pending);
        for (OmInterface omInterface : interfaces) {
            try {
                omInterface.channel.close();
            } catch (IOException ignored) {
            }
        }
        try {
            selector.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(SelectionKey key, OmInterface omInterface) {
        try {
            if (!key.isValid()) return;
            if (key.isConnectable() && omInterface.channel.finishConnect()) {
                connected(omInterface);
            }
            if (key.isValid() && key.isReadable()) {
                readBuffer.clear();
                int n = omInterface.channel.read(readBuffer);
                if (n < 0) {
                    peerClosed(omInterface, "closed by peer");
                } else if (n > 0) {
                    ReceivedPacket packet = new ReceivedPacket(n);
                    packet.appendInEnd(readBuffer.array(), 0, n);
                    packet.receivedLength = n;
                    packet.remoteAddress = omInterface.channel.getRemoteAddress();
                    omInterface.lastReceived = System.currentTimeMillis();
                    omInterface.processData(packet);
                }
            }
            if (key.isValid() && key.isWritable()) {
                write(omInterface);
            }
        } catch (IOException e) {
            peerClosed(omInterface, e.toString());
        } catch (RuntimeException e) {
            OmLogger.logger.debug("OmSelector: SID [" + omInterface.getId() + "] error", e);
        }
    }

    private void connected(OmInterface omInterface) {
        omInterface.lastReceived = System.currentTimeMillis();
        omInterface.channel.keyFor(selector).interestOps(SelectionKey.OP_READ);
        omInterface.socketConnected();
    }

    private void write(OmInterface omInterface) throws IOException {
        synchronized (omInterface.sendQueue) {
            SendPacket packet;
            while ((packet = omInterface.sendQueue.peek()) != null) {
                packet.bufferOffset += omInterface.channel.write(ByteBuffer.wrap(packet.buffer, packet.bufferOffset, packet.length()));
                if (packet.length() > 0) return;
                omInterface.sendQueue.poll();
            }
        }
    }

    private void peerClosed(OmInterface omInterface, String why) {
        OmLogger.logger.info("OmSelector: SID [" + omInterface.getId() + "] " + why);
        SelectionKey key = omInterface.channel.keyFor(selector);
        if (key != null) key.cancel();
        if (omInterface.closeAt < 0) omInterface.closeAt = System.currentTimeMillis() + omInterface.socketCloseTimeout;
    }

    /* Closes the interfaces whose close timeout passed, fires receive timeouts, asks for writes. */
    private void tick(long now) {
        for (OmInterface omInterface : new ArrayList<>(interfaces)) {
            try {
                if (omInterface.closed) {
                    interfaces.remove(omInterface);
                } else if (omInterface.closeAt >= 0) {
                    if (now >= omInterface.closeAt) {
                        interfaces.remove(omInterface);
                        omInterface.close();
                    }
                } else {
                    SelectionKey key = omInterface.channel.keyFor(selector);
                    if (key == null || !key.isValid() || !omInterface.channel.isConnected()) continue;
                    if (omInterface.receiveTimeout > 0 && now - omInterface.lastReceived >= omInterface.receiveTimeout * 1000L) {
                        omInterface.lastReceived = now;
                        omInterface.receiveTimeout();
                    }
                    boolean toSend;
                    synchronized (omInterface.sendQueue) {
                        toSend = !omInterface.sendQueue.isEmpty();
                    }
                    key.interestOps(SelectionKey.OP_READ | (toSend ? SelectionKey.OP_WRITE : 0));
                }
            } catch (RuntimeException e) {
                OmLogger.logger.debug("OmSelector: SID [" + omInterface.getId() + "] error", e);
            }
        }
    }
}
