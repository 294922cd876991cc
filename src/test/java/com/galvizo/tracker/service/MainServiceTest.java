package com.galvizo.tracker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.galvizo.tracker.TestHost;
import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.Variaveis;
import com.galvizo.tracker.data.internal.ConfigTracker;
import com.galvizo.tracker.data.internal.GpsData;
import com.galvizo.tracker.data.internal.VehicleData;
import com.galvizo.tracker.util.Static;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Test
    public void acceptedFixesBecomePendingGpsData() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigTracker config = Static.getDadosSistema().getConfigTracker();
        config.MIN_DATA_SEND = 1000; // ThreadCommServer waits, so the points stay pending
        config.GPS_TIME_TO_STOP = 0; // a slow fix ends moving at once
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        // Loaded before the service starts ThreadCommServer, which would load them too.
        List<GpsData> pending = Static.getVehicleData().getGpsDataList();
        Variaveis variaveis = Static.getVariaveis();
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        assertSame(controller.get(), MainApplication.mServiceInstance);

        TestHost.fix(-23.50, -46.60, 10f, 5f);
        TestHost.fix(-23.90, -46.60, 10f, 80f); // worse than GPS_MIN_ACCURACY: dropped
        TestHost.fix(-23.51, -46.60, 10f, 5f);
        assertEquals(2, pending.size());
        assertTrue(variaveis.isMoving());
        assertEquals(1112, variaveis.getOdometer(), 1);
        assertEquals(-23.50, variaveis.getPastLocation().getLatitude(), 0);
        assertEquals(36, pending.get(1).getSpeed());
        assertEquals(1, pending.get(1).getMoving());
        assertEquals(0.5, Static.gson.toJsonTree(pending.get(1)).getAsJsonObject().get("battery").getAsDouble(), 0);

        // Stopped, and the last point is under GPS_MAX_TIME_BW_UPDATES_MOVING old: nothing recorded.
        TestHost.fix(-23.51, -46.60, 0f, 5f);
        assertFalse(variaveis.isMoving());
        assertEquals(2, pending.size());
        assertEquals(2, Static.gson.fromJson(MainApplication.getPreferences("Tracker-VehicleData"), VehicleData.class).getGpsDataList().size());

        MainService.restart = true;
        TestHost.fix(-23.52, -46.60, 10f, 5f);
        assertFalse(MainService.restart);
        assertEquals(3, pending.size());

        controller.destroy();
        assertNull(MainApplication.mServiceInstance);
    }
}
