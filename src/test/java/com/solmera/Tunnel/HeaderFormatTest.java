package com.solmera.Tunnel;

import static org.junit.Assert.assertEquals;

import com.solmera.Provisioning.Information;

import org.junit.Test;

import opt.packet.Packet;

public class HeaderFormatTest {

    @Test
    public void parsesTheHeaderInformationAdds() {
        byte[] header = Information.addHeader(new byte[]{7, 7}, "127.0.0.1", 5443, 2, 5);
        assertEquals("127.0.0.1", HeaderFormat.parseIp(header));
        assertEquals(5443, HeaderFormat.parsePort(header));
        assertEquals(HeaderFormat.ProtocolType.PROTOCOL_TCP_SOCKET, HeaderFormat.parseProtocol(header));
        assertEquals(HeaderFormat.ActionType.ACTION_FORWARD_PROVISIONING_PROXY, HeaderFormat.parseAction(header));

        Packet packet = new Packet(64);
        packet.appendInEnd(new byte[3]);
        packet.appendInEnd(Information.addHeader(new byte[0], "10.0.0.9", 1195, 1, 3));
        packet.bufferOffset = 3;
        assertEquals("10.0.0.9", HeaderFormat.parseIp(packet));
        assertEquals(1195, HeaderFormat.parsePort(packet));
        assertEquals(HeaderFormat.ProtocolType.PROTOCOL_UDP_SOCKET, HeaderFormat.parseProtocol(packet));
        assertEquals(HeaderFormat.ActionType.ACTION_FORWARD, HeaderFormat.parseAction(packet));

        assertEquals(-1, HeaderFormat.parsePort(new byte[5]));
        assertEquals(HeaderFormat.ActionType.ACTION_NONE, HeaderFormat.parseAction(new Packet(new byte[8], 0, 7)));
    }
}
