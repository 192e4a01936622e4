// Stand-in for de.blinkt.openvpn.core.OpenVPNService of the OpenVPN engine (ics-openvpn), which is not built here.
// No tun device, no OpenVPN protocol: on start it opens a link to the profile's remote (TCP, or UDP datagrams),
// sends a probe and counts as connected only once the probe comes back from the far end. It walks
// VpnStatus through CONNECTING, TCP_CONNECT (TCP only), WAIT, AUTH, GET_CONFIG, ASSIGN_IP, ADD_ROUTES, CONNECTED
// and broadcasts each change as "android.intent.action.MadeenaVPN.ConnectActivity" with "_id" 1 and "status"
// (the ConnectionStatus name). A failed attempt or a link dropped by the far end → DISCONNECTED
// (LEVEL_NOTCONNECTED), "_id" 1, then "_id" 6. One link per process; stopVPN closes it without a broadcast.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private static final String ACTION_STATUS = "android.intent.action.MadeenaVPN.ConnectActivity";
    private static final String TAG = "OpenVPN";
    private static final int TIMEOUT_MS = 5000;
    private static final byte[] PROBE = "OpenVPN-probe\n".getBytes();
    private static final Management management = new Management();
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return intent != null && START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE_UUID));
        if (profile != null)
            management.start(new Link(getApplicationContext(), profile));
        else
            Log.w(TAG, "start without a known profile");
        return START_NOT_STICKY;
    }

    public Management getManagement() {
        return management;
    }

    /** Control of the engine's one link. */
    public static class Management {
        private Link link;

        synchronized void start(Link next) {
            stopVPN(false);
            link = next;
            report(next, "CONNECTING", ConnectionStatus.LEVEL_START);
            new Thread(next, "OpenVPN link").start();
        }

        /** Closes the link without a broadcast and resets VpnStatus; nothing when no link is up. */
        public synchronized void stopVPN(boolean replaceConnection) {
            if (link == null)
                return;
            Log.i(TAG, "stopping the link to " + link.profile.mServerName);
            link.close();
            link = null;
            VpnStatus.resetCurrentState();
        }

        /** Sets and broadcasts a state if {@code from} is still the current link. */
        synchronized boolean report(Link from, String state, ConnectionStatus level) {
            if (from != link)
                return false;
            VpnStatus.updateStateString(state, "", 0, level);
            from.broadcast(new Intent(ACTION_STATUS).putExtra("_id", 1).putExtra("status", level.name()));
            return true;
        }

        synchronized void dropped(Link from, String reason) {
            if (!report(from, "DISCONNECTED", ConnectionStatus.LEVEL_NOTCONNECTED))
                return;
            Log.w(TAG, "link to " + from.profile.mServerName + " lost: " + reason);
            link = null;
            from.close();
            from.broadcast(new Intent(ACTION_STATUS).putExtra("_id", 6));
        }
    }

    static class Link implements Runnable {
        final Context context;
        final VpnProfile profile;
        private Closeable socket;
        private boolean closed;

        Link(Context context, VpnProfile profile) {
            this.context = context;
            this.profile = profile;
        }

        void broadcast(Intent intent) {
            context.sendBroadcast(intent);
        }

        synchronized boolean attach(Closeable s) {
            if (closed)
                closeQuietly(s);
            else
                socket = s;
            return !closed;
        }

        synchronized void close() {
            closed = true;
            closeQuietly(socket);
        }

        private static void closeQuietly(Closeable c) {
            try {
                if (c != null)
                    c.close();
            } catch (IOException ignored) {
            }
        }

        private boolean state(String state, ConnectionStatus level) {
            return management.report(this, state, level);
        }

        /** The states a real engine passes once the server has answered. */
        private boolean serverReplied() {
            return state("AUTH", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
                    && state("GET_CONFIG", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
                    && state("ASSIGN_IP", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
                    && state("ADD_ROUTES", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
                    && state("CONNECTED", ConnectionStatus.LEVEL_CONNECTED);
        }

        @Override
        public void run() {
            byte[] echo = new byte[PROBE.length];
            try {
                InetAddress address = InetAddress.getByName(profile.mServerName);
                if (profile.mUseUdp) {
                    DatagramSocket s = new DatagramSocket();
                    if (!attach(s))
                        return;
                    s.connect(address, profile.mServerPort);
                    s.setSoTimeout(TIMEOUT_MS);
                    if (!state("WAIT", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET))
                        return;
                    s.send(new DatagramPacket(PROBE, PROBE.length));
                    DatagramPacket answer = new DatagramPacket(new byte[1500], 1500);
                    s.receive(answer);
                    if (!Arrays.equals(PROBE, Arrays.copyOf(answer.getData(), answer.getLength())))
                        throw new IOException("unexpected answer");
                    if (!serverReplied())
                        return;
                    s.setSoTimeout(0);
                    while (true)
                        s.receive(answer);
                } else {
                    Socket s = new Socket();
                    if (!attach(s) || !state("TCP_CONNECT", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET))
                        return;
                    s.connect(new InetSocketAddress(address, profile.mServerPort), TIMEOUT_MS);
                    s.setSoTimeout(TIMEOUT_MS);
                    if (!state("WAIT", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET))
                        return;
                    s.getOutputStream().write(PROBE);
                    s.getOutputStream().flush();
                    InputStream in = s.getInputStream();
                    new DataInputStream(in).readFully(echo);
                    if (!Arrays.equals(PROBE, echo))
                        throw new IOException("unexpected answer");
                    if (!serverReplied())
                        return;
                    s.setSoTimeout(0);
                    byte[] buf = new byte[4096];
                    while (in.read(buf) >= 0) {
                        // traffic from the far end is dropped: there is no tun device
                    }
                    management.dropped(this, "closed by the far end");
                }
            } catch (IOException e) {
                management.dropped(this, e.toString());
            }
        }
    }
}
