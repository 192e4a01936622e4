package com.solmera.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmera.NewDashboard.ConnectActivity;

public class PrefManager {

    private static final String PREF_NAME = "abc_vpn_preferences";
    private static final String CONNECTION_STATE = "connectionState";
    private static final String CONNECTION_WITH_SERVER = "connectionWithServer";
    private static final String DEACTIVATION_DATE = "deactivationDate";
    private static final String DEACTIVATION_TIME_STAMP = "deactivationTimeStamp";
    private static final String IMEI = "imei";
    private static final String LAST_SELECTED_DATA_SERVER = "lastSelectedDataServer";
    private static final String LAST_SELECTED_WIFI_SERVER = "lastSelectedWifiServer";
    private static final String MAX_FAILED_ATTEMPT = "maxFailedAttempt";
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String PASSWORD_INVALID = "passwordInvalid";
    private static final String REMEMBER_ME = "rememberMe";
    private static final String VALIDITY_EXPIRED = "validityExpired";
    private static final String DOMAIN_NAMES = "domainNames";
    private static final String COUNTRY_SERVER_DOWNLOADED_ONCE = "countryServerDownloadedOnce";
    private static final String PROVISIONING_DONE = "provisioningDone";
    private static final String KEEP_ALIVE_TIME = "keepAliveTime";
    private static final String LAST_TIME_SERVER_DOWNLOADED = "lastTimeServerDownloaded";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void clearPreferenceData() {
        pref.edit().clear().apply();
    }

    public ConnectActivity.VPN_CONNECTION_STATE getConnectionState() {
        return ConnectActivity.VPN_CONNECTION_STATE.getEnum(pref.getInt(CONNECTION_STATE, 0));
    }

    public void setConnectionState(ConnectActivity.VPN_CONNECTION_STATE state) {
        pref.edit().putInt(CONNECTION_STATE, state.getId()).apply();
    }

    public String getConnectionWithServer() {
        return pref.getString(CONNECTION_WITH_SERVER, "");
    }

    public void setConnectionWithServer(String serverName) {
        pref.edit().putString(CONNECTION_WITH_SERVER, serverName).apply();
    }

    public String getDeactivationDate() {
        return pref.getString(DEACTIVATION_DATE, "");
    }

    public void setDeactivationDate(String date) {
        pref.edit().putString(DEACTIVATION_DATE, date).apply();
    }

    public long getDeactivationTimeStamp() {
        return pref.getLong(DEACTIVATION_TIME_STAMP, 0);
    }

    public void setDeactivationTimeStamp(long timeStamp) {
        pref.edit().putLong(DEACTIVATION_TIME_STAMP, timeStamp).apply();
    }

    public String getImei() {
        return pref.getString(IMEI, null);
    }

    public void setImei(String imei) {
        pref.edit().putString(IMEI, imei).apply();
    }

    public int getLastSelectedDataServer() {
        return pref.getInt(LAST_SELECTED_DATA_SERVER, MessageConstatns.ETISALAT_DATA);
    }

    public void setLastSelectedDataServer(int network) {
        pref.edit().putInt(LAST_SELECTED_DATA_SERVER, network).apply();
    }

    public int getLastSelectedWifiServer() {
        return pref.getInt(LAST_SELECTED_WIFI_SERVER, MessageConstatns.ETISALAT_WIFI);
    }

    public void setLastSelectedWifiServer(int network) {
        pref.edit().putInt(LAST_SELECTED_WIFI_SERVER, network).apply();
    }

    public int getMaxFailedAttempt() {
        return pref.getInt(MAX_FAILED_ATTEMPT, 0);
    }

    public void setMaxFailedAttempt(int attempts) {
        pref.edit().putInt(MAX_FAILED_ATTEMPT, attempts).apply();
    }

    public String getUserName() {
        return pref.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        pref.edit().putString(USER_NAME, userName).apply();
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        pref.edit().putString(PASSWORD, password).apply();
    }

    public boolean isPasswordInvalid() {
        return pref.getBoolean(PASSWORD_INVALID, false);
    }

    public void setPasswordInvalid(boolean invalid) {
        pref.edit().putBoolean(PASSWORD_INVALID, invalid).apply();
    }

    public boolean isRemeberMeOn() {
        return pref.getBoolean(REMEMBER_ME, false);
    }

    public void setRememberMe(boolean on) {
        pref.edit().putBoolean(REMEMBER_ME, on).apply();
    }

    /* No validity until provisioning grants one. */
    public boolean isValidityExpired() {
        return pref.getBoolean(VALIDITY_EXPIRED, true);
    }

    public void setIsValidityExpired(boolean expired) {
        pref.edit().putBoolean(VALIDITY_EXPIRED, expired).apply();
    }

    public void setDomainNames(String domainNames) {
        pref.edit().putString(DOMAIN_NAMES, domainNames).apply();
    }

    public void setIsCountryServerDownloadeOnce(boolean downloaded) {
        pref.edit().putBoolean(COUNTRY_SERVER_DOWNLOADED_ONCE, downloaded).apply();
    }

    public void setIsProvisiningDone(boolean done) {
        pref.edit().putBoolean(PROVISIONING_DONE, done).apply();
    }

    public void setKeepAliveTime(int seconds) {
        pref.edit().putInt(KEEP_ALIVE_TIME, seconds).apply();
    }

    public void setLastTimeServerDownloadedTimestamp(long timeStamp) {
        pref.edit().putLong(LAST_TIME_SERVER_DOWNLOADED, timeStamp).apply();
    }
}
