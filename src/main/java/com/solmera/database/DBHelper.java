package com.solmera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solmera.model.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import opt.log.OmLogger;

/**
 * Stores the servers read from the VPNGate CSV files, one row per CSV line.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vpngate_servers.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SERVERS = "servers";
    // The 15 CSV columns in file order (the 8th counts the VPN connections open on the server)
    private static final String[] COLUMNS = {"hostName", "ip", "score", "ping", "speed", "countryLong",
            "countryShort", "vpnConnections", "uptime", "totalUsers", "totalTraffic", "logType", "operator",
            "message", "configData"};
    // Stored as numbers, -1 when the field is not a number
    private static final List<String> NUMERIC_COLUMNS = Arrays.asList("score", "ping", "speed",
            "vpnConnections", "uptime", "totalUsers", "totalTraffic");
    private static final int MESSAGE_INDEX = 13;
    // 0 for the main list, 1 for the premium list
    private static final String KEY_TYPE = "type";
    // Premium servers first, then the best scored
    private static final String SERVER_ORDER = KEY_TYPE + " DESC, score DESC";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_SERVERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(NUMERIC_COLUMNS.contains(column) ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(", ").append(KEY_TYPE).append(" INTEGER)").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS);
        onCreate(db);
    }

    public void clearTable() {
        getWritableDatabase().delete(TABLE_SERVERS, null, null);
    }

    /**
     * Stores one CSV line; header and comment lines ("*vpn_servers", "#HostName,...") and short lines are skipped.
     * A Message holding commas is joined back; the profile is always the last field.
     */
    public void putLine(String line, int where) {
        String[] data = line.split(",", -1);
        if (line.startsWith("*") || line.startsWith("#") || data.length < COLUMNS.length) {
            OmLogger.logger.debug("DBHelper", "Skipping line: " + (line.length() > 40 ? line.substring(0, 40) : line));
            return;
        }
        ContentValues values = new ContentValues();
        for (int i = 0; i < MESSAGE_INDEX; i++) {
            if (NUMERIC_COLUMNS.contains(COLUMNS[i])) {
                values.put(COLUMNS[i], toNumber(data[i]));
            } else {
                values.put(COLUMNS[i], data[i].trim());
            }
        }
        values.put(COLUMNS[MESSAGE_INDEX], TextUtils.join(",", Arrays.copyOfRange(data, MESSAGE_INDEX, data.length - 1)));
        values.put(COLUMNS[MESSAGE_INDEX + 1], data[data.length - 1].trim());
        values.put(KEY_TYPE, where);
        getWritableDatabase().insert(TABLE_SERVERS, null, values);
    }

    /**
     * One server per country (its best one), ordered by country name.
     */
    public List<Server> getUniqueCountries() {
        List<Server> countries = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Server server : getServers(null, null, "countryLong ASC, " + SERVER_ORDER)) {
            if (seen.add(server.getCountryShort())) {
                countries.add(server);
            }
        }
        return countries;
    }

    public List<Server> getServersByCountryCode(String code) {
        return getServers("countryShort = ?", new String[]{code}, SERVER_ORDER);
    }

    private List<Server> getServers(String selection, String[] args, String orderBy) {
        List<Server> servers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_SERVERS, null, selection, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                servers.add(new Server(cursor.getString(cursor.getColumnIndexOrThrow("hostName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("countryLong")),
                        cursor.getString(cursor.getColumnIndexOrThrow("countryShort")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("ping")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("speed")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("vpnConnections")),
                        cursor.getString(cursor.getColumnIndexOrThrow("configData"))));
            }
        } finally {
            cursor.close();
        }
        return servers;
    }

    private static long toNumber(String field) {
        try {
            return Long.parseLong(field.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
