package com.galvizo.tracker.application;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.galvizo.tracker.data.Variaveis;
import com.galvizo.tracker.service.MainService;
import com.galvizo.tracker.util.Static;

import java.util.List;
import java.util.UUID;

/**
 * Application-wide holder of tracking state; the static helpers below use mInstance, so they are
 * valid only after onCreate has run.
 */
public class MainApplication extends Application {
    public final static String TAG = MainApplication.class.getSimpleName();

    public static MainApplication mInstance;
    public static MainService mServiceInstance;
    private static Intent intentMainService;
    protected static PowerManager mPowerManager;
    public static boolean trackingOn;
    protected static PowerManager.WakeLock wakeLockGps;
    protected static PowerManager.WakeLock wakeLockAccel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the static helpers (preferences, wake lock, start/stop) reach the app
        // through this field.
        mInstance = this;
    }

    /**
     * Uses intentMainService, which toggleState creates, so toggleState must run before this.
     */
    public void start(Context context) {
        Log.d(TAG, "Start");

        // From Android O on, the service must be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentMainService);
        }else{
            context.startService(intentMainService);
        }
    }

    public void stop() {
        Log.d(TAG, "Stop");
        stopService(intentMainService);
    }

    /**
     * A stale or missing last location forces a (re)start even when asked to turn off, so tracking
     * resumes until a fresh fix arrives.
     */
    public static void toggleState(Context appContext, boolean on) {
        // Created once from the application context so the Intent does not hold on to an Activity.
        if(intentMainService == null){
            intentMainService = new Intent(appContext.getApplicationContext(), MainService.class);
        }
        Log.d(TAG, String.format("New state: %s", on ? "on" : "off"));

        // Nothing to do when the state is unchanged and the last fix is recent.
        if (trackingOn == on && !isLastLocationOld())
            return;

        if (!on && !isLastLocationOld()) {
            trackingOn = false;
            mInstance.stop();
        } else {
            trackingOn = true;
            // Device identifiers and the app version are read only while one of them is still
            // missing.
            if(Static.getVariaveis().getImei().isEmpty() || Static.getVariaveis().getIccid().isEmpty() || Static.getVariaveis().getVersao() == 0){
                getImei(appContext);
            }
            mInstance.start(appContext);
        }
    }

    private static boolean isLastLocationOld() {
        boolean res = false;
        // 1000*60*60 = 3,600,000 ms, so a fix older than one hour, or no fix at all, counts as
        // old.
        if(Static.getVariaveis().getLastLocation() == null || Static.getVariaveis().getLastLocation().getTime() < (Static.currentTime()-(1000*60*60))){
            res = true;
        }
        Log.d(TAG, "isLastLocationOld " + res);
        return res;
    }

    /**
     * Fills IMEI, ICCID and app version, retrying until all three are set or 11 passes have run,
     * then saves.
     */
    public static void getImei(Context context){
        Log.d(TAG, "Iniciando MainApplication getImei");
        int i = 0;
        while (!(
            !Static.getVariaveis().getImei().isEmpty() &&
            !Static.getVariaveis().getIccid().isEmpty() &&
            Static.getVariaveis().getVersao() != 0)
        ) {
            i++;
            Log.v(TAG, "getSmartphoneImeiIccid Tentando pegar IMEI e ICCID");

            // Without READ_PHONE_STATE it returns at once and nothing is saved.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // From O on, a UUID derived from ANDROID_ID takes the place of the IMEI; the same
            // ANDROID_ID always yields the same UUID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "getSmartphoneImeiIccid não pode pegar IMEI. Alterando para UUID");
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    Static.getVariaveis().setImei(UUID.nameUUIDFromBytes(android_id.getBytes("utf8")).toString(), context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> infoList = subscriptionManager.getActiveSubscriptionInfoList();

                String iccId = null;
                if(infoList != null) {
                    // With several SIMs, the last non-null entry in the list wins.
                    for (SubscriptionInfo info : infoList) {
                        if (info != null) {
                            iccId = info.getIccId();
                        }
                    }
                }
                // Keep iccid non-null; the checks above call isEmpty() on it
                Static.getVariaveis().setIccid(iccId != null ? iccId : "");
                Log.i(TAG, "getSmartphoneImeiIccid setou Iccid: " + iccId);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Dual-SIM phones use slot 0 so the same IMEI is reported every time.
                    if (telephonyManager.getPhoneCount() == 2) {
                        deviceId = telephonyManager.getDeviceId(0);
                    } else {
                        deviceId = telephonyManager.getDeviceId();
                    }
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
                Static.getVariaveis().setImei(deviceId != null ? deviceId : "", context);
                Log.i(TAG, "getSmartphoneImeiIccid O pegou Iccid: " + Static.getVariaveis().getIccid());
                if (telephonyManager.getSimSerialNumber() != null && !telephonyManager.getSimSerialNumber().isEmpty()) {
                    Static.getVariaveis().setIccid(telephonyManager.getSimSerialNumber());
                    Log.i(TAG, "getSmartphoneImeiIccid O setou Iccid: " + Static.getVariaveis().getIccid());
                }
            }

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                Static.getVariaveis().setVersao(pInfo.versionCode);
                Log.i(TAG, "getSmartphoneImeiIccid pegou versao " + Static.getVariaveis().getVersao());
            } catch (Exception e) {
            }

            // i > 10 caps the loop at 11 passes when a value never becomes available.
            if(i > 10 || (!Static.getVariaveis().getImei().isEmpty() && !Static.getVariaveis().getIccid().isEmpty() && Static.getVariaveis().getVersao() != 0)){
                break;
            }
        }
        Variaveis.save();
    }

    public static void wakeLockGps(boolean useWakeLock) {
        if (useWakeLock) {
            if (mPowerManager == null)
                mPowerManager = (PowerManager) mInstance.getApplicationContext().getSystemService(POWER_SERVICE);
            // Each call creates a new lock; the 10 s timeout (10,000 ms) releases it even if
            // release is never called.
            wakeLockGps = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:GPS");
            wakeLockGps.acquire(10 * 1000L);
        } else {
            if (wakeLockGps != null) {
                if (wakeLockGps.isHeld())
                    wakeLockGps.release();
                wakeLockGps = null;
            }
        }
    }

    public static void putPreferences(String key, String value) {
        // All keys share one private preferences file named after this class.
        final SharedPreferences sharedPreferences = mInstance.getSharedPreferences(MainApplication.class.getSimpleName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, value);
        // apply() writes in the background, so a read made right after sees the new value in
        // memory.
        sharedPreferencesEditor.apply();
        Log.d(TAG, "put getSharedPreferences " + key + " OK!");
    }

    public static String getPreferences(String key) {
        final SharedPreferences sharedPreferences = mInstance.getSharedPreferences(MainApplication.class.getSimpleName(),
            Context.MODE_PRIVATE);
        // Returns null when the key has never been stored.
        String object = sharedPreferences.getString(key, null);
        Log.d(TAG, "get getSharedPreferences " + key + " OK: " + object);
        return object;
    }
}
