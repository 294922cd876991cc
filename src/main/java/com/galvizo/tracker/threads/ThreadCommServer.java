/*
 * Runs one background loop that uploads pending vehicle GPS data to the server and applies any
 * configuration the server sends back. The static initializer builds the thread and start()
 * launches it. Each pass clones the pending data from the shared Variaveis holder, posts it
 * through Web.sendData, and, when the response carries a config, stores a changed ConfigTracker
 * and sets MainService.restart. Sent points are then trimmed from the shared list and persisted
 * with VehicleData.save(). Waits between passes last MIN_DATA_SEND seconds, read from the current
 * config at each wait.
 */
package com.galvizo.tracker.threads;

import android.content.Context;
import android.util.Log;

import com.galvizo.tracker.data.internal.ConfigTracker;
import com.galvizo.tracker.data.internal.VehicleData;
import com.galvizo.tracker.service.MainService;
import com.galvizo.tracker.util.Static;
import com.galvizo.tracker.ws.trafego.TrafegoResponseWS;
import com.galvizo.tracker.ws.trafego.Web;
import com.google.gson.Gson;

public class ThreadCommServer {

    public static final String TAG = "ThreadCommServer";
    public static Context mContext;
    public static boolean isAlive;
    static Thread threadComm;

    /**
     * Lets the first pass send whatever is pending, even fewer points than MIN_DATA_SEND; it is
     * cleared after that pass.
     */
    static boolean firstRun = true;

    static {
        threadComm = new Thread() {
            @Override
            public void run() {
                super.run();
                Log.i(TAG, "Thread Comm Init OK");
                while (true) {
                    try {
                        //Colocar aqui abaixo o Código a ser executado no Server
                        isAlive = true;
                        // After the first pass, waits until at least MIN_DATA_SEND points are
                        // pending, sleeping MIN_DATA_SEND seconds between checks; e.g. with
                        // MIN_DATA_SEND 10 and 4 points queued, it sleeps 10 s and checks again.
                        if (!firstRun && Static.getVariaveis().getVehicleData().getGpsDataList().size() < Static.getDadosSistema().getConfigTracker().MIN_DATA_SEND) {
                            try {
                                Thread.sleep(Static.getDadosSistema().getConfigTracker().MIN_DATA_SEND * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            firstRun = false;
                        }
                        // Sends a snapshot so the live list can keep growing while the upload is
                        // in progress.
                        VehicleData data = Static.getVariaveis().getVehicleData().cloneToSend();
                        if (data != null) {
                            TrafegoResponseWS responseWS = Web.sendData(data);
                            Log.v(TAG, "Retorno: " + responseWS);
                            if (responseWS != null && responseWS.getConfig() != null) {
                                ConfigTracker oldConfig = Static.getDadosSistema().getConfigTracker();
                                ConfigTracker newConfig = responseWS.getConfig();
                                Log.v(TAG, "ConfigN: " + new Gson().toJson(oldConfig));
                                Log.v(TAG, "ConfigA: " + new Gson().toJson(newConfig));
                                // Only a config that differs by equals replaces the stored one and
                                // asks MainService to restart.
                                if (!newConfig.equals(oldConfig)) {
                                    Static.getDadosSistema().setConfigTracker(newConfig);
                                    Log.i(TAG, "Novo config. Restarting...");
                                    MainService.restart = true;
                                }
                                // lote is the number of points in the snapshot; e.g. if 12 were
                                // sent and 3 more arrived during the upload, only the first 12 are
                                // cleared and the 3 stay queued.
                                int lote = 0;
                                if (data.getGpsDataList() != null && data.getGpsDataList().size() > 0) {
                                    lote = data.getGpsDataList().size();
                                }
                                if (lote > 0) {
                                    // Remove from the pending list only the points that were sent
                                    Static.getVariaveis().getVehicleData().getGpsDataList().subList(0, lote).clear();
                                    VehicleData.save();
                                }
                            } else {
                                // Without a config in the response nothing is removed, so the same
                                // points are sent again after this wait; an interruption here is
                                // handled by the outer catch.
                                Thread.sleep(Static.getDadosSistema().getConfigTracker().MIN_DATA_SEND * 1000);
                            }
                        } else {
                            try {
                                Thread.sleep(Static.getDadosSistema().getConfigTracker().MIN_DATA_SEND * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        // Any failure is printed and the loop goes on, so the thread keeps
                        // running.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Starts the loop; a Thread can be started only once, so a second call throws
     * IllegalThreadStateException.
     */
    public static void start() {
        threadComm.start();
    }

}
