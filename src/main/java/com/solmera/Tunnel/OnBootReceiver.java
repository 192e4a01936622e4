package com.solmera.Tunnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only reads the action, so nothing is started from this receiver.
        intent.getAction();
    }

    void launchVPN(VpnProfile requestedProfile, Context context) {

        Intent startVPN = new Intent(Intent.ACTION_MAIN);
        startVPN.setClass(context, LaunchVPN.class);
        startVPN.putExtra("com.example.vpnapp.shortcutProfileUUID", requestedProfile.getUUIDString());
        // Starting an activity from a non-activity context such as a receiver requires
        // FLAG_ACTIVITY_NEW_TASK.
        startVPN.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Keeps the VPN log window from being shown
        boolean hideLogWindow = true;
        startVPN.putExtra("com.example.vpnapp.showNoLogWindow", hideLogWindow);

        context.startActivity(startVPN);
    }
}
