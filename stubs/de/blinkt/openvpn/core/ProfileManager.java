// Stand-in for de.blinkt.openvpn.core.ProfileManager of the OpenVPN engine (ics-openvpn), which is not built here:
// the profiles live in memory for the life of the process; nothing is written to storage.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null)
            instance = new ProfileManager();
        return instance;
    }

    /** The profile with this UUID, or null. */
    public static VpnProfile get(Context context, String uuid) {
        ProfileManager pm = getInstance(context);
        synchronized (pm) {
            return uuid == null ? null : pm.profiles.get(uuid);
        }
    }

    /** The profile last added under this name, or null. */
    public synchronized VpnProfile getProfileByName(String name) {
        VpnProfile found = null;
        for (VpnProfile p : profiles.values())
            if (p.mName != null && p.mName.equals(name))
                found = p;
        return found;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        // kept in memory only
    }

    public void saveProfileList(Context context) {
        // kept in memory only
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        // no "last connected profile" is kept, so there is nothing to clear
    }
}
