package pseudoSsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import opt.packet.Packet;

public class PseudoSslWrapUnWrapTest {
    private final PseudoSslWrapUnWrap client = new PseudoSslWrapUnWrap(false, 65536);
    private final PseudoSslWrapUnWrap server = new PseudoSslWrapUnWrap(true, 65536);
    private final Packet out = new Packet(64);

    private static Packet packet(byte[] data, int from, int to) {
        return new Packet(Arrays.copyOfRange(data, from, to), 0, to - from);
    }

    private static byte[] bytes(Packet p) {
        return Arrays.copyOfRange(p.buffer, p.bufferOffset, p.bufferOffset + p.length());
    }

    private byte[] handshake() {
        Packet wire = new Packet(64);
        client.ptlsConnect("sni.test", wire);
        assertEquals(22, wire.buffer[0]);
        assertTrue(new String(bytes(wire)).endsWith("sni.test"));
        assertTrue(server.setPseudoSslMsg(wire));
        assertEquals(0, server.pseudoSslUnWrap(out));
        assertEquals(PseudoSslWrapUnWrap.HandshakeState.CLIENT_HELLO, server.getHandshakeState());
        wire.reset();
        server.ptlsAccept(wire);
        return bytes(wire);
    }

    @Test
    public void handshakeEndsWhenTheWholeServerHelloArrived() {
        byte[] hello = handshake();
        assertTrue(client.setPseudoSslMsg(packet(hello, 0, 7)));
        assertTrue(client.pseudoSslUnWrap(out) < 0);
        assertEquals(PseudoSslWrapUnWrap.HandshakeState.CLIENT_HELLO, client.getHandshakeState());
        client.setPseudoSslMsg(packet(hello, 7, hello.length));
        assertEquals(0, client.pseudoSslUnWrap(out));
        assertEquals(PseudoSslWrapUnWrap.HandshakeState.SERVER_HELLO_DONE, client.getHandshakeState());
        assertEquals(0, out.length());
        assertFalse(client.setPseudoSslMsg(new Packet(hello, 0, -1)));
    }

    @Test
    public void dataRecordsSplitOrJoinedAcrossReads() {
        byte[] hello = handshake();
        client.setPseudoSslMsg(new Packet(hello, 0, hello.length));
        assertEquals(0, client.pseudoSslUnWrap(out));
        Packet one = new Packet(8), two = new Packet(8);
        one.appendInEnd("one".getBytes());
        two.appendInEnd("second".getBytes());
        assertEquals(8, server.pseudoSslWrap(one));
        server.pseudoSslWrap(two);
        Packet wire = new Packet(32);
        wire.appendInEnd(one);
        wire.appendInEnd(two.buffer, 0, 4);
        client.setPseudoSslMsg(wire);
        assertEquals(3, client.pseudoSslUnWrap(out));
        assertEquals("one", new String(bytes(out)));
        out.reset();
        assertTrue(client.pseudoSslUnWrap(out) < 0);
        client.setPseudoSslMsg(packet(two.buffer, 4, two.length()));
        assertEquals(6, client.pseudoSslUnWrap(out));
        assertEquals("second", new String(bytes(out)));

        client.setPseudoSslMsg(packet("GET / HTTP/1.1".getBytes(), 0, 14));
        assertEquals(-2, client.pseudoSslUnWrap(out));
        client.setPseudoSslMsg(one);
        assertEquals(3, client.pseudoSslUnWrap(out));
    }
}
