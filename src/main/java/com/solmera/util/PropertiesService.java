package com.solmera.util;

/**
 * Fixed app properties.
 */
public class PropertiesService {

    // How long a connection attempt may take before switching to another server
    private static final int AUTOMATIC_SWITCHING_SECONDS = 30;

    public static int getAutomaticSwitchingSeconds() {
        return AUTOMATIC_SWITCHING_SECONDS;
    }
}
