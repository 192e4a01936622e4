package com.solmera.DnsClass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;

public class DnsClientJavaTest {
    private static final byte[] V4 = {127, 0, 0, 9};
    private static final byte[] V6 = {0, 0x64, (byte) 0xff, (byte) 0x9b, 0, 0, 0, 0, 0, 0, 0, 0, 127, 0, 0, 9};
    private DatagramSocket responder;

    /* A DNS responder on 127.0.0.1: answers with rcode (< 0: never answers) and, for rcode 0, one record
       of the asked type; the last cut bytes of each reply are dropped. */
    private void serve(int rcode, int cut) throws Exception {
        responder = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        DnsClientJava.port = responder.getLocalPort();
        new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket q = new DatagramPacket(new byte[512], 512);
                    responder.receive(q);
                    if (rcode < 0) continue;
                    ByteBuffer r = ByteBuffer.allocate(512).put(q.getData(), 0, q.getLength());
                    r.put(2, (byte) 0x81).put(3, (byte) (0x80 | rcode));
                    short type = r.getShort(q.getLength() - 4);
                    byte[] data = type == 1 ? V4 : V6;
                    if (rcode == 0) r.putShort(6, (short) 1).putShort((short) 0xC00C).putShort(type).putShort((short) 1)
                            .putInt(60).putShort((short) data.length).put(data);
                    responder.send(new DatagramPacket(r.array(), r.position() - cut, q.getSocketAddress()));
                }
            } catch (Exception closed) {
            }
        }).start();
    }

    @After
    public void tearDown() {
        responder.close();
        DnsClientJava.port = 53;
    }

    @Test
    public void aAndAaaaAnswersGiveTheirAddressBytes() throws Exception {
        serve(0, 0);
        DNSHeader a = new DnsClientJava().DnsQuery("vpn.example.org", (byte) 1, "127.0.0.1");
        assertEquals(1, a.ANRecord.size());
        assertArrayEquals(V4, a.ANRecord.get(0).Data);
        assertArrayEquals(V6, new DnsClientJava().DnsQuery("vpn.example.org", (byte) 28, "127.0.0.1").ANRecord.get(0).Data);
    }

    @Test
    public void nxdomainAndSilentServerGiveNull() throws Exception {
        serve(3, 0);
        assertNull(new DnsClientJava().DnsQuery("none.example.org", (byte) 1, "127.0.0.1"));
        responder.close();
        serve(-1, 0);
        assertNull(new DnsClientJava().DnsQuery("vpn.example.org", (byte) 1, "127.0.0.1"));
    }

    @Test
    public void truncatedAnswerGivesNull() throws Exception {
        serve(0, 2);
        assertNull(new DnsClientJava().DnsQuery("vpn.example.org", (byte) 28, "127.0.0.1"));
    }
}
