package opt.utils;

public class Utils {

    public static String fourByteToIp(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) + "." + (buffer[offset + 1] & 0xFF) + "."
                + (buffer[offset + 2] & 0xFF) + "." + (buffer[offset + 3] & 0xFF);
    }

    public static int twoByteToInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF);
    }
}
