package com.solmera.Tunnel;

/**
 * Message layout: a two-byte type and a two-byte big-endian total length, followed by
 * type-length-value attributes.
 */
public class PacketStructure {

    public static final int MINIMUM_PACKET_LENGTH = 4;

    /**
     * msg needs at least 4 bytes. For example, type 0x0102 gives 01 02 00 04.
     */
    public int prepareMessage(byte msg[], int iMsgType) {
        // length of a PTLS Req/Res is 4
        msg[0] = (byte) ((iMsgType >> 8) & 0xFF);
        msg[1] = (byte) (iMsgType & 0xFF);
        msg[2] = (byte) 0;
        msg[3] = (byte) MINIMUM_PACKET_LENGTH;
        return MINIMUM_PACKET_LENGTH;
    }

    /**
     * Appends at the offset held in bytes 2..3, so prepareMessage must run first. packetStructure
     * must have room for the attribute, or ArrayIndexOutOfBoundsException is thrown. Example:
     * length 4 plus a 3-byte value gives 4+4+3 = 11, stored as 00 0B.
     */
    public int addAttribute(int attributeID, byte[] attributeValue, byte[] packetStructure) {
        int iPacketLength = twoByteToInt(packetStructure, 2); //Assume that packet length already set
        packetStructure[iPacketLength++] = (byte) ((attributeID >> 8) & 0xFF);
        packetStructure[iPacketLength++] = (byte) (attributeID & 0xFF);
        packetStructure[iPacketLength++] = (byte) ((attributeValue.length >> 8) & 0xFF);
        packetStructure[iPacketLength++] = (byte) (attributeValue.length & 0xFF);
        for (int iCount = 0; iCount < attributeValue.length; iCount++) {
            packetStructure[iPacketLength + iCount] = attributeValue[iCount];
        }
        iPacketLength += attributeValue.length;
        packetStructure[2] = (byte) ((iPacketLength >> 8) & 0xFF);
        packetStructure[3] = (byte) (iPacketLength & 0xFF);

        return iPacketLength;
    }

    /**
     * Reads an unsigned big-endian 16-bit value. The masks stop bytes at or above 0x80 from
     * sign-extending. Example: 01 2C gives 300.
     */
    public int twoByteToInt(byte[] buffer, int iOffset) {
        return ((buffer[iOffset] & 0xFF) << 8) | (buffer[iOffset + 1] & 0xFF);
    }

    /**
     * Always writes a 2-byte value with length field 2, keeping only the low 16 bits of
     * attributeValue. Each call adds 6 bytes.
     */
    public int addAttribute(int attributeID, int attributeValue, byte[] packetStructure) {
        int iPacketLength = twoByteToInt(packetStructure, 2); //Assume that packet length already set
        packetStructure[iPacketLength++] = (byte) ((attributeID >> 8) & 0xFF);
        packetStructure[iPacketLength++] = (byte) (attributeID & 0xFF);
        packetStructure[iPacketLength++] = (byte) 0;
        packetStructure[iPacketLength++] = (byte) 2;
        packetStructure[iPacketLength++] = (byte) ((attributeValue >> 8) & 0xFF);
        packetStructure[iPacketLength++] = (byte) (attributeValue & 0xFF);
        packetStructure[2] = (byte) ((iPacketLength >> 8) & 0xFF);
        packetStructure[3] = (byte) (iPacketLength & 0xFF);

        return iPacketLength;
    }

    public String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
