package opt.packet;

import java.net.SocketAddress;

public class ReceivedPacket extends Packet {
    public int receivedLength;
    public SocketAddress remoteAddress;

    public ReceivedPacket(int size) {
        super(size);
    }
}
