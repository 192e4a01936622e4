package com.solmera.Tunnel;

import opt.packet.Packet;
import opt.utils.Utils;

/**
 * Fixed 8-byte header: a 4-byte IP at offset 0, a 2-byte port at 4, the protocol byte at 6 and the
 * action byte at 7. Each parser checks the length first and returns null, -1 or the NONE value
 * when the input is too short.
 */
public class HeaderFormat {

    private static final int IP_INDEX = 0 ;
    private static final int PORT_INDEX = IP_INDEX + 4  ;
    private static final int PROTOCOL_INDEX = PORT_INDEX + 2 ;
    private static final int ACTION_INDEX = PROTOCOL_INDEX + 1 ;
    public static final int HEADER_FORMAT_SIZE = ACTION_INDEX + 1 ;

    public static String parseIp(byte[] packet){
        if(packet.length < 4)
            return null;
        return Utils.fourByteToIp(packet, IP_INDEX);
    }


    /**
     * The Packet overloads read from bufferOffset, so the header need not start at index 0 of the
     * backing array.
     */
    public static String parseIp(Packet packet){
        if(packet.length() < 4)
            return null;
        return Utils.fourByteToIp(packet.buffer, packet.bufferOffset + IP_INDEX);

    }

    public static int parsePort(byte[] packet)
    {
        if(packet.length < PORT_INDEX + 2)
            return -1;
        return Utils.twoByteToInt(packet, PORT_INDEX);
    }

    public static int parsePort(Packet packet)
    {
        if (packet.length() < PORT_INDEX + 2)
            return -1;
        return Utils.twoByteToInt(packet.buffer, packet.bufferOffset + PORT_INDEX);
    }

    public static ProtocolType parseProtocol(byte[] packet)
    {
        if(packet.length < PROTOCOL_INDEX + 1 )
            return ProtocolType.PROTOCOL_NONE ;
       return ProtocolType.getProtocolType(packet[PROTOCOL_INDEX]);

    }

    public static ProtocolType parseProtocol (Packet packet)
    {
        if( packet.length() < PROTOCOL_INDEX + 1 )
            return ProtocolType.PROTOCOL_NONE ;
        return ProtocolType.getProtocolType(packet.buffer[packet.bufferOffset + PROTOCOL_INDEX]);

    }

    public static ActionType parseAction(byte[] packet)
    {
        if(packet.length < ACTION_INDEX + 1)
            return ActionType.ACTION_NONE;
        return ActionType.getActionType(packet[ACTION_INDEX]);
    }

    public static ActionType parseAction(Packet packet)
    {
        if(packet.length() < ACTION_INDEX + 1)
            return ActionType.ACTION_NONE;
        return ActionType.getActionType(packet.buffer[packet.bufferOffset + ACTION_INDEX]);
    }



    public enum ProtocolType{

        PROTOCOL_NONE(0),
        PROTOCOL_UDP_SOCKET(1),
        PROTOCOL_TCP_SOCKET(2),
        PROTOCOL_SSL_SOCKET(3),
        PROTOCOL_HTTP_SOCKET(4),
        PROTOCOL_HTTPS_SOCKET(5),
        PROTOCOL_PSEUDO_SSL_SOCKET(6);

        public final int  protocol;

        ProtocolType (int protocol){
            this.protocol = protocol ;
        }

        /**
         * Unknown codes map to PROTOCOL_NONE instead of throwing, so callers never get null.
         */
        public static ProtocolType getProtocolType(byte protocol)
        {
            for (ProtocolType type : ProtocolType.values())
            {
                if (protocol == type.protocol)
                    return type ;
            }
            return PROTOCOL_NONE;
        }
    }


    public enum ActionType{

        ACTION_NONE(0),
        ACTION_ECHO_INSTANT(1),
        ACTION_DROP(2),
        ACTION_FORWARD(3),
        ACTION_ECHO_AFTER_TIME(4),
        ACTION_FORWARD_PROVISIONING_PROXY(5),
        ACTION_FORWARD_BALANCE_PROXY(6),
        ACTION_FORWARD_SIGNALING_PROXY(7);

        public final int action ;

        ActionType(int action)
        {
            this.action = action;
        }

        /**
         * Unknown codes map to ACTION_NONE instead of throwing.
         */
        public static  ActionType getActionType(byte action){
            for(ActionType type : ActionType.values()){
                if(action == type.action)
                    return type;
            }
            return  ACTION_NONE;
        }

    }



}
