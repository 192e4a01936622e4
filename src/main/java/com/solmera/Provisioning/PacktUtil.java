package com.solmera.Provisioning;

import com.solmera.Tunnel.PacketStructure;
import com.solmera.utilities.MoreProtectedEncryption;

import java.util.Arrays;

import javax.crypto.SecretKey;

import opt.log.OmLogger;

public class PacktUtil {

    private static final PacketStructure structure = new PacketStructure();
    private static SecretKey key;

    private static SecretKey getKey() throws Exception {
        if (key == null) {
            key = MoreProtectedEncryption.generateKey("PacktUtil", "abc_vpn", "provisioning");
        }
        return key;
    }

    /* The PacketStructure layout: type (2), total length (2), then id/length/value attributes. */
    public static int prepareMessage(byte[] packet, int msgType) {
        return structure.prepareMessage(packet, msgType);
    }

    public static int addAttr(int attrId, byte[] value, byte[] packet) {
        return structure.addAttribute(attrId, value, packet);
    }

    public static int twoByteToInt(byte[] buffer, int offset) {
        return structure.twoByteToInt(buffer, offset);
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
