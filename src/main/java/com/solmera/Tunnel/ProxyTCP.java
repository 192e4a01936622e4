package com.solmera.Tunnel;

/**
 * The constructor stores none of its arguments, and the class has no other members.
 */
public class ProxyTCP {
        public ProxyTCP(int localPort, String remoteIp, int remotePort,int serverPort) {
    }
}
