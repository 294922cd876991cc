package com.galvizo.tracker.data;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.galvizo.tracker.activity.MainActivity;
import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.internal.VehicleData;
import com.galvizo.tracker.util.Static;

/**
 * Persistent tracker state, stored as JSON under one preferences key and reloaded from there.
 */
public class Variaveis {
    /**
     * This is the preferences key, so renaming the class moves the stored data to a new key.
     */
    private static String NAME = "Tracker-" + Variaveis.class.getSimpleName();
    private static String TAG = Variaveis.class.getSimpleName();

    /**
     * Start as empty strings so callers can call isEmpty() without a null check; versao 0 means
     * not yet read.
     */
    private String imei = "",
        iccid = "";
    private int versao = 0;
    private Location lastLocation;
    private Location pastLocation;
    private double odometer;
    private long timeDifferenceGpsInternalClock;
    private boolean moving = false;
    private long timeLastMoving;

    private Location lastGpsLocation;
    private Location lastFusedLocation;

    private int distancia = 0;

    public static Variaveis getInstanceInternal() {
        Log.d(TAG, "getInstanceInternal");
        Variaveis variaveis = null;
        // A missing, empty or unparseable value falls through to a fresh default instance.
        String string = MainApplication.getPreferences(NAME);
        if(string != null && !string.isEmpty()) {
            try {
                Log.d(TAG, "Variaveis LOAD getInstanceInternal getPreferences");
                variaveis = Static.gson.fromJson(string, Variaveis.class);
            } catch (RuntimeException e) {
                Log.d(TAG, "Variaveis LOAD getInstanceInternal getPreferences Exception");
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(TAG, "Variaveis LOAD getInstanceInternal getPreferences Exception");
                e.printStackTrace();
            } catch (Error e) {
                Log.d(TAG, "Variaveis LOAD getInstanceInternal getPreferences ERROR");
                e.printStackTrace();
            }
        }
        if(variaveis == null){
            Log.w(TAG, "Variaveis LOAD Erro ao carregar Variaveis.");
            variaveis = new Variaveis();
            // The defaults are saved at once so the next load finds valid JSON.
            Variaveis.save(variaveis);
        }
        Log.v(TAG, "Variaveis LOAD return...");
        return variaveis;
    }

    public static void save() {
        // null means the shared instance from Static.getVariaveis().
        save(null);
    }

    public static void save(Variaveis variaveis) {
        if(variaveis == null) {
            variaveis = Static.getVariaveis();
        }
        try {
            MainApplication.putPreferences(NAME, Static.gson.toJson(variaveis));
            Log.v(TAG, "Variaveis SAVE - Save OK");
        } catch (Exception ex) {
            Log.w(TAG, "Variaveis SAVE: Erro ao salvar arquivo " + Variaveis.class.getSimpleName() + ": " + ex.getMessage());
        }
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei,Context context) {
        // Only a real change triggers the screen-refresh broadcast; the stored imei must not be
        // null because equals is called on it.
        if(!this.imei.equals(imei)) {
            this.imei = imei;
            MainActivity.enviaBroadCastCarregaTela(context);
            Log.i(TAG, "getSmartphoneImeiIccid O setou IMEI: " + Static.getVariaveis().getImei());
        }
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getPastLocation() { return pastLocation; }

    public void setPastLocation(Location pastLocation) { this.pastLocation = pastLocation; }

    public double getOdometer() {
        return odometer;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public long getTimeDifferenceGpsInternalClock() {
        return timeDifferenceGpsInternalClock;
    }

    public void setTimeDifferenceGpsInternalClock(long timeDifferenceGpsInternalClock) {
        this.timeDifferenceGpsInternalClock = timeDifferenceGpsInternalClock;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    public long getTimeLastMoving() {
        return timeLastMoving;
    }

    public void setTimeLastMoving(long timeLastMoving) {
        this.timeLastMoving = timeLastMoving;
    }

    public int getDistancia() {
        return distancia;
    }

    public void setDistancia(int distancia) {
        this.distancia = distancia;
    }

    /**
     * Comes from Static rather than from a field, so it is not part of the JSON this class saves.
     */
    public VehicleData getVehicleData() {
        return Static.getVehicleData();
    }

    public Location getLastGpsLocation() {
        return lastGpsLocation;
    }

    public void setLastGpsLocation(Location lastGpsLocation) {
        this.lastGpsLocation = lastGpsLocation;
    }

    public Location getLastFusedLocation() {
        return lastFusedLocation;
    }

    public void setLastFusedLocation(Location lastFusedLocation) {
        this.lastFusedLocation = lastFusedLocation;
    }
}
