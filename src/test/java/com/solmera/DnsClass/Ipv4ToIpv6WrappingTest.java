package com.solmera.DnsClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Ipv4ToIpv6WrappingTest {

    @Test
    public void unwrapsTheIpv4OfWrappingPrefixesOnly() {
        String[] wrapped = {"64:ff9b:0:0:0:0:7f00:9", "0:0:0:0:ffff:0:7f00:9", "127.0.0.9"};
        for (String ip : wrapped) assertEquals(ip, "127.0.0.9", Ipv4ToIpv6Wrapping.unwrapIpv6ToIpv4(ip));
        String[] others = {"fe80:0:0:0:0:0:7f00:9", "0:0:0:0:0:0:0:1", "0:0:0:0:0:0:0:0"};
        for (String ip : others) assertNull(ip, Ipv4ToIpv6Wrapping.unwrapIpv6ToIpv4(ip));
    }
}
