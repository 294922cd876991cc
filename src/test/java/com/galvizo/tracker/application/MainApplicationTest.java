package com.galvizo.tracker.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.widget.Switch;

import com.galvizo.tracker.R;
import com.galvizo.tracker.TestHost;
import com.galvizo.tracker.activity.MainActivity;
import com.galvizo.tracker.service.MainService;
import com.galvizo.tracker.util.Static;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestHost.newProcess();
    }

    @Test
    public void switchStartsServiceInForegroundAndOffWithFreshFixStopsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch tracking = activity.findViewById(R.id.switchTracking);

        tracking.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        MainService service = Robolectric.buildService(MainService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        TestHost.fix(-23.5, -46.6, 0f, 5f);
        tracking.performClick();

        assertFalse(MainApplication.trackingOn);
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void offWithOldFixKeepsTracking() {
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setTime(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        Static.getVariaveis().setLastLocation(old);

        MainApplication.toggleState(app, false);

        assertTrue(MainApplication.trackingOn);
        assertNotNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void getImeiReadsIdentityOnlyWithPermission() throws ReflectiveOperationException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8955001").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("8955002").buildSubscriptionInfo()));

        MainApplication.getImei(app);
        assertEquals("", Static.getVariaveis().getImei());
        assertEquals("", Static.getVariaveis().getIccid());
        assertEquals(0, Static.getVariaveis().getVersao());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainApplication.getImei(app);
        TestHost.newProcess();

        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString(), Static.getVariaveis().getImei());
        assertEquals("8955002", Static.getVariaveis().getIccid());
        assertEquals(1, Static.getVariaveis().getVersao());
    }
}
