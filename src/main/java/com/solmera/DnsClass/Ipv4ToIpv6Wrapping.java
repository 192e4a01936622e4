package com.solmera.DnsClass;

import java.net.InetAddress;
import java.net.UnknownHostException;

/* IPv4 addresses carried in the low 32 bits of an IPv6 address. */
public class Ipv4ToIpv6Wrapping {

    /* The wrapping prefixes (first 12 bytes): IPv4-mapped ::ffff:0:0/96, IPv4-translated ::ffff:0:0:0/96,
       NAT64 64:ff9b::/96 and local-use NAT64 64:ff9b:1::/96, IPv4-compatible ::/96. */
    private static final int[][] PREFIXES = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xff, 0xff},
            {0, 0, 0, 0, 0, 0, 0, 0, 0xff, 0xff, 0, 0},
            {0, 0x64, 0xff, 0x9b, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0x64, 0xff, 0x9b, 0, 1, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};

    /* Returns the IPv4 address (dotted) inside the address literal ipv6 (itself when it is IPv4), or null. */
    public static String unwrapIpv6ToIpv4(String ipv6) {
        byte[] address;
        try {
            address = InetAddress.getByName(ipv6).getAddress(); // a literal: no look-up
        } catch (UnknownHostException e) {
            return null;
        }
        if (address.length == 16) {
            if (address[12] == 0) return null; // 0.x.x.x is no host, and keeps :: and ::1 out
            boolean wrapped = false;
            for (int[] prefix : PREFIXES) {
                boolean match = true;
                for (int i = 0; i < 12 && match; i++) match = (address[i] & 0xFF) == prefix[i];
                wrapped |= match;
            }
            if (!wrapped) return null;
        }
        int at = address.length - 4;
        return (address[at] & 0xFF) + "." + (address[at + 1] & 0xFF) + "." + (address[at + 2] & 0xFF) + "." + (address[at + 3] & 0xFF);
    }
}
