/*
 * Represents one GPS sample, along with static helpers that fill it and measure distances.
 * gpsDataFromLocation writes into a caller-supplied instance, pulling values from an Android
 * Location, the shared configuration and state in Static, and the sticky battery broadcast.
 * devolveDistanciaEntreDoisPontosSemProjecao computes the great-circle distance in meters between
 * two Locations on a spherical Earth. One static SimpleDateFormat, replaceable through its setter,
 * formats the timestring of every sample.
 */
package com.galvizo.tracker.data.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;

import com.galvizo.tracker.util.Static;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GpsData {
    /**
     * A single formatter is shared by every call. SimpleDateFormat keeps internal state while
     * formatting, so callers on several threads must coordinate its use.
     */
    public static SimpleDateFormat sdfDataCompleta = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
    private long time;//millis
    private String timestring;
    private double latitude;
    private double longitude;
    private int speed;
    private int direction;
    private int moving;
    private int accuracy;
    private int hdop;
    private int altitude;
    private double odometer;
    private long timeGps;
    private long timeSys;
    /**
     * Holds the battery fraction: level 57 with scale 100 gives 0.57.
     */
    private float battery; //level / scale
    private int batteryStatus;
    private int chargerType;

    /**
     * Mutates and returns the passed-in data object, so data must not be null. When location is
     * null, only battery, odometer and timeSys are refreshed, and every other field keeps its
     * previous value.
     */
    public static GpsData gpsDataFromLocation(GpsData data, Location location, Location lastLocation, long timeMillis, Context context) {
        if (location != null) {
            data.setAccuracy((int) location.getAccuracy());
            // The accuracy is cast to int before the integer division, so an accuracy of 23.7
            // gives 23 and then 4.
            data.setHdop((int) location.getAccuracy() / 5);
            data.setAltitude((int) location.getAltitude());
            data.setDirection((int) location.getBearing());

            data.setLatitude(Math.round(location.getLatitude() * Static.getDadosSistema().getConfigTracker().GPS_DECIMAL_PLACES)
                    / Static.getDadosSistema().getConfigTracker().GPS_DECIMAL_PLACES);
            data.setLongitude(Math.round(location.getLongitude() * Static.getDadosSistema().getConfigTracker().GPS_DECIMAL_PLACES)
                    / Static.getDadosSistema().getConfigTracker().GPS_DECIMAL_PLACES);
            // The result is truncated, not rounded: 5 m/s gives 18, and 1.9 m/s gives 6.84, stored
            // as 6.
            data.setSpeed((int) (location.getSpeed() * 3.6f)); //metros por segundo pra kilometro por hora
            data.setTimeGps(location.getTime());
            // time is the caller's timeMillis shifted by the stored GPS-to-internal-clock offset.
            // timeGps keeps the raw fix time, and timeSys keeps the unshifted timeMillis.
            data.setTime(Static.getVariaveis().getTimeDifferenceGpsInternalClock() + timeMillis);
            data.setTimestring(sdfDataCompleta.format(new Date(data.getTime())));
            data.setMoving((Static.getVariaveis().isMoving()) ? 1 : 0);
        }

        try {
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without keeping a registration. Any failure, including a null intent, is swallowed,
            // and the three battery fields keep their old values.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The level is cast to float before dividing, so the result is a fraction rather than
            // an integer quotient.
            data.battery = (float) batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            data.batteryStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            data.chargerType = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        } catch (Exception e) {;}

        // The odometer is taken from shared state even when location is null. Math.round drops the
        // fraction before the value is stored back as a double.
        data.setOdometer(Math.round(Static.getVariaveis().getOdometer()));
        data.setTimeSys(timeMillis);
        return data;
    }

    //A finalidade é apenas saber a distancia entre dois pontos, em metros.
    public static double devolveDistanciaEntreDoisPontosSemProjecao(Location locationA, Location locationB) {
        // Returns 0 when either Location is null, when both points are identical, or when the
        // result is not positive. Otherwise it applies the spherical law of cosines on colatitudes
        // with a mean radius of 6371.004 km converted to meters.
        if(locationA != null && locationB != null) {
            double nDistancia = 0D;
            double lat1 = locationA.getLatitude();
            double lng1 = locationA.getLongitude();
            double lat2 = locationB.getLatitude();
            double lng2 = locationB.getLongitude();

            // Identical coordinates skip the trigonometry and fall through to return 0.
            if(lat1 != lat2 || lng1 != lng2) {
                // colatitudes em radianos
                double colat1 = (90.0 - lat1) * Math.PI / 180.0;
                try {
                    double colat2 = (90.0 - lat2) * Math.PI / 180.0;
                    // Adding 360 to both longitudes cancels out in the difference, and the abs
                    // makes no difference because cosine is even. Two points one degree apart on
                    // the same meridian give acos(cos 1°) ≈ 0.0174533 rad, which times 6371004 is
                    // about 111195 m.
                    nDistancia = Math.acos(Math.cos(colat1) * Math.cos(colat2)
                            + Math.sin(colat1) * Math.sin(colat2)
                            * Math.cos(Math.abs((lng1 + 360.0) * Math.PI / 180.0 - (lng2 + 360.0) * Math.PI / 180.0)))
                            * 6371.004 * 1000.0;
                } catch (Exception ex) {
                    return 0D;
                }
            }

            // If rounding pushes the acos argument just past 1, the result is NaN. NaN fails this
            // test like 0 does, so both return 0.
            if (nDistancia > 0) {
                return nDistancia;
            }
        }
        return 0D;
    }

    public static SimpleDateFormat getSdfDataCompleta() {
        return sdfDataCompleta;
    }

    /**
     * Replacing the formatter changes the timestring format for every later call of
     * gpsDataFromLocation.
     */
    public static void setSdfDataCompleta(SimpleDateFormat sdfDataCompleta) {
        GpsData.sdfDataCompleta = sdfDataCompleta;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimestring() {
        return timestring;
    }

    public void setTimestring(String timestring) {
        this.timestring = timestring;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getOdometer() {
        return odometer;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getMoving() {
        return moving;
    }

    public void setMoving(int moving) {
        this.moving = moving;
    }

    public int getHdop() {
        return hdop;
    }

    public void setHdop(int hdop) {
        this.hdop = hdop;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public long getTimeGps() {
        return timeGps;
    }

    public void setTimeGps(long timeGps) {
        this.timeGps = timeGps;
    }

    public long getTimeSys() {
        return timeSys;
    }

    public void setTimeSys(long timeSys) {
        this.timeSys = timeSys;
    }
}
