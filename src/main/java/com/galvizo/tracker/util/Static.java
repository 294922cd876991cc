/*
 * Application-wide holders: a shared Gson, the preferences key used by Config, Variaveis and
 * VehicleData instances created on first use, and a DadosSistema created when the class loads.
 */
package com.galvizo.tracker.util;

import com.galvizo.tracker.data.DadosSistema;
import com.galvizo.tracker.data.Variaveis;
import com.galvizo.tracker.data.internal.VehicleData;
import com.google.gson.Gson;

public class Static {
    public static final String CONFIG_FILE = "ConfigDDMXTracker.json";
    public static final Gson gson = new Gson();
    private static Variaveis variaveis;
    private static VehicleData vehicleData;
    private static final DadosSistema dadosSistema = new DadosSistema();

    public static boolean iniciado = false;

    /**
     * Created on the first call through Variaveis.getInstanceInternal and reused afterwards.
     */
    public static Variaveis getVariaveis() {
        if (variaveis == null) {
            variaveis = Variaveis.getInstanceInternal();
        }
        return variaveis;
    }

    public static VehicleData getVehicleData() {
        if (vehicleData == null) {
            vehicleData = VehicleData.getInstanceInternal();
        }
        return vehicleData;
    }

    public static DadosSistema getDadosSistema() {
        return dadosSistema;
    }

    /**
     * Wall-clock milliseconds corrected by the stored GPS-to-internal-clock offset; e.g. an offset
     * of 2000 moves the result 2 s later.
     */
    public static long currentTime() {
        return System.currentTimeMillis() + getVariaveis().getTimeDifferenceGpsInternalClock();
    }

}
