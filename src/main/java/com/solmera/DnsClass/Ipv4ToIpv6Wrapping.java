package com.solmera.DnsClass;

import java.io.ByteArrayOutputStream;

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

    /* Returns the IPv4 address (dotted) inside ipv6, ipv6 itself when it is already IPv4, or null. */
    public static String unwrapIpv6ToIpv4(String ipv6) {
        if (ipv6 == null) return null;
        String ip = ipv6.trim();
        if (ip.startsWith("[") && ip.endsWith("]")) ip = ip.substring(1, ip.length() - 1);
        int scope = ip.indexOf('%');
        if (scope >= 0) ip = ip.substring(0, scope);
        if (ip.indexOf(':') < 0) return ipv4Bytes(ip) != null ? ip : null;
        byte[] address = ipv6Bytes(ip);
        if (address == null || address[12] == 0) return null; // 0.x.x.x is no host, and keeps :: and ::1 out
        for (int[] prefix : PREFIXES) {
            boolean match = true;
            for (int i = 0; i < 12 && match; i++) match = (address[i] & 0xFF) == prefix[i];
            if (match) {
                return (address[12] & 0xFF) + "." + (address[13] & 0xFF) + "." + (address[14] & 0xFF) + "." + (address[15] & 0xFF);
            }
        }
        return null;
    }

    private static byte[] ipv6Bytes(String ip) {
        String[] halves = ip.split("::", -1);
        if (halves.length > 2) return null;
        byte[] head = groups(halves[0], halves.length == 1);
        byte[] tail = halves.length == 2 ? groups(halves[1], true) : new byte[0];
        if (head == null || tail == null) return null;
        int count = head.length + tail.length;
        if (halves.length == 1 ? count != 16 : count > 14) return null;
        byte[] address = new byte[16];
        System.arraycopy(head, 0, address, 0, head.length);
        System.arraycopy(tail, 0, address, 16 - tail.length, tail.length);
        return address;
    }

    /* The bytes of colon-separated hex groups; the last may be a dotted IPv4 when it ends the address. */
    private static byte[] groups(String text, boolean endsAddress) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (text.isEmpty()) return out.toByteArray();
        String[] groups = text.split(":", -1);
        for (int i = 0; i < groups.length; i++) {
            if (endsAddress && i == groups.length - 1 && groups[i].indexOf('.') >= 0) {
                byte[] v4 = ipv4Bytes(groups[i]);
                if (v4 == null) return null;
                out.write(v4, 0, 4);
            } else {
                if (!groups[i].matches("[0-9a-fA-F]{1,4}")) return null;
                int value = Integer.parseInt(groups[i], 16);
                out.write(value >> 8);
                out.write(value);
            }
        }
        return out.toByteArray();
    }

    private static byte[] ipv4Bytes(String ip) {
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) return null;
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255) return null;
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }
}
