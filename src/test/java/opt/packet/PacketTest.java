package opt.packet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketTest {

    @Test
    public void indexOfIsRelativeToTheOffsetAndCompactKeepsTheBytes() {
        Packet p = new Packet(8);
        p.appendInEnd("abcdef".getBytes());
        p.bufferOffset = 2;
        assertEquals(1, p.indexOf("de".getBytes()));
        assertEquals(-1, p.indexOf("ab".getBytes()));
        assertEquals(-1, p.indexOf("fg".getBytes()));
        p.compact();
        assertEquals(0, p.bufferOffset);
        assertEquals("cdef", new String(p.buffer, 0, p.length()));
        assertEquals(4, p.remainingLength());
        p.appendInEnd("0123456".getBytes(), 0, 7);
        assertEquals("cdef0123456", new String(p.buffer, p.bufferOffset, p.length()));
    }
}
