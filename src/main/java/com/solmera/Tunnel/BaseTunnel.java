package com.solmera.Tunnel;

public class BaseTunnel {
    /* One slot per tunnel socket (Config.setClientChildCount); MultiHttpInterface.close refills its own slot. */
    public static MultiHttpInterface[] tunnelInterface = new MultiHttpInterface[32];
}
