package com.solmera.DnsClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Ipv4ToIpv6WrappingTest {

    @Test
    public void unwrapsTheIpv4OfWrappingPrefixesOnly() {
        String[] wrapped = {"::ffff:127.0.0.9", "64:ff9b::7f00:9", "::ffff:0:7f00:9", "[0:0:0:0:0:FFFF:7F00:0009%1]", "127.0.0.9"};
        for (String ip : wrapped) assertEquals(ip, "127.0.0.9", Ipv4ToIpv6Wrapping.unwrapIpv6ToIpv4(ip));
        String[] others = {"fe80::7f00:9", "::1", "::", "1::2::3", "::ffff:127.0.0.256", "::ffff:1:2:3:4:5:6:7", "vpn.example.org", null};
        for (String ip : others) assertNull(ip, Ipv4ToIpv6Wrapping.unwrapIpv6ToIpv4(ip));
    }
}
