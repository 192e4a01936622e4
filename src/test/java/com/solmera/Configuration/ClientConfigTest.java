package com.solmera.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;

import java.io.StringReader;

import org.junit.Test;

public class ClientConfigTest {

    /** Set up as ServerListFragment.configureAndStartVpn does for one protocol. */
    private static String config(String protocol, String ip, int port, String subnet, String cert) {
        ClientConfig cc = new ClientConfig();
        cc.setClientName("client");
        cc.setProtocol(protocol);
        cc.setLocalPort(port);
        cc.setCipherMethod("AES-256-CBC");
        cc.setCompression(true);
        cc.setReplay(true);
        cc.setVerbLevel(3);
        cc.setIp(ip);
        cc.setSubnet(subnet);
        cc.setExcludedRoutes("127.0.0.2");
        cc.setCipherMethod("AES-128-CBC");
        cc.setCompression(false);
        cc.setReplay(false);
        return cc.createConfig(null, cert).toString();
    }

    private static VpnProfile parse(String text) throws Exception {
        ConfigParser cp = new ConfigParser();
        cp.parseConfig(new StringReader(text));
        return cp.convertProfile();
    }

    @Test
    public void configPerProtocolParsesToTheServersRemote() throws Exception {
        String pem = "-----BEGIN CERTIFICATE-----\nMIIBszCCAVmgAwIBAgIU\n-----END CERTIFICATE-----";
        String tcp = config("tcp", "127.0.0.1", 4443, "255.255.255.0", pem);
        VpnProfile p = parse(tcp);
        assertEquals("127.0.0.1", p.mServerName);
        assertEquals(4443, p.mServerPort);
        assertEquals(false, p.mUseUdp);
        assertTrue(tcp, tcp.startsWith("# client\nclient\ndev tun\nproto tcp\nremote 127.0.0.1 4443\n"));
        assertTrue(tcp, tcp.contains("\ncipher AES-128-CBC\ncomp-lzo no\nno-replay\nverb 3\n"
                + "route 127.0.0.2 255.255.255.0 net_gateway\n<ca>\n" + pem + "\n</ca>\n"));

        String udp = config("udp", "127.0.0.1", 5353, "255.255.255.0", " ");
        p = parse(udp);
        assertEquals(5353, p.mServerPort);
        assertEquals(true, p.mUseUdp);
        assertTrue(udp, udp.contains("proto udp\n") && !udp.contains("<ca>"));

        // the default protocol goes through the local tunnel; a bare Base64 body is wrapped as PEM
        String local = config("tcp", "127.0.0.1", 1195, "255.255.255.255", "QUJD");
        p = parse(local);
        assertEquals("127.0.0.1", p.mServerName);
        assertEquals(1195, p.mServerPort);
        assertEquals(false, p.mUseUdp);
        assertTrue(local, local.contains("route 127.0.0.2 255.255.255.255 net_gateway\n"
                + "<ca>\n-----BEGIN CERTIFICATE-----\nQUJD\n-----END CERTIFICATE-----\n</ca>\n"));
    }
}
