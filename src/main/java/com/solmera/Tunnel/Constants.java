package com.solmera.Tunnel;

public class Constants {
    /** Name of the OpenVPN profile the server list builds for the selected server. */
    public static final String VPN_PROFILE_NAME = "ABC VPN";
}
