package opt.utils;

import java.util.Arrays;

import opt.packet.Packet;

/* Base64 on Packets: offset is relative to src.bufferOffset; the result is appended to dst. */
public class Base64 {

    public static int encode(Packet src, int offset, int length, Packet dst) {
        return convert(true, src, offset, length, dst);
    }

    public static int decode(Packet src, int offset, int length, Packet dst) {
        return convert(false, src, offset, length, dst);
    }

    /* Returns the number of bytes appended to dst, or -1 on bad input. */
    private static int convert(boolean encode, Packet src, int offset, int length, Packet dst) {
        if (src == null || dst == null || offset < 0 || length < 0 || offset + length > src.length()) return -1;
        try {
            int from = src.bufferOffset + offset;
            byte[] in = Arrays.copyOfRange(src.buffer, from, from + length);
            byte[] out = encode ? java.util.Base64.getEncoder().encode(in) : java.util.Base64.getDecoder().decode(in);
            dst.appendInEnd(out);
            return out.length;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
