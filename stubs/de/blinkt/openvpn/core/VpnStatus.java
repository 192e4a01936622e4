// Stand-in for de.blinkt.openvpn.core.VpnStatus of the OpenVPN engine (ics-openvpn), which is not built here:
// the engine's current state name and level.
package de.blinkt.openvpn.core;

import android.util.Log;

public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_START,
        LEVEL_WAITING_FOR_USER_INPUT,
        LEVEL_AUTH_FAILED,
        LEVEL_NOTCONNECTED,
        UNKNOWN_LEVEL
    }

    public static volatile String currentState = "NOPROCESS";
    private static volatile ConnectionStatus currentLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static void resetCurrentState() {
        updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    /** True from CONNECTING (LEVEL_START) through CONNECTED. */
    public static boolean isVPNActive() {
        switch (currentLevel) {
            case LEVEL_START:
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_CONNECTING_SERVER_REPLIED:
            case LEVEL_CONNECTED:
                return true;
            default:
                return false;
        }
    }

    public static synchronized void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        currentState = state;
        currentLevel = level;
    }

    public static void logError(int resId) {
        Log.e("OpenVPN", "error, string resource 0x" + Integer.toHexString(resId));
    }
}
