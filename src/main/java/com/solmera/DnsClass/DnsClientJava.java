package com.solmera.DnsClass;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Random;

import opt.log.OmLogger;

/* A DNS client over UDP. */
public class DnsClientJava {
    public static int port = 53;
    private static final int TIMEOUT_MS = 2000;

    /* Asks server for the records of the given type (1 A, 28 AAAA) of domain; null on failure, error answer or time-out. */
    public DNSHeader DnsQuery(String domain, byte type, String server) {
        DatagramSocket socket = null;
        try {
            int id = new Random().nextInt(0x10000);
            byte[] query = buildQuery(id, domain, type & 0xFF);
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(server), port));
            byte[] buffer = new byte[1500];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            DNSHeader header = DNSHeader.parse(buffer, reply.getLength());
            if (header.Id != id || (header.Flags & 0x8000) == 0 || header.getRCode() != 0) {
                OmLogger.logger.info("ng", "DNS answer from " + server + " refused, rcode " + header.getRCode());
                return null;
            }
            // keep only the asked type (a CNAME may come before the addresses)
            for (Iterator<DNSRecord> it = header.ANRecord.iterator(); it.hasNext(); ) {
                if (it.next().Type != (type & 0xFF)) it.remove();
            }
            return header;
        } catch (Exception e) {
            OmLogger.logger.info("ng", "DNS query to " + server + " failed : " + e);
            return null;
        } finally {
            if (socket != null) socket.close();
        }
    }

    private static byte[] buildQuery(int id, String domain, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // id, flags (recursion desired), one question, no other records
        byte[] header = {(byte) (id >> 8), (byte) id, 0x01, 0x00, 0, 1, 0, 0, 0, 0, 0, 0};
        out.write(header, 0, header.length);
        for (String label : domain.split("\\.")) {
            if (label.isEmpty()) continue;
            byte[] bytes = label.getBytes();
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        out.write(type >> 8);
        out.write(type);
        out.write(0);
        out.write(1);
        return out.toByteArray();
    }
}
