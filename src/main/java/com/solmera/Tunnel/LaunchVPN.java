package com.solmera.Tunnel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.app.abc_vpn.R;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import opt.log.OmLogger;

/**
 * Asks the user for the VPN permission, then starts the profile named by the intent's UUID.
 */
public class LaunchVPN extends Activity {
    private static final String EXTRA_KEY = "com.example.vpnapp.shortcutProfileUUID";
    private static final int START_VPN_PROFILE = 70;
    private VpnProfile selectedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedProfile = ProfileManager.get(this, getIntent().getStringExtra(EXTRA_KEY));
        if (selectedProfile == null) {
            OmLogger.logger.warn("LaunchVPN: no profile " + getIntent().getStringExtra(EXTRA_KEY));
            finish();
            return;
        }
        if (savedInstanceState != null)
            return; // the permission request is already on its way
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
                onActivityResult(START_VPN_PROFILE, RESULT_CANCELED, null);
            }
        } else {
            onActivityResult(START_VPN_PROFILE, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != START_VPN_PROFILE)
            return;
        if (resultCode == RESULT_OK) {
            OmLogger.logger.info("LaunchVPN", "Starting " + selectedProfile.mName);
            VPNLaunchHelper.startOpenVpn(selectedProfile, getBaseContext());
        } else {
            OmLogger.logger.info("LaunchVPN", "VPN permission refused");
            Intent vpnLiveIntent = new Intent("android.intent.action.MadeenaVPN.ConnectActivity");
            vpnLiveIntent.putExtra("_id", 5);
            sendBroadcast(vpnLiveIntent);
        }
        finish();
    }
}
