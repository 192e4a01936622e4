package com.solmera.Provisioning;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solmera.Tunnel.PacketStructure;
import com.solmera.utilities.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /* A type 6 provisioning response as the provider sends it: client id, then the encrypted message. */
    private static byte[] response(int clientId, String json) {
        byte[] inner = new byte[4096];
        PacktUtil.prepareMessage(inner, 20002);
        PacktUtil.addAttr(14, json.getBytes(), inner);
        byte[] encrypted = PacktUtil.encrypt(inner, PacktUtil.twoByteToInt(inner, 2));
        byte[] packet = new byte[8192];
        PacketStructure ss = new PacketStructure();
        ss.prepareMessage(packet, 6);
        ss.addAttribute(1, clientId, packet);
        ss.addAttribute(2, encrypted, packet);
        return Arrays.copyOf(packet, ss.twoByteToInt(packet, 2));
    }

    @Test
    public void grantedResponseStoresServersSnisAndValidity() {
        long validity = System.currentTimeMillis() + 86400000L * 10;
        String json = "{\"KeepAliveTimer\":\"30\",\"MaxRetryAttempts\":\"4\",\"ValidityInfo\":" + validity + ",\"serverdetails\":["
                + "{\"servername\":\"SV One\",\"serverip\":\"127.0.0.1\",\"serverport\":8443,\"serverprotocol\":2,"
                + "\"servercertificate\":\" \",\"snilist\":\"a.example;b.example\"}]}";

        assertEquals(0, Information.receiveProvInfo(context, response(7, json)));
        assertEquals(7, Information.clientId);
        ServerConfig stored = Information.fetchServerConfig(context);
        assertEquals(1, stored.servers.size());
        assertEquals("SV One", stored.servers.get(0).getName());
        assertEquals(8443, stored.servers.get(0).getPort());
        assertEquals(Arrays.asList("a.example", "b.example"), stored.servers.get(0).getSniList());
        PrefManager prefs = new PrefManager(context);
        assertFalse(prefs.isValidityExpired());
        assertEquals(Information.getDate(validity), prefs.getDeactivationDate());
        assertEquals(4, prefs.getMaxFailedAttempt());
    }

    @Test
    public void refusedOrBrokenResponseStoresNothing() {
        assertEquals(1001, Information.receiveProvInfo(context, response(9, "{\"Error\":\"1001\"}")));
        assertEquals(0, Information.clientId);
        assertNull(Information.fetchServerConfig(context));
        assertTrue(new PrefManager(context).isValidityExpired());

        assertEquals(-1, Information.receiveProvInfo(context, new byte[]{0, 6}));
        byte[] tampered = response(9, "{\"Error\":\"1001\"}");
        tampered[tampered.length - 1] ^= 0x55;
        assertEquals(-1, Information.receiveProvInfo(context, tampered));
    }

    @Test
    public void settingsUpdateKeepsItsClientIdWithoutGranting() {
        byte[] packet = new byte[64];
        PacketStructure ss = new PacketStructure();
        ss.prepareMessage(packet, 4);
        ss.addAttribute(1, 5, packet);
        assertEquals(-1, Information.receiveProvInfo(context, Arrays.copyOf(packet, ss.twoByteToInt(packet, 2))));
        assertEquals(5, Information.clientId);
    }

    @Test
    public void packetCipherRoundTripsAndRejectsForeignData() {
        byte[] message = "{\"MsgType\":20006}".getBytes();
        byte[] encrypted = PacktUtil.encrypt(message, message.length);
        assertFalse(Arrays.equals(message, Arrays.copyOf(encrypted, message.length)));
        assertArrayEquals(message, PacktUtil.decrypt(encrypted, encrypted.length));
        assertNull(PacktUtil.decrypt(message, message.length));
    }
}
