package com.solmera.Provisioning;

import java.util.ArrayList;

public class ServerConfig {
    public int errorCode = 0;
    public ArrayList<String> sniList = new ArrayList<>();
    public ArrayList<String> backupDns = new ArrayList<>();
    public ArrayList<ServerDetails> servers = new ArrayList<>();
}
