package com.solmera.Configuration;

import android.content.Context;

/**
 * Builds the OpenVPN client configuration text for one server.
 */
public class ClientConfig {
    private String clientName = "client";
    private String protocol = "udp";
    private int localPort;
    private String cipherMethod;
    private boolean compression;
    private boolean replay = true;
    private int verbLevel = 3;
    private String ip;
    private String subnet = "255.255.255.255";
    private String excludedRoutes;

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setCipherMethod(String cipherMethod) {
        this.cipherMethod = cipherMethod;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setVerbLevel(int verbLevel) {
        this.verbLevel = verbLevel;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSubnet(String subnet) {
        this.subnet = subnet;
    }

    public void setExcludedRoutes(String excludedRoutes) {
        this.excludedRoutes = excludedRoutes;
    }

    /**
     * @param cert the server's CA certificate (PEM, or its bare Base64 body); none → no &lt;ca&gt; block
     */
    public StringBuilder createConfig(Context context, String cert) {
        StringBuilder buff = new StringBuilder();
        buff.append("# ").append(clientName).append('\n');
        buff.append("client\n");
        buff.append("dev tun\n");
        buff.append("proto ").append(protocol).append('\n');
        buff.append("remote ").append(ip).append(' ').append(localPort).append('\n');
        buff.append("nobind\n");
        buff.append("persist-key\n");
        buff.append("persist-tun\n");
        if (cipherMethod != null)
            buff.append("cipher ").append(cipherMethod).append('\n');
        buff.append(compression ? "comp-lzo\n" : "comp-lzo no\n");
        if (!replay)
            buff.append("no-replay\n");
        buff.append("verb ").append(verbLevel).append('\n');
        // Traffic to the tunnel's own server must not go into the VPN.
        if (excludedRoutes != null && excludedRoutes.trim().length() > 0)
            buff.append("route ").append(excludedRoutes.trim()).append(' ').append(subnet).append(" net_gateway\n");
        if (cert != null && cert.trim().length() > 0) {
            buff.append("<ca>\n").append(toPem(cert.trim())).append("</ca>\n");
        }
        return buff;
    }

    private static String toPem(String cert) {
        if (cert.contains("-----BEGIN"))
            return cert + "\n";
        String body = cert.replaceAll("\\s", "");
        StringBuilder pem = new StringBuilder("-----BEGIN CERTIFICATE-----\n");
        for (int i = 0; i < body.length(); i += 64)
            pem.append(body, i, Math.min(body.length(), i + 64)).append('\n');
        return pem.append("-----END CERTIFICATE-----\n").toString();
    }
}
