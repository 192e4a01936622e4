// Stand-in for de.blinkt.openvpn.core.VPNLaunchHelper of the OpenVPN engine (ics-openvpn), which is not built here.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {
    /** Starts OpenVPNService with the profile's UUID (the profile must be in ProfileManager). */
    public static void startOpenVpn(VpnProfile profile, Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, profile.getUUIDString());
        context.startService(intent);
    }
}
