package com.solmera.Provisioning;

import com.solmera.utilities.MoreProtectedEncryption;

import java.util.Arrays;

import javax.crypto.SecretKey;

import opt.log.OmLogger;

public class PacktUtil {

    private static SecretKey key;

    private static SecretKey getKey() throws Exception {
        if (key == null) {
            key = MoreProtectedEncryption.generateKey("PacktUtil", "abc_vpn", "provisioning");
        }
        return key;
    }

    public static int prepareMessage(byte[] packet, int msgType) {
        packet[0] = (byte) ((msgType >> 8) & 0xFF);
        packet[1] = (byte) (msgType & 0xFF);
        packet[2] = (byte) 0;
        packet[3] = (byte) 4;
        return 4;
    }

    public static int addAttr(int attrId, byte[] value, byte[] packet) {
        int length = twoByteToInt(packet, 2);
        packet[length++] = (byte) ((attrId >> 8) & 0xFF);
        packet[length++] = (byte) (attrId & 0xFF);
        packet[length++] = (byte) ((value.length >> 8) & 0xFF);
        packet[length++] = (byte) (value.length & 0xFF);
        System.arraycopy(value, 0, packet, length, value.length);
        length += value.length;
        packet[2] = (byte) ((length >> 8) & 0xFF);
        packet[3] = (byte) (length & 0xFF);
        return length;
    }

    public static int twoByteToInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
    }

    public static byte[] encrypt(byte[] packet, int length) {
        try {
            return MoreProtectedEncryption.encodeFile(getKey(), Arrays.copyOf(packet, length));
        } catch (Exception e) {
            OmLogger.logger.error("PacktUtil encrypt failed : " + e);
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, int length) {
        try {
            return MoreProtectedEncryption.decodeFile(getKey(), Arrays.copyOf(data, length));
        } catch (Exception e) {
            OmLogger.logger.error("PacktUtil decrypt failed : " + e);
            return null;
        }
    }
}
