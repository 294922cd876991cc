/*
 * Holds the payload of device identity, configuration and GPS samples, stored as Gson JSON in the
 * application preferences under the key NAME. getInstanceInternal loads that JSON, or creates and
 * saves an empty instance when nothing usable is stored. save writes either a given instance or
 * the one held by Static. cloneToSend builds a new instance from the current global identity and
 * configuration, holding at most MAX_DATA_SEND samples taken from this one.
 */
package com.galvizo.tracker.data.internal;

import android.util.Log;

import com.galvizo.tracker.application.MainApplication;
import com.galvizo.tracker.util.GeraChave;
import com.galvizo.tracker.util.Static;

import java.util.ArrayList;
import java.util.List;

public class VehicleData {
	/**
	 * Used as the preferences key for the stored JSON, so renaming it leaves previously saved data
	 * unread.
	 */
	private static String NAME = "Tracker-VehicleData";
	private static String TAG = "VehicleData";
	private String imei = "";
	private int versao;
	private String iccid = "";
	private String key = "";
	private ConfigTracker config;
	private List<GpsData> gpsDataList = new ArrayList<GpsData>();

	public VehicleData() {

	}

	public VehicleData(String imei, String key, String iccid, int versao, ConfigTracker config) {
		super();
		this.imei = imei;
		this.key = key;
		this.iccid = iccid;
		this.versao = versao;
		this.config = config;
	}

	/**
	 * Parse failures, including Errors, are only logged and then treated as if nothing were
	 * stored.
	 */
	public static VehicleData getInstanceInternal(){
		Log.d(TAG, "getInstanceInternal");
		VehicleData vehicleData = null;

		String json = MainApplication.getPreferences(NAME);
		if(json != null && !json.isEmpty()) {
			try {
				Log.d(TAG, "VehicleData LOAD getInstanceInternal getPreferences");
				vehicleData = Static.gson.fromJson(json, VehicleData.class);
			}
			catch (RuntimeException rte) {
				Log.d(TAG, "VehicleData LOAD getInstanceInternal getPreferences Exception");
				rte.printStackTrace();
			}
			catch (Exception e) {
				Log.d(TAG, "VehicleData LOAD getInstanceInternal getPreferences Exception");
				e.printStackTrace();
			}
			catch (Error err) {
				Log.d(TAG, "VehicleData LOAD getInstanceInternal getPreferences ERROR");
				err.printStackTrace();
			}
		}

		//se nulo ou inválido, cria um novo e salva.
		if(vehicleData == null) {
			Log.w(TAG, "VehicleData LOAD Erro ao carregar Variaveis.");
			vehicleData = new VehicleData();
			// Saving the fresh default at once means the next load finds a stored record.
			VehicleData.save(vehicleData);
		}

		Log.v(TAG, "VehicleData LOAD return...");
		return vehicleData;
	}

	public static void save() {
		save(null);
	}

	public static void save(VehicleData vehicleDataParam) {
		// A null argument saves the instance held by Static.getVehicleData(). Failures to
		// serialize or store are only logged.
		VehicleData vehicleData = (vehicleDataParam == null) ? Static.getVehicleData() : vehicleDataParam;
		try {
			MainApplication.putPreferences(NAME, Static.gson.toJson(vehicleData));
			Log.v(TAG, "VehicleData SAVE - Save OK");
		}
		catch(Exception e) {
			Log.w(TAG, "VehicleData SAVE: Erro ao salvar arquivo Variaveis: " + e.getMessage());
		}
	}

	/**
	 * imei, key, iccid, versao and config come from global state, not from this instance. The key
	 * is generated from the IMEI.
	 */
	public VehicleData cloneToSend() {
		VehicleData vehicleData = new VehicleData(Static.getVariaveis().getImei(),
				GeraChave.geraChave(Static.getVariaveis().getImei()),
				Static.getVariaveis().getIccid(),
				Static.getVariaveis().getVersao(),
				Static.getDadosSistema().getConfigTracker());

		int count = gpsDataList.size();
		if(count > Static.getDadosSistema().getConfigTracker().MAX_DATA_SEND) {
			count = Static.getDadosSistema().getConfigTracker().MAX_DATA_SEND;
		}
		// Copies the first count samples by reference, without changing this list: with 450 stored
		// and a cap of 300, entries 0 to 299 are added.
		for (int i = 0; i < count; ++i) {
			vehicleData.getGpsDataList().add(gpsDataList.get(i));
		}
		if(vehicleData.getGpsDataList().size() == 0) {
			// An empty batch is sent as a null list, which the log line prints as "-".
			vehicleData.setGpsDataList(null);
		}

		Log.d(TAG, "Enviando dados " + (vehicleData.getGpsDataList() == null ? "-" : "" + vehicleData.getGpsDataList().size()));
		return vehicleData;
	}

	public List<GpsData> getGpsDataList() {
		return gpsDataList;
	}

	public void setGpsDataList(List<GpsData> gpsDataList) {
		this.gpsDataList = gpsDataList;
	}
}
