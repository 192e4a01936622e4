package com.solmera.Tunnel;

public class Config {
    private String localIp;
    private int localPort;
    private String remoteIp;
    private int remotePort;
    private String serverIp;
    private int serverPort;
    private String sni;
    private int clientChildCount;
    private int clientMppc;

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getSni() {
        return sni;
    }

    public void setSni(String sni) {
        this.sni = sni;
    }

    public void setClientChildCount(int clientChildCount) {
        this.clientChildCount = clientChildCount;
    }

    public void setClientMppc(int clientMppc) {
        this.clientMppc = clientMppc;
    }
}
