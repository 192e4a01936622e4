package com.solmera.DnsClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/* A parsed DNS reply: header fields and the answer section. */
public class DNSHeader {
    public int Id;
    public int Flags;
    public int QDCount;
    public int ANCount;
    public List<DNSRecord> ANRecord = new ArrayList<>();

    public int getRCode() {
        return Flags & 0x0F;
    }

    /* Parses the first length bytes of a reply; throws IOException when the reply is cut short. */
    public static DNSHeader parse(byte[] data, int length) throws IOException {
        DNSHeader header = new DNSHeader();
        header.Id = readShort(data, 0, length);
        header.Flags = readShort(data, 2, length);
        header.QDCount = readShort(data, 4, length);
        header.ANCount = readShort(data, 6, length);
        int pos = 12;
        for (int i = 0; i < header.QDCount; i++) {
            pos = skipName(data, pos, length) + 4;
        }
        for (int i = 0; i < header.ANCount; i++) {
            pos = skipName(data, pos, length);
            int type = readShort(data, pos, length);
            int rdLength = readShort(data, pos + 8, length);
            pos += 10;
            if (pos + rdLength > length) throw new IOException("DNS answer cut short");
            byte[] rData = new byte[rdLength];
            System.arraycopy(data, pos, rData, 0, rdLength);
            header.ANRecord.add(new DNSRecord(type, rData));
            pos += rdLength;
        }
        return header;
    }

    private static int readShort(byte[] data, int pos, int length) throws IOException {
        if (pos + 2 > length) throw new IOException("DNS answer cut short");
        return ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
    }

    /* Returns the position after a name: labels ending with a zero byte or a compression pointer. */
    private static int skipName(byte[] data, int pos, int length) throws IOException {
        while (true) {
            if (pos >= length) throw new IOException("DNS answer cut short");
            int len = data[pos] & 0xFF;
            if (len == 0) return pos + 1;
            if ((len & 0xC0) == 0xC0) return pos + 2;
            pos += len + 1;
        }
    }
}
