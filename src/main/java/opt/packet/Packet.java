package opt.packet;

/* A byte buffer holding the bytes [bufferOffset, end) of buffer; appending grows it when full. */
public class Packet {
    public byte[] buffer;
    public int bufferOffset;
    private int end;

    public Packet(int size) {
        buffer = new byte[size];
    }

    public Packet(byte[] data, int offset, int length) {
        buffer = data;
        bufferOffset = offset;
        end = offset + Math.max(length, 0);
    }

    public int length() {
        return end - bufferOffset;
    }

    public int remainingLength() {
        return buffer.length - end;
    }

    public void reset() {
        bufferOffset = 0;
        end = 0;
    }

    public void appendInEnd(Packet packet) {
        appendInEnd(packet.buffer, packet.bufferOffset, packet.length());
    }

    public void appendInEnd(byte[] data) {
        appendInEnd(data, 0, data.length);
    }

    public void appendInEnd(byte[] data, int offset, int length) {
        if (length > remainingLength()) {
            compact();
            if (length > remainingLength()) {
                byte[] bigger = new byte[Math.max(buffer.length * 2, end + length)];
                System.arraycopy(buffer, 0, bigger, 0, end);
                buffer = bigger;
            }
        }
        System.arraycopy(data, offset, buffer, end, length);
        end += length;
    }

    /* Index of the first occurrence of pattern, relative to bufferOffset; -1 if absent. */
    public int indexOf(byte[] pattern) {
        if (pattern == null || pattern.length == 0) return -1;
        for (int i = bufferOffset; i <= end - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && buffer[i + j] == pattern[j]) j++;
            if (j == pattern.length) return i - bufferOffset;
        }
        return -1;
    }

    /* Moves the held bytes to the start of the buffer. */
    public void compact() {
        int length = length();
        if (bufferOffset > 0) System.arraycopy(buffer, bufferOffset, buffer, 0, length);
        bufferOffset = 0;
        end = length;
    }
}
