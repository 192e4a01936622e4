package com.solmera.fragments;

import static com.solmera.AppHost.launch;
import static com.solmera.AppHost.runUntil;
import static com.solmera.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.app.abc_vpn.R;
import com.solmera.AppHost;
import com.solmera.NewDashboard.AnimatedExpandableListView;
import com.solmera.NewDashboard.ConnectActivity;
import com.solmera.Provisioning.Information;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.VpnStatus;

@RunWith(RobolectricTestRunner.class)
public class CountriesListFragmentTest {

    private ConnectActivity a;
    private View fragmentView;
    private AnimatedExpandableListView list;
    private ServerSocket farEnd;

    /* A VPNGate CSV line whose profile reaches the given port of this machine. */
    private static String line(String host, String country, String code, int ping, int port) {
        String profile = port < 0 ? "client\ndev tun\n" : "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + "\n";
        return host + ",127.0.0.1,90000," + ping + ",20000000," + country + "," + code + ",10,3600000,100,5000000,2weeks,op,,"
                + Base64.encodeToString(profile.getBytes(), Base64.NO_WRAP);
    }

    /* Behind the licence check: a provisioned config with a validity of the test's own. */
    private void host(String... lines) throws Exception {
        AppHost.prepare();
        Information.storeServerConfig(AppHost.app(), AppHost.provisionedConfig(System.currentTimeMillis() + 86400000L * 30));
        a = launch();
        ConnectActivity.dbHelper.clearTable();
        for (String line : lines) ConnectActivity.dbHelper.putLine(line, 0);
        CountriesListFragment fragment = new CountriesListFragment();
        a.switchContent(fragment, "android:switcher:" + R.id.viewPager + ":1");
        AppHost.idle();
        fragmentView = fragment.getView();
        list = fragmentView.findViewById(R.id.listView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textTitle)).getText().toString());
        return titles;
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private void click(int position) {
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
        AppHost.idle();
    }

    private void startFarEnd() throws Exception {
        farEnd = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread echo = new Thread(() -> {
            try (Socket s = farEnd.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception ignored) {
            }
        });
        echo.setDaemon(true);
        echo.start();
    }

    @After
    public void closeFarEnd() throws Exception {
        if (farEnd != null) farEnd.close();
    }

    @Test
    public void showsOneGroupPerListedCountryOrNoServer() throws Exception {
        host(line("public-vpn-1", "Japan", "JP", 10, 1), line("public-vpn-2", "Japan", "JP", 90, 1),
                line("vpn-kr", "Korea Republic of", "KR", 20, 1), line("vpn-br", "Brazil", "BR", 20, 1));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(titles().contains("Japan"));
        assertTrue(titles().contains("South Korea"));
        assertEquals(View.GONE, fragmentView.findViewById(R.id.no_server_text).getVisibility());

        host();
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, fragmentView.findViewById(R.id.no_server_text).getVisibility());
    }

    @Test
    public void expandedCountryListsItsServersAndConnectsAndDisconnectsThroughTheEngine() throws Exception {
        startFarEnd();
        host(line("public-vpn-1", "Japan", "JP", 10, farEnd.getLocalPort()), line("public-vpn-2", "Japan", "JP", 90, 1));
        click(0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("[Japan, #JP 1, #JP 2]", titles().toString());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("100%", ((TextView) row(1).findViewById(R.id.server_strength_text)).getText().toString());
        assertEquals("75%", ((TextView) row(2).findViewById(R.id.server_strength_text)).getText().toString());

        click(1);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.connect_button).getVisibility());
        ShadowVpnService.setPrepareResult(null); // VPN consent given before
        row(1).findViewById(R.id.connect_button).performClick();
        assertTrue(runUntil(() -> "Connected".equals(text(a, R.id.text_connection_indicator))
                && row(1).findViewById(R.id.connected_text).getVisibility() == View.VISIBLE, 20000));

        click(1);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.disconnect_button).getVisibility());
        row(1).findViewById(R.id.disconnect_button).performClick();
        assertTrue(runUntil(() -> "Not Connected".equals(text(a, R.id.text_connection_indicator)) && !VpnStatus.isVPNActive(), 5000));
    }

    @Test
    public void brokenProfileIsReportedAndNotStarted() throws Exception {
        host(line("vpn-jp", "Japan", "JP", 10, -1));
        click(0);
        click(1);
        row(1).findViewById(R.id.connect_button).performClick();
        assertEquals(a.getString(R.string.server_error_loading_profile), ShadowToast.getTextOfLatestToast());
        assertTrue(!VpnStatus.isVPNActive());
    }
}
