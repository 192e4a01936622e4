// Stand-in for de.blinkt.openvpn.VpnProfile of the OpenVPN engine (ics-openvpn), which is not built here:
// a named profile with a UUID and the one remote the stand-in engine connects to.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {
    public String mName;
    public String mServerName;
    public int mServerPort;
    public boolean mUseUdp;
    private final UUID mUuid = UUID.randomUUID();

    public UUID getUUID() {
        return mUuid;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }
}
