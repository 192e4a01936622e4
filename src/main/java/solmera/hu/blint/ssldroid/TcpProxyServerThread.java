package solmera.hu.blint.ssldroid;

import com.solmera.Tunnel.Config;
import com.solmera.Tunnel.Proxy;

/* The tunnel thread of a TcpProxy: the pseudo-SSL Proxy of com.solmera.Tunnel. */
public class TcpProxyServerThread extends Proxy {

    public TcpProxyServerThread(Config config) {
        super(config);
    }
}
