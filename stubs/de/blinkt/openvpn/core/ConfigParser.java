// Stand-in for de.blinkt.openvpn.core.ConfigParser of the OpenVPN engine (ics-openvpn), which is not built here.
// Reads the remote and protocol of an OpenVPN client configuration ("remote host [port [proto]]",
// "proto tcp|tcp-client|udp"); other directives, comments and inline <tag>...</tag> blocks are skipped.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {
    private String host;
    private int port = 1194;
    private String proto = "udp";
    private String remoteProto;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String msg) {
            super(msg);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String block = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (block != null) {
                if (line.equalsIgnoreCase("</" + block + ">"))
                    block = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
                continue;
            if (line.startsWith("<") && !line.startsWith("</") && line.endsWith(">")) {
                block = line.substring(1, line.length() - 1);
                continue;
            }
            String[] words = line.split("\\s+");
            if (words[0].equals("proto")) {
                if (words.length < 2)
                    throw new ConfigParseError("proto without a protocol");
                proto = protocol(words[1]);
            } else if (words[0].equals("remote") && host == null) {
                if (words.length < 2)
                    throw new ConfigParseError("remote without a host");
                host = words[1];
                if (words.length > 2)
                    port = port(words[2]);
                if (words.length > 3)
                    remoteProto = protocol(words[3]);
            }
        }
        if (block != null)
            throw new ConfigParseError("<" + block + "> is not closed");
    }

    public VpnProfile convertProfile() throws IOException, ConfigParseError {
        if (host == null)
            throw new ConfigParseError("no remote in the configuration");
        VpnProfile profile = new VpnProfile();
        profile.mServerName = host;
        profile.mServerPort = port;
        profile.mUseUdp = (remoteProto != null ? remoteProto : proto).equals("udp");
        return profile;
    }

    private static String protocol(String word) throws ConfigParseError {
        String p = word.toLowerCase();
        if (p.startsWith("udp"))
            return "udp";
        if (p.startsWith("tcp"))
            return "tcp";
        throw new ConfigParseError("unknown protocol " + word);
    }

    private static int port(String word) throws ConfigParseError {
        try {
            int p = Integer.parseInt(word);
            if (p > 0 && p < 65536)
                return p;
        } catch (NumberFormatException ignored) {
        }
        throw new ConfigParseError("bad port " + word);
    }
}
