package com.solmera.DnsClass;

/* One resource record of a DNS answer section. */
public class DNSRecord {
    public int Type;
    public byte[] Data;

    public DNSRecord(int type, byte[] data) {
        this.Type = type;
        this.Data = data;
    }
}
