package com.solmera.NewDashboard;

import static com.solmera.AppHost.app;
import static com.solmera.AppHost.launch;
import static com.solmera.AppHost.runUntil;
import static com.solmera.AppHost.shown;
import static com.solmera.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.app.abc_vpn.R;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.solmera.AppHost;
import com.solmera.Provisioning.Information;
import com.solmera.Setting.AllAppsActivity;
import com.solmera.utilities.CredentialCheck;
import com.solmera.utilities.MessageConstatns;
import com.solmera.utilities.PrefManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {

    @Before
    public void setUp() throws Exception {
        MessageConstatns.networkType = "0";
        MessageConstatns.selectedNetwork = 0;
        AppHost.prepare();
        AppHost.server.lastProvisioningRequest = null;
    }

    private static String donut(ConnectActivity a) {
        return ((DonutProgress) a.findViewById(R.id.donut_progress)).getText();
    }

    private static int servers(ConnectActivity a) {
        RecyclerView list = a.findViewById(R.id.list_view_server_list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /* The provider refused every SNI of the log-in: its wait dialog is gone. */
    private static boolean loginRefused() throws InterruptedException {
        return runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    @Test
    public void launcherOpensMainScreenWithEveryPanelBound() throws Exception {
        ConnectActivity a = launch();
        assertTrue(shown(a, R.id.not_connected_layout));
        assertFalse(shown(a, R.id.connecting_layout) || shown(a, R.id.connected_layout) || shown(a, R.id.info_layout));
        assertEquals("Not Connected", text(a, R.id.text_connection_indicator));
        assertEquals("0", donut(a));
        assertTrue(shown(a, R.id.no_server_text));
        assertEquals(0, servers(a));
    }

    @Test
    public void voucherGoesToProvisioningServerAndItsRefusalIsShown() throws Exception {
        new PrefManager(app()).setLastSelectedDataServer(3); // du-data, picked on an earlier start
        ConnectActivity a = launch();
        ((EditText) a.findViewById(R.id.email)).setText("user42");
        EditText voucher = a.findViewById(R.id.password);
        voucher.setText("VOUCHER77");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        voucher.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(runUntil(() -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()), 20000));
        JSONObject sent = new JSONObject(AppHost.server.lastProvisioningRequest);
        assertEquals("VOUCHER77", sent.getString("MobileNumber"));
        assertEquals(new PrefManager(a).getImei(), sent.getString("imei"));
        assertEquals("3", sent.getString("networkName"));
        assertEquals("1", sent.getString("versionCode"));
        assertEquals("0", donut(a));
        assertEquals(0, servers(a));

        // every SNI refused: the wait dialog goes, and the user can try another voucher
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(loginRefused());
        AppHost.server.lastProvisioningRequest = null;
        voucher.setText("VOUCHER88");
        a.findViewById(R.id.quick_connect).performClick();
        assertTrue(runUntil(() -> AppHost.server.lastProvisioningRequest != null
                && AppHost.server.lastProvisioningRequest.contains("VOUCHER88"), 20000));
        assertTrue(loginRefused());
    }

    @Test
    public void emptyAndOneLetterVouchersAreCaughtBeforeSending() throws Exception {
        ConnectActivity a = launch();
        a.findViewById(R.id.quick_connect).performClick();
        assertEquals("Enter proper voucher code ", ShadowToast.getTextOfLatestToast());

        EditText voucher = a.findViewById(R.id.password);
        voucher.setText("V");
        a.findViewById(R.id.quick_connect).performClick();
        assertEquals(a.getString(R.string.error_invalid_password), voucher.getError().toString());
        runUntil(() -> false, 500);
        assertNull(AppHost.server.lastProvisioningRequest);
    }

    @Test
    public void grantWithFutureValidityShowsDaysLeftListsServersAndQuickConnects() throws Exception {
        long validity = System.currentTimeMillis() + 40L * 24 * 3600 * 1000 + 3600 * 1000;
        Information.storeServerConfig(app(), AppHost.provisionedConfig(validity, "SV Alpha", "SV Beta"));
        ConnectActivity a = launch();
        a.onTaskCompletion(0, null, a, CredentialCheck.RequestType.PROV);

        assertTrue(runUntil(() -> "40".equals(donut(a)) && servers(a) == 2, 10000));
        assertEquals(Information.getDate(validity), text(a, R.id.day_left_text));
        assertEquals("DAYS", text(a, R.id.text_time_unit));
        assertTrue(runUntil(() -> "Connected".equals(text(a, R.id.text_connection_indicator)), 20000));
        assertTrue(shown(a, R.id.connected_layout));

        a.findViewById(R.id.disconnect_connection).performClick();
        assertTrue(runUntil(() -> "Not Connected".equals(text(a, R.id.text_connection_indicator)), 5000));
        assertEquals(ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED, new PrefManager(a).getConnectionState());
    }

    @Test
    public void grantWithPastValidityShowsExpiredAndConnectsNowhere() throws Exception {
        Information.storeServerConfig(app(), AppHost.provisionedConfig(System.currentTimeMillis() - 86400000L, "SV Alpha"));
        ConnectActivity a = launch();
        a.onTaskCompletion(0, null, a, CredentialCheck.RequestType.PROV);

        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            assertTrue(runUntil(() -> "Expired".equals(text(a, R.id.day_left_text)), 10000));
            runUntil(() -> false, 300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        assertEquals("[]", crashes.toString());
        assertEquals("0", donut(a));
        RecyclerView list = a.findViewById(R.id.list_view_server_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.connect_button).performClick();
        assertEquals("Your validity expired", ShadowToast.getTextOfLatestToast());
        runUntil(() -> false, 300);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED, new PrefManager(a).getConnectionState());
    }

    private static void activeNetwork(int type) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkPickerIsKeptAndFollowsConnectivity() throws Exception {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        ConnectActivity a = launch();
        assertEquals("etisalat-wifi", text(a, R.id.network_connectivity));
        a.findViewById(R.id.server_name_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        int du = -1;
        for (int i = 0; i < picker.getListView().getAdapter().getCount(); i++)
            if ("du-wifi".equals(picker.getListView().getAdapter().getItem(i))) du = i;
        shadowOf(picker).clickOnItem(du);
        assertEquals("du-wifi", text(a, R.id.network_connectivity));
        assertEquals(4, MessageConstatns.selectedNetwork);

        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        assertEquals("etisalat-data", text(a, R.id.network_connectivity));
        assertEquals("1", MessageConstatns.networkType);

        activeNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("du-wifi", text(launch(), R.id.network_connectivity));

        // the chosen network decides the SNIs of the provisioning request
        a.doLoginWork("user42", "VOUCHER77");
        assertEquals("[m.facebook.com, web.whatsapp.com]", a.sniList.get(0).sniList.toString());
        assertTrue(loginRefused());
    }

    @Test
    public void rememberMeKeepsOrClearsTheLogin() throws Exception {
        ConnectActivity a = launch();
        ((Switch) a.findViewById(R.id.rememberMeSwitch)).setChecked(true);
        a.doLoginWork("user42", "VOUCHER77");
        assertTrue(loginRefused());
        ConnectActivity next = launch();
        assertTrue(((Switch) next.findViewById(R.id.rememberMeSwitch)).isChecked());
        assertEquals("user42", text(next, R.id.email));
        assertEquals("VOUCHER77", text(next, R.id.password));

        ((Switch) next.findViewById(R.id.rememberMeSwitch)).setChecked(false);
        ConnectActivity third = launch();
        assertEquals("", text(third, R.id.email));
        assertEquals("", text(third, R.id.password));
    }

    @Test
    public void infoButtonTogglesPanelAndBackClosesItOrAsksBeforeLeaving() throws Exception {
        ConnectActivity a = launch();
        a.findViewById(R.id.info).performClick();
        assertTrue(shown(a, R.id.info_layout));
        a.onBackPressed();
        assertFalse(shown(a, R.id.info_layout));
        assertFalse(a.isFinishing());

        a.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolbarOpensAboutAndInstalledAppsScreens() throws Exception {
        ConnectActivity a = launch();
        a.findViewById(R.id.action_info).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Version 1.0.0", text(aboutUs, R.id.about_version));

        a.findViewById(R.id.action_settings).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        AllAppsActivity apps = Robolectric.buildActivity(AllAppsActivity.class, settings).setup().get();
        android.widget.ListView list = apps.findViewById(R.id.all_apps_list);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            listed |= a.getString(R.string.app_name).equals(list.getAdapter().getItem(i));
        assertTrue(listed);
    }

    @Test
    public void errorCodesReadAsTheirMessages() throws Exception {
        ConnectActivity a = launch();
        assertEquals("Invalid Credentials", a.parseErrorCode(1000));
        assertEquals("Invalid Credentials", a.parseErrorCode(1001));
        assertEquals("Invalid Credentials", a.parseErrorCode(1007));
        assertEquals("User Account Expired.", a.parseErrorCode(1004));
        assertEquals("Account linked to another device.", a.parseErrorCode(1005));
        assertEquals("Unsupported Version. Please update app", a.parseErrorCode(1006));
        assertEquals("Maximum allowed devices exceeded.", a.parseErrorCode(1008));
        assertEquals("UserID Not Found", a.parseErrorCode(1010));
        assertEquals("Multiple Login Not Allowed !!", a.parseErrorCode(1016));
        assertEquals("Sorry! Something went wrong.", a.parseErrorCode(-1));
    }
}
