package com.galvizo.tracker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import com.galvizo.tracker.R;
import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.Variaveis;
import com.galvizo.tracker.util.Static;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: the device identity, the app version and the tracking switch.
 */
public class MainActivity extends Activity {
    private static final String ACTION_CARREGA_TELA = "com.galvizo.tracker.CARREGA_TELA";

    private Switch switchTracking;

    private final BroadcastReceiver carregaTelaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            carregaTela();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        switchTracking = findViewById(R.id.switchTracking);
        registerReceiver(carregaTelaReceiver, new IntentFilter(ACTION_CARREGA_TELA), RECEIVER_NOT_EXPORTED);

        List<String> faltando = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                faltando.add(permission);
            }
        }
        if (!faltando.isEmpty()) {
            requestPermissions(faltando.toArray(new String[0]), 1);
        }
        MainApplication.getImei(this);
        carregaTela();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MainApplication.getImei(this);
        carregaTela();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(carregaTelaReceiver);
        super.onDestroy();
    }

    private void carregaTela() {
        Variaveis variaveis = Static.getVariaveis();
        ((TextView) findViewById(R.id.textImei)).setText(getString(R.string.imei, variaveis.getImei()));
        ((TextView) findViewById(R.id.textIccid)).setText(getString(R.string.iccid, variaveis.getIccid()));
        ((TextView) findViewById(R.id.textVersao)).setText(getString(R.string.versao, variaveis.getVersao()));
        // toggleState may keep tracking on, so the switch shows the state it left.
        switchTracking.setOnCheckedChangeListener(null);
        switchTracking.setChecked(MainApplication.trackingOn);
        switchTracking.setOnCheckedChangeListener((button, checked) -> {
            MainApplication.toggleState(this, checked);
            carregaTela();
        });
    }

    /**
     * Asks the open screen, if any, to reload; the broadcast stays inside the app.
     */
    public static void enviaBroadCastCarregaTela(Context context) {
        context.sendBroadcast(new Intent(ACTION_CARREGA_TELA).setPackage(context.getPackageName()));
    }
}
