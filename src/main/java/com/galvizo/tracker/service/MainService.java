package com.galvizo.tracker.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import com.galvizo.tracker.R;
import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.Variaveis;
import com.galvizo.tracker.data.internal.ConfigTracker;
import com.galvizo.tracker.data.internal.GpsData;
import com.galvizo.tracker.data.internal.VehicleData;
import com.galvizo.tracker.threads.ThreadCommServer;
import com.galvizo.tracker.util.Static;

/**
 * Foreground service that records accepted GPS fixes in the pending list; ThreadCommServer sends them.
 * All ConfigTracker times are seconds.
 */
public class MainService extends Service implements LocationListener {
    public final static String TAG = MainService.class.getSimpleName();
    private static final String CHANNEL_ID = "tracker";

    /**
     * Set by ThreadCommServer when the server sends a new config; the next fix re-requests updates.
     */
    public static boolean restart;
    // The thread can start only once a process.
    private static boolean commStarted;

    private LocationManager locationManager;
    private long timeLastRecorded;

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.mServiceInstance = this;

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.tracking_on))
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .build();
        startForeground(1, notification);

        ThreadCommServer.mContext = getApplicationContext();
        if (!commStarted) {
            commStarted = true;
            ThreadCommServer.start();
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        requestUpdates();
    }

    private void requestUpdates() {
        ConfigTracker config = Static.getDadosSistema().getConfigTracker();
        try {
            // A listener asked for again gets the new request in place of the old one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    config.GPS_MIN_TIME_BW_UPDATES_MOVING * 1000L, config.GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        } catch (SecurityException e) {
            Log.w(TAG, "Sem permissão de localização: " + e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        MainApplication.wakeLockGps(true);
        ConfigTracker config = Static.getDadosSistema().getConfigTracker();
        if (location.getAccuracy() > config.GPS_MIN_ACCURACY) {
            Log.d(TAG, "Ponto descartado, precisão " + location.getAccuracy());
            return;
        }

        Variaveis variaveis = Static.getVariaveis();
        long now = System.currentTimeMillis();
        variaveis.setTimeDifferenceGpsInternalClock(location.getTime() - now);

        if (location.getSpeed() * 3.6f >= config.GPS_MIN_SPEED_ODOMETER) {
            variaveis.setMoving(true);
            variaveis.setTimeLastMoving(now);
            variaveis.setOdometer(variaveis.getOdometer() + GpsData.devolveDistanciaEntreDoisPontosSemProjecao(variaveis.getLastLocation(), location));
        } else if (variaveis.isMoving() && now - variaveis.getTimeLastMoving() >= config.GPS_TIME_TO_STOP * 1000L) {
            variaveis.setMoving(false);
        }

        if (variaveis.isMoving() || now - timeLastRecorded >= config.GPS_MAX_TIME_BW_UPDATES_MOVING * 1000L) {
            Static.getVehicleData().getGpsDataList().add(GpsData.gpsDataFromLocation(new GpsData(), location, variaveis.getLastLocation(), now, this));
            VehicleData.save();
            timeLastRecorded = now;
        }

        variaveis.setPastLocation(variaveis.getLastLocation());
        variaveis.setLastLocation(location);
        variaveis.setLastGpsLocation(location);
        Variaveis.save();

        if (restart) {
            restart = false;
            requestUpdates();
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        MainApplication.wakeLockGps(false);
        MainApplication.mServiceInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
