/*
 * Plain HTTP client for the tracker server. sendData builds the base URL from Config, serializes
 * the vehicle data to JSON, posts it through sendPost to the sendData endpoint and parses the
 * reply into a TrafegoResponseWS. sendGet and sendPost read responses the same way and return null
 * instead of throwing, so callers detect failure by a null result.
 */
package com.galvizo.tracker.ws.trafego;

import android.util.Log;

import com.galvizo.tracker.data.internal.VehicleData;
import com.galvizo.tracker.util.Config;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class Web {

    private static String TAG = "Web";

    public static TrafegoResponseWS sendData(VehicleData vehicleData) {
        try {
            Log.v(TAG, "Entrou no evento sendData");
            String sURL = "http://" + Config.getInstance().getSERVER_IP() + ":" + Config.getInstance().getSERVER_PORT() + "/" + Config.getInstance().getSERVER_URL() + "/";
            String raw = sendPost(sURL + "sendData", new Gson().toJson(vehicleData));
            if (raw != null) {
                return new Gson().fromJson(raw, TrafegoResponseWS.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao processar metodo sendData: " + e.getMessage());
        }
        return null;
    }

    public static String sendGet(String urlRaw) {
        // Only spaces are escaped; other characters in the URL pass through unchanged.
        String url = urlRaw.replaceAll(" ", "%20");
        try {
            Log.d(TAG, "Enviando request GET: " + url);
            URL link = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) link.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            // getInputStream throws for HTTP error statuses of 400 and up, which reaches the catch
            // and yields null.
            InputStream is = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String lineRaw;
            // readLine drops line terminators, so every line is followed by '\r'; e.g. a two-line
            // body "a\nb" comes back as "a\rb\r".
            while ((lineRaw = reader.readLine()) != null) {
                sb.append(lineRaw);
                sb.append('\r');
            }
            reader.close();
            String response = sb.toString();
            Log.d(TAG, "Retorno: " + response);
            return response;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao processar metodo sendGet: " + e.getMessage());
        }
        return null;
    }

    public static String sendPost(String urlRaw, String texto) {
        String url = urlRaw.replaceAll(" ", "%20");
        try {
            Log.d(TAG, "Enviando request POST: " + url);
            URL link = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) link.openConnection();
            conn.setRequestProperty("accept-charset", "UTF-8");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded; charset=utf-8");
            // Announces the gzip body written below; the server must decompress it before it can
            // read the JSON.
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Request body is sent gzip-compressed
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(conn.getOutputStream()), "UTF-8"));
            writer.write(texto);
            writer.flush();
            // Closing the writer finishes the gzip stream and writes its trailer, so this must
            // happen before the response is read.
            writer.close();

            // The response is joined line by line with '\r', the same way as in sendGet.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String lineRaw;
            while ((lineRaw = reader.readLine()) != null) {
                sb.append(lineRaw);
                sb.append('\r');
            }
            reader.close();
            String response = sb.toString();
            Log.d(TAG, "Retorno: " + response);
            return response;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao processar metodo sendPost: " + e.getMessage());
        }
        return null;
    }
}
