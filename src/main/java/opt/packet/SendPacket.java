package opt.packet;

public class SendPacket extends Packet {
    public String sendToIp;
    public int sendToPort;

    public SendPacket(int size) {
        super(size);
    }
}
