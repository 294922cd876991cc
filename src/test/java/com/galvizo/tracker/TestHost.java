package com.galvizo.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.internal.ConfigTracker;
import com.galvizo.tracker.util.Config;
import com.galvizo.tracker.util.Static;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's part in the tests and the start example: a GPS fix from the phone, and the empty static
 * fields of a new process (Robolectric keeps them from one test to the next).
 */
public class TestHost {

    public static void fix(double latitude, double longitude, float speed, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(speed);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        // Delivers the fix; the phone's clock moves on by the shortest time between updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Static.getDadosSistema().getConfigTracker().GPS_MIN_TIME_BW_UPDATES_MOVING));
    }

    public static void newProcess() throws ReflectiveOperationException {
        clear(Static.class, "variaveis");
        clear(Static.class, "vehicleData");
        clear(Config.class, "config");
        Static.getDadosSistema().setConfigTracker(new ConfigTracker());
        MainApplication.trackingOn = false;
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
