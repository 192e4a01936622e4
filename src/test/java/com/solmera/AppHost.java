package com.solmera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.abc_vpn.R;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.solmera.NewDashboard.ConnectActivity;
import com.solmera.Tunnel.LaunchVPN;
import com.solmera.Tunnel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.OpenVPNService;
import provider.ProviderServer;

/**
 * The app's host: plays the device's part (device id, the provider's server on the settings' address,
 * starting the activities and the engine service the app asks for). `mvn -q test -Dtest=AppHost` starts
 * the app and prints its main screen; the tests use the same host calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static ProviderServer server;
    public static OpenVPNService engine;
    public static boolean vpnConsent = true;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void prepare() throws Exception {
        Application app = app();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9be0d34471");
        if (server == null) {
            server = new ProviderServer(app.getString(R.string.provisioning_host), app.getResources().getInteger(R.integer.provisioning_port));
            server.start();
        }
        vpnConsent = true;
        engine = Robolectric.buildService(OpenVPNService.class).create().get();
        Intent bind = new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), engine.onBind(bind));
    }

    /* Launcher → main screen, as the device starts the app. */
    public static ConnectActivity launch() throws Exception {
        prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the device's sticky network state
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* Runs the main loop and starts what the app asks the device for, until done holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && LaunchVPN.class.getName().equals(started.getComponent().getClassName())) {
                LaunchVPN launch = Robolectric.buildActivity(LaunchVPN.class, started).setup().get();
                ShadowActivity.IntentForResult consent = shadowOf(launch).getNextStartedActivityForResult();
                if (consent != null) {
                    shadowOf(launch).receiveResult(consent.intent, vpnConsent ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                }
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                engine.onStartCommand(service, 0, 1);
            }
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /* A provisioned server config as Information.storeServerConfig keeps it; the servers are the replacement server. */
    public static String provisionedConfig(long validity, String... serverNames) {
        StringBuilder servers = new StringBuilder();
        for (String name : serverNames) {
            servers.append(servers.length() > 0 ? "," : "").append("{\"servername\":\"").append(name)
                    .append("\",\"serverip\":\"127.0.0.1\",\"serverport\":").append(server.getPort())
                    .append(",\"serverprotocol\":1,\"servercertificate\":\" \",\"snilist\":\"web.whatsapp.com;m.facebook.com\"}");
        }
        return "{\"KeepAliveTimer\":\"60\",\"MaxRetryAttempts\":\"3\",\"DemoActivationDays\":\"0\",\"ProxyCount\":\"1\","
                + "\"ValidityInfo\":" + validity + ",\"serverdetails\":[" + servers + "]}";
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void start() throws Exception {
        ConnectActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list_view_server_list);
        StringBuilder servers = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            servers.append(row == null ? "?" : ((TextView) row.itemView.findViewById(R.id.tv_server_name)).getText()).append(' ');
        }
        System.out.println("ABC VPN main screen (" + activity.getClass().getSimpleName() + ")"
                + "\n  login: user id [" + text(activity, R.id.email) + "] voucher [" + text(activity, R.id.password) + "] remember me "
                + ((android.widget.Switch) activity.findViewById(R.id.rememberMeSwitch)).isChecked()
                + "\n  validity: " + ((DonutProgress) activity.findViewById(R.id.donut_progress)).getText() + " " + text(activity, R.id.text_time_unit)
                + " [" + text(activity, R.id.day_left_text) + "]"
                + "\n  network: [" + text(activity, R.id.network_connectivity) + "]"
                + "\n  status: " + text(activity, R.id.text_connection_indicator) + ", panel "
                + (shown(activity, R.id.not_connected_layout) ? "not connected (Quick connect)" : shown(activity, R.id.connecting_layout) ? "connecting" : "connected")
                + "\n  info panel shown: " + shown(activity, R.id.info_layout)
                + "\n  servers: " + (shown(activity, R.id.no_server_text) ? "No server" : servers.toString().trim()));
    }
}
