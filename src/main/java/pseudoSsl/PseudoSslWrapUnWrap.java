package pseudoSsl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import opt.log.OmLogger;
import opt.packet.Packet;
import opt.utils.Utils;

/*
 * Pseudo-SSL: TLS-looking records, not encrypted.
 * Record: content type (1 byte: 22 handshake, 23 application data), version (2: 3,1 on the
 * ClientHello record, 3,3 after), body length (2, big-endian, up to 65535), body.
 * A handshake body holds messages: type (1), length (3), fields:
 *   ClientHello (1): version 3,3; random (32); id length 0; cipher suites length 2 + 0x002f;
 *     compression length 1 + 0; extensions length (2) + server_name extension (type 0, length,
 *     list length, name type 0, name length, name = the SNI).
 *   ServerHello (2): version 3,3; random (32); id length 0; cipher suite 0x002f; compression 0.
 *   ServerHelloDone (14): empty.
 * The client sends the ClientHello record (ptlsConnect); the server answers one handshake record
 * holding ServerHello and ServerHelloDone (ptlsAccept); after that each payload travels in one
 * application-data record (pseudoSslWrap / pseudoSslUnWrap).
 */
public class PseudoSslWrapUnWrap {

    public enum HandshakeState {NONE, CLIENT_HELLO, SERVER_HELLO, SERVER_HELLO_DONE}

    private static final int HANDSHAKE = 22, APPLICATION_DATA = 23, RECORD_HEADER = 5;
    private static final SecureRandom random = new SecureRandom();
    private final boolean isServer;
    private final int maxBuffered;
    private final Packet received;
    private volatile HandshakeState handshakeState = HandshakeState.NONE;

    public PseudoSslWrapUnWrap(boolean isServer, int maxBuffered) {
        this.isServer = isServer;
        this.maxBuffered = maxBuffered;
        this.received = new Packet(maxBuffered);
    }

    public HandshakeState getHandshakeState() {
        return handshakeState;
    }

    /* Client: appends the ClientHello record carrying sni to out. */
    public int ptlsConnect(String sni, Packet out) {
        byte[] name = (sni == null ? "" : sni).getBytes(StandardCharsets.US_ASCII);
        ByteBuffer hello = ByteBuffer.allocate(56 + name.length);
        hello.put((byte) 1).put((byte) 0).putShort((short) (52 + name.length)).putShort((short) 0x0303).put(randomBytes())
                .put((byte) 0).putShort((short) 2).putShort((short) 0x002f).put((byte) 1).put((byte) 0)
                .putShort((short) (name.length + 9)).putShort((short) 0).putShort((short) (name.length + 5))
                .putShort((short) (name.length + 3)).put((byte) 0).putShort((short) name.length).put(name);
        out.appendInEnd(record(HANDSHAKE, 0x0301, hello.array()));
        handshakeState = HandshakeState.CLIENT_HELLO;
        return out.length();
    }

    /* Server, once the ClientHello is read: appends the ServerHello + ServerHelloDone record to out. */
    public int ptlsAccept(Packet out) {
        ByteBuffer hello = ByteBuffer.allocate(46);
        hello.putInt((2 << 24) | 38).putShort((short) 0x0303).put(randomBytes()).put((byte) 0)
                .putShort((short) 0x002f).put((byte) 0).putInt(14 << 24);
        out.appendInEnd(record(HANDSHAKE, 0x0303, hello.array()));
        handshakeState = HandshakeState.SERVER_HELLO_DONE;
        return out.length();
    }

    /* Buffers received bytes; false when there is nothing or no room for them. */
    public boolean setPseudoSslMsg(Packet packet) {
        if (packet == null || packet.length() <= 0 || packet.length() > maxBuffered - received.length()) return false;
        received.appendInEnd(packet);
        return true;
    }

    /* Takes the next whole record: appends a data record's payload to out and returns its length;
       returns 0 when the hello of the other side is done; -1 while no whole record is buffered,
       -2 (and drops the buffer) on bytes that are not a record. */
    public int pseudoSslUnWrap(Packet out) {
        while (received.length() >= RECORD_HEADER) {
            byte[] b = received.buffer;
            int o = received.bufferOffset;
            int length = Utils.twoByteToInt(b, o + 3);
            if (b[o + 1] != 3 || (b[o] != HANDSHAKE && b[o] != APPLICATION_DATA)) {
                OmLogger.logger.warn("PseudoSsl: not a record, dropping " + received.length() + " bytes");
                received.reset();
                return -2;
            }
            if (received.length() < RECORD_HEADER + length) break;
            received.bufferOffset += RECORD_HEADER + length;
            if (b[o] == APPLICATION_DATA && length > 0) {
                out.appendInEnd(b, o + RECORD_HEADER, length);
                return length;
            }
            if (b[o] == HANDSHAKE && handshake(b, o + RECORD_HEADER, o + RECORD_HEADER + length)) return 0;
        }
        return -1;
    }

    /* Wraps the packet's bytes in a data record, in place; returns the record length. */
    public int pseudoSslWrap(Packet packet) {
        int length = packet.length();
        if (length <= 0 || length > 0xFFFF) return -1;
        byte[] payload = new byte[length];
        System.arraycopy(packet.buffer, packet.bufferOffset, payload, 0, length);
        packet.reset();
        packet.appendInEnd(record(APPLICATION_DATA, 0x0303, payload));
        return packet.length();
    }

    private boolean handshake(byte[] b, int pos, int end) {
        boolean done = false;
        while (pos + 4 <= end) {
            int type = b[pos];
            int length = ((b[pos + 1] & 0xFF) << 16) | Utils.twoByteToInt(b, pos + 2);
            if (type == 1 && isServer) {
                OmLogger.logger.debug("PseudoSsl: ClientHello for [" + sni(b, pos + 4, Math.min(end, pos + 4 + length)) + "]");
                handshakeState = HandshakeState.CLIENT_HELLO;
                done = true;
            } else if (type == 2 && !isServer) {
                handshakeState = HandshakeState.SERVER_HELLO;
            } else if (type == 14 && !isServer) {
                handshakeState = HandshakeState.SERVER_HELLO_DONE;
                done = true;
            }
            pos += 4 + length;
        }
        return done;
    }

    private static String sni(byte[] b, int p, int end) {
        try {
            p += 34;
            p += 1 + (b[p] & 0xFF);
            p += 2 + Utils.twoByteToInt(b, p);
            p += 1 + (b[p] & 0xFF);
            int extEnd = Math.min(end, p + 2 + Utils.twoByteToInt(b, p));
            for (p += 2; p + 4 <= extEnd; p += 4 + Utils.twoByteToInt(b, p + 2)) {
                if (Utils.twoByteToInt(b, p) == 0 && p + 9 <= extEnd)
                    return new String(b, p + 9, Math.min(Utils.twoByteToInt(b, p + 7), extEnd - p - 9), StandardCharsets.US_ASCII);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static byte[] record(int type, int version, byte[] body) {
        return ByteBuffer.allocate(RECORD_HEADER + body.length).put((byte) type).putShort((short) version)
                .putShort((short) body.length).put(body).array();
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return bytes;
    }
}
