package com.galvizo.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.widget.Switch;
import android.widget.TextView;

import com.galvizo.tracker.activity.MainActivity;
import com.galvizo.tracker.service.MainService;
import com.galvizo.tracker.util.Config;
import com.galvizo.tracker.util.Static;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The start example: Robolectric plays the phone (the host's part) and the app runs as its users run it.
 * mvn -q test -Dtest=StartTracker [-Dserver.host=localhost] [-Dserver.port=8015] [-Dfixes=FILE] [-Dfix.seconds=2]
 */
@RunWith(RobolectricTestRunner.class)
public class StartTracker {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The app's own settings point it at the server stand-in.
        Config.getInstance().setSERVER_IP(System.getProperty("server.host", "localhost"));
        Config.getInstance().setSERVER_PORT(System.getProperty("server.port", "8015"));
        Config.save();

        // The phone: permissions, ANDROID_ID, one SIM and the battery state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(List.of(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("89550311000123456789").buildSubscriptionInfo()));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch tracking = activity.findViewById(R.id.switchTracking);
        tracking.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);

        long pause = Long.parseLong(System.getProperty("fix.seconds", "2")) * 1000;
        for (String line : Files.readAllLines(Path.of(System.getProperty("fixes", "src/test/resources/fixes.csv")))) {
            String[] v = line.split(",");
            System.out.println("fix " + line);
            TestHost.fix(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]));
            Thread.sleep(pause);
        }

        for (int i = 0; i < 20 && !Static.getVehicleData().getGpsDataList().isEmpty(); i++) {
            Thread.sleep(500);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.textImei, R.id.textIccid, R.id.textVersao}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        System.out.println("tracking switch: " + (tracking.isChecked() ? "on" : "off"));
        System.out.println("points pending: " + Static.getVehicleData().getGpsDataList().size());
    }
}
