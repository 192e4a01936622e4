package com.solmera.NewDashboard;

import static com.solmera.AppHost.app;
import static com.solmera.AppHost.launch;
import static com.solmera.AppHost.runUntil;
import static com.solmera.AppHost.shown;
import static com.solmera.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.abc_vpn.R;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.solmera.AppHost;
import com.solmera.Provisioning.Information;
import com.solmera.utilities.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import de.blinkt.openvpn.core.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    private static final String ACTION = "android.intent.action.MadeenaVPN.ConnectActivity";
    private ConnectActivity a;

    private View row(int position) {
        RecyclerView list = a.findViewById(R.id.list_view_server_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapFirstRowAndConnect(boolean vpnConsent) throws Exception {
        AppHost.prepare();
        Information.storeServerConfig(app(), AppHost.provisionedConfig(System.currentTimeMillis() + 86400000L * 30, "SV Alpha", "SV Beta"));
        a = launch();
        AppHost.vpnConsent = vpnConsent;
        row(0).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.connect_button).getVisibility());
        row(0).findViewById(R.id.connect_button).performClick();
    }

    private boolean connected() throws Exception {
        return runUntil(() -> "Connected".equals(text(a, R.id.text_connection_indicator)), 20000);
    }

    private void broadcast(int id, String key, String value) {
        app().sendBroadcast(new Intent(ACTION).putExtra("_id", id).putExtra(key, value));
        AppHost.idle();
    }

    @After
    public void tunnelAndEngineAreStopped() throws Exception {
        assertTrue(runUntil(() -> !VpnStatus.isVPNActive(), 5000));
        assertEquals(ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED, new PrefManager(app()).getConnectionState());
        new ServerSocket(1195, 50, InetAddress.getLocalHost()).close();
    }

    @Test
    public void rowConnectReachesConnectedAndStatusDialogDisconnects() throws Exception {
        tapFirstRowAndConnect(true);
        assertTrue(connected());
        assertTrue(shown(a, R.id.connected_layout));
        assertTrue(runUntil(() -> row(0).findViewById(R.id.connected_text).getVisibility() == View.VISIBLE, 2000));
        assertEquals("SV Alpha", new PrefManager(a).getConnectionWithServer());

        broadcast(4, "download_all", "1.5 MB/s");
        app().sendBroadcast(new Intent(ACTION).putExtra("_id", 4).putExtra("download_session", "12 MB").putExtra("upload_all", "3 KB/s"));
        AppHost.idle();
        assertEquals("1.5 MB/s", text(a, R.id.download_speed_text));
        assertEquals("3 KB/s", text(a, R.id.upload_speed_text));
        assertEquals("12 MB", text(a, R.id.download_volume_text));
        new PrefManager(a).setDeactivationDate("Jan 1,2031");
        broadcast(3, "none", "");
        assertEquals("Jan 1,2031", text(a, R.id.day_left_text));

        a.findViewById(R.id.status_floating_action_button).performClick();
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, status.findViewById(R.id.connected_layout).getVisibility());
        status.findViewById(R.id.disconnect_connection).performClick();
        assertTrue(runUntil(() -> "Not Connected".equals(text(a, R.id.text_connection_indicator)), 5000));
        assertEquals(View.VISIBLE, status.findViewById(R.id.not_connected_layout).getVisibility());

        // closed, the dialog hands the status panel back to the main screen
        status.findViewById(R.id.btnCancel).performClick();
        AppHost.idle();
        assertTrue(shown(a, R.id.not_connected_layout));
        a.findViewById(R.id.quick_connect).performClick();
        assertEquals("Enter proper voucher code ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowDisconnectButtonStopsTheConnection() throws Exception {
        tapFirstRowAndConnect(true);
        assertTrue(connected());
        row(0).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.disconnect_button).getVisibility());
        row(0).findViewById(R.id.disconnect_button).performClick();
        assertTrue(runUntil(() -> "Not Connected".equals(text(a, R.id.text_connection_indicator)), 5000));
        assertEquals(View.GONE, row(0).findViewById(R.id.connected_text).getVisibility());
    }

    @Test
    public void serviceDroppingTheLinkDisconnects() throws Exception {
        tapFirstRowAndConnect(true);
        assertTrue(connected());
        broadcast(6, "none", "");
        assertTrue(runUntil(() -> "Not Connected".equals(text(a, R.id.text_connection_indicator)), 5000));
    }

    @Test
    public void refusedVpnConsentCancelsTheConnection() throws Exception {
        tapFirstRowAndConnect(false);
        assertTrue(runUntil(() -> "VPN permission cancelled.".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(runUntil(() -> "Not Connected".equals(text(a, R.id.text_connection_indicator)), 5000));
    }

    @Test
    public void cancelWhileConnectingReturnsToNotConnected() throws Exception {
        tapFirstRowAndConnect(true);
        assertTrue(shown(a, R.id.connecting_layout));
        a.findViewById(R.id.cancel_connection).performClick();
        assertEquals("Disconnecting ,please wait...", text(a, R.id.connecting_text));
        assertTrue(runUntil(() -> shown(a, R.id.not_connected_layout) && a.findViewById(R.id.cancel_connection).isEnabled(), 6000));
    }

    @Test
    public void statusReceiverTakesBroadcastsOnlyFromTheAppsOwnSigner() throws Exception {
        AppHost.prepare();
        a = launch();
        String permission = null;
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
            if (w.intentFilter.hasAction(ACTION))
                permission = w.broadcastPermission;
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, a.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
    }

    @Test
    public void engineStatesMoveTheConnectionProgress() throws Exception {
        AppHost.prepare();
        a = launch();
        ArcProgress progress = a.findViewById(R.id.connection_progress);
        new PrefManager(a).setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTING);
        String[][] steps = {{"TCP_CONNECT", "15"}, {"WAIT", "30"}, {"GET_CONFIG", "60"}, {"ADD_ROUTES", "90"}};
        for (String[] step : steps) {
            VpnStatus.updateStateString(step[0], "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
            broadcast(1, "status", "LEVEL_CONNECTING_SERVER_REPLIED");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(step[0], Integer.parseInt(step[1]), progress.getProgress());
        }
        VpnStatus.updateStateString("CONNECTED", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        broadcast(1, "status", "LEVEL_CONNECTED");
        assertEquals("Connected", text(a, R.id.text_connection_indicator));

        // a status while not connecting is answered by a disconnect
        a.disconenctConnection(false);
        broadcast(1, "status", "LEVEL_CONNECTED");
        assertFalse(shown(a, R.id.connected_layout));
        VpnStatus.resetCurrentState();
    }
}
