package com.galvizo.tracker.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.data.internal.ConfigTracker;
import com.galvizo.tracker.data.internal.GpsData;
import com.galvizo.tracker.service.MainService;
import com.galvizo.tracker.util.GeraChave;
import com.galvizo.tracker.util.Static;
import com.galvizo.tracker.ws.trafego.Web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadCommServerTest {

    @Test
    public void pendingPointsReachServerAndItsConfigIsApplied() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MainApplication.putPreferences(Static.CONFIG_FILE, "{\"SERVER_IP\":\"localhost\",\"SERVER_PORT\":\"" + port + "\"}");
        Static.getDadosSistema().getConfigTracker().MAX_DATA_SEND = 2;
        List<GpsData> pending = Static.getVehicleData().getGpsDataList();
        for (int i = 0; i < 3; i++) {
            GpsData point = new GpsData();
            point.setLatitude(-23.5 - i);
            pending.add(point);
        }

        ThreadCommServer.start();
        Thread.sleep(1500);
        assertEquals("server down: the points stay", 3, pending.size());
        assertFalse(MainService.restart);
        long attempts = ShadowLog.getLogsForTag("Web").stream().filter(l -> l.msg.startsWith("Erro ao processar metodo sendPost")).count();
        assertTrue("server down: " + attempts + " attempts in 1.5 s", attempts <= 3);

        Path log = Files.createTempFile("tracker-server", ".log");
        Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/tracker-server/TrackerServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            for (int i = 0; i < 60 && !pending.isEmpty(); i++) {
                Thread.sleep(500);
            }
            assertTrue(pending.isEmpty());
            String received = Files.readString(log);
            assertTrue(received, received.contains(": 2 points") && received.contains("lat=-25.5"));
            assertEquals(new ConfigTracker(), Static.getDadosSistema().getConfigTracker());
            assertTrue(MainService.restart);
            assertTrue(Web.sendGet("http://localhost:" + port + "/appTracker/sendData").contains("\"config\""));
        } finally {
            server.destroy();
        }
    }

    @Test
    public void uploadGivesUpOnServerThatNeverAnswers() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread upload = new Thread(() -> Web.sendPost("http://localhost:" + silent.getLocalPort() + "/appTracker/sendData", "{}"));
            upload.start();
            upload.join(45000);
            assertFalse("the upload still waits for a server that never answers", upload.isAlive());
        }
    }

    @Test
    public void keyIsFortyHexDigitsFixedByImei() {
        String key = GeraChave.geraChave("imei-1");
        assertTrue(key, key.matches("[0-9a-f]{40}"));
        assertEquals(key, GeraChave.geraChave("imei-1"));
        assertNotEquals(key, GeraChave.geraChave("imei-2"));
    }
}
