package com.solmera.Tunnel;

public class ConfigurationConstants {

    public enum MessageType {
        PROV, SETTINGS_UPDATE, REGISTRAR
    }

    public enum CarrierType {
        DU, ETISALAT, DIRECT
    }
}
