package com.solmera.model;

import java.util.Random;

/**
 * One VPNGate server row (see DBHelper).
 */
public class Server {

    private static final long FAST_SPEED = 10000000L; // bits per second
    private static final long NEAR_PING = 50L;        // milliseconds
    private static final long CROWDED_CONNECTIONS = 50L; // VPN connections open on the server
    private static final String LABEL_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private String hostName;
    private String randomHostName;
    private String countryLong;
    private String countryShort;
    private long ping;
    private long speed;
    private long vpnConnections;
    private String configData;

    /**
     * ping, speed and vpnConnections are -1 when the row did not hold a number.
     */
    public Server(String hostName, String countryLong, String countryShort, long ping, long speed,
                  long vpnConnections, String configData) {
        this.hostName = hostName;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.ping = ping;
        this.speed = speed;
        this.vpnConnections = vpnConnections;
        this.configData = configData;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * The name shown to users instead of the real host name: eight letters/digits drawn at random,
     * seeded by the host name, so a server always shows the same label.
     */
    public String getRandomHostName() {
        if (randomHostName == null) {
            Random random = new Random(hostName == null ? 0 : hostName.hashCode());
            StringBuilder label = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                label.append(LABEL_CHARS.charAt(random.nextInt(LABEL_CHARS.length())));
            }
            randomHostName = label.toString();
        }
        return randomHostName;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getCountryLong() {
        return countryLong;
    }

    /**
     * Quality 0..3: one point for each of
     * - fast: speed of at least 10 Mbit/s,
     * - near: a known ping of at most 50 ms,
     * - not crowded: a known count of fewer than 50 open VPN connections.
     */
    public int getQuality() {
        int quality = 0;
        if (speed >= FAST_SPEED) {
            quality++;
        }
        if (ping >= 0 && ping <= NEAR_PING) {
            quality++;
        }
        if (vpnConnections >= 0 && vpnConnections < CROWDED_CONNECTIONS) {
            quality++;
        }
        return quality;
    }

    /**
     * The OpenVPN profile, base64 encoded as in the CSV.
     */
    public String getConfigData() {
        return configData;
    }
}
