package solmera.hu.blint.ssldroid;

import android.content.Context;

import com.solmera.Tunnel.Config;
import com.solmera.Tunnel.Proxy;

import opt.log.OmLogger;

/* A local tunnel: listens on localPort and carries what arrives there, pseudo-SSL wrapped with the
   given SNI, to remoteHost:remotePort. The pseudo-SSL has no keys: keyFile and keyPass are unused. */
public class TcpProxy {
    private final String name;
    private final int localPort;
    private final TcpProxyServerThread server;

    public TcpProxy(String name, int localPort, String remoteHost, int remotePort, String keyFile, String keyPass, String sni, Context context) {
        this.name = name;
        this.localPort = localPort;
        Config config = new Config();
        config.setLocalPort(localPort);
        config.setRemoteIp(remoteHost);
        config.setRemotePort(remotePort);
        config.setServerIp(remoteHost);
        config.setServerPort(remotePort);
        config.setSni(sni);
        server = new TcpProxyServerThread(config);
    }

    /* Starts the tunnel in the background; returns once the local port listens (or after 3 s). */
    public void serve() {
        Thread thread = new Thread(server, "TcpProxy-" + name);
        thread.setDaemon(true);
        thread.start();
        for (int i = 0; i < 150 && thread.isAlive() && !isListening(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        OmLogger.logger.info("[TUNNEL] " + name + " listening on " + localPort + " : " + isListening());
    }

    public void stop() {
        if (Proxy.ss != null) Proxy.stopServer();
    }

    private boolean isListening() {
        return Proxy.ss != null && !Proxy.ss.isClosed() && Proxy.ss.getLocalPort() == localPort;
    }
}
