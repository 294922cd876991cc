/*
 * Holds the server host, port and path segment that Web joins into its base URL, as a lazily built
 * singleton stored as JSON in application preferences under Static.CONFIG_FILE. getInstance loads
 * the saved JSON on first use and falls back to built-in defaults; save writes the current
 * instance back.
 */
package com.galvizo.tracker.util;

import android.util.Log;

import com.galvizo.tracker.application.MainApplication;

public class Config {
    private static final String TAG = "Config";
    /**
     * Cached instance; stays null until getInstance is first called.
     */
    private static Config config = null;

    private String SERVER_IP = "tracker-server.example";
    private String SERVER_PORT = "8015";
    private String SERVER_URL = "appTracker";

    /**
     * When the stored JSON is null, empty or fails to parse, a default instance is created
     * instead, and the result is cached so later calls skip preferences. Because Config has a
     * no-argument constructor, Gson runs the field initializers first, so fields missing from the
     * JSON keep their defaults.
     */
    public static Config getInstance() {
        if (config == null) {
            try {
                String json = MainApplication.getPreferences(Static.CONFIG_FILE);
                if (json != null && !json.isEmpty()) {
                    Log.d(TAG, "Variaveis LOAD getInstanceInternal getPreferences");
                    config = Static.gson.fromJson(json, Config.class);
                    return config;
                }
            } catch (Exception e) {
                Log.w(TAG, "Erro ao verificar arquivo de config no SD: " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (config == null) {
            config = new Config();
        }

        return config;
    }

    /**
     * Writes the cached instance to preferences; failures are only logged.
     */
    public static void save() {
        try {
            MainApplication.putPreferences(Static.CONFIG_FILE, Static.gson.toJson(config));
        } catch (Exception e) {
            Log.w(TAG, "Erro ao salvar arquivo de config no SD: " + e.getMessage());
        }
    }

    public String getSERVER_IP() {
        return SERVER_IP;
    }

    public void setSERVER_IP(String SERVER_IP) {
        this.SERVER_IP = SERVER_IP;
    }

    public String getSERVER_PORT() {
        return SERVER_PORT;
    }

    public void setSERVER_PORT(String SERVER_PORT) {
        this.SERVER_PORT = SERVER_PORT;
    }

    public String getSERVER_URL() {
        return SERVER_URL;
    }

    public void setSERVER_URL(String SERVER_URL) {
        this.SERVER_URL = SERVER_URL;
    }
}
