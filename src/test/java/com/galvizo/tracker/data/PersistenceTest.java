package com.galvizo.tracker.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.galvizo.tracker.TestHost;
import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.internal.GpsData;
import com.galvizo.tracker.data.internal.VehicleData;
import com.galvizo.tracker.util.Config;
import com.galvizo.tracker.util.Static;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestHost.newProcess();
    }

    @Test
    public void stateIsFoundAgainAfterRestart() throws ReflectiveOperationException {
        Location location = location(-23.5505199, -46.6333094);
        location.setTime(1765000000000L);
        location.setAccuracy(7f);
        Static.getVariaveis().setLastLocation(location);
        Static.getVariaveis().setOdometer(1234.5);
        Variaveis.save();
        GpsData point = new GpsData();
        point.setLatitude(-23.55052);
        Static.getVehicleData().getGpsDataList().add(point);
        VehicleData.save();

        TestHost.newProcess();

        Location back = Static.getVariaveis().getLastLocation();
        assertEquals(-23.5505199, back.getLatitude(), 0);
        assertEquals(1765000000000L, back.getTime());
        assertEquals(7f, back.getAccuracy(), 0);
        assertEquals(1234.5, Static.getVariaveis().getOdometer(), 0);
        assertEquals(-23.55052, Static.getVehicleData().getGpsDataList().get(0).getLatitude(), 0);
    }

    @Test
    public void brokenJsonGivesDefaultsSavedAtOnce() {
        MainApplication.putPreferences("Tracker-Variaveis", "{\"imei\":");
        MainApplication.putPreferences("Tracker-VehicleData", "[1,");
        MainApplication.putPreferences(Static.CONFIG_FILE, "{\"SERVER_PORT\":");

        assertEquals("", Static.getVariaveis().getImei());
        assertTrue(Static.getVehicleData().getGpsDataList().isEmpty());
        assertEquals("tracker-server.example", Config.getInstance().getSERVER_IP());
        assertEquals("8015", Config.getInstance().getSERVER_PORT());
        assertEquals("", Static.gson.fromJson(MainApplication.getPreferences("Tracker-Variaveis"), Variaveis.class).getImei());
        assertTrue(Static.gson.fromJson(MainApplication.getPreferences("Tracker-VehicleData"), VehicleData.class).getGpsDataList().isEmpty());
    }

    @Test
    public void gpsDataRoundsAndMeasures() {
        Location fix = location(-23.55051994, -46.63330812);
        fix.setSpeed(1.9f);
        fix.setAccuracy(23f);

        GpsData data = GpsData.gpsDataFromLocation(new GpsData(), fix, null, 1000L, RuntimeEnvironment.getApplication());

        assertEquals(-23.55052, data.getLatitude(), 0);
        assertEquals(-46.633308, data.getLongitude(), 0);
        assertEquals(6, data.getSpeed());
        assertEquals(4, data.getHdop());
        assertEquals(111195, GpsData.devolveDistanciaEntreDoisPontosSemProjecao(location(0, 0), location(1, 0)), 1);
        assertEquals(0, GpsData.devolveDistanciaEntreDoisPontosSemProjecao(fix, fix), 0);
        assertEquals(0, GpsData.devolveDistanciaEntreDoisPontosSemProjecao(null, fix), 0);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
