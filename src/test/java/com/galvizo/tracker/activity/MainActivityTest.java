package com.galvizo.tracker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.galvizo.tracker.R;
import com.galvizo.tracker.util.Static;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsIdFromAndroidIdAndAsksForMissingPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String uuid = UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals("IMEI: " + uuid, ((TextView) activity.findViewById(R.id.textImei)).getText().toString());
        assertEquals("Versão: 1", ((TextView) activity.findViewById(R.id.textVersao)).getText().toString());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void changedImeiReloadsOpenScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Static.getVariaveis().setImei("imei-novo", app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("IMEI: imei-novo", ((TextView) activity.findViewById(R.id.textImei)).getText().toString());
    }
}
