/*
 * Holds the mutable tuning values for GPS sampling and batched sending, exposed both as public
 * fields and as getter/setter pairs. GpsData reads GPS_DECIMAL_PLACES as a rounding scale for
 * coordinates, and VehicleData reads MAX_DATA_SEND to cap how many samples go into one outgoing
 * batch. Both read the values through the instance returned by
 * Static.getDadosSistema().getConfigTracker(), so a change made through a setter there affects
 * later samples and batches. equals and hashCode both cover exactly the same ten fields.
 */
package com.galvizo.tracker.data.internal;

import java.util.Objects;

public class ConfigTracker {
	public boolean GPS_ALWAYS_TRUE = false;
	/**
	 * The float literal widens to exactly 1000000.0, a scale of 10^6. GpsData multiplies a
	 * coordinate by it, rounds, and divides back, so -23.5505199 becomes -23550519.9, then
	 * -23550520, then -23.55052.
	 */
	public double GPS_DECIMAL_PLACES = 1000000.0f; //Quant de casa decimal p/ o Google Maps
	public float GPS_MIN_ACCURACY = 50.0f;
	public float GPS_MIN_SPEED_ODOMETER = 6f; //km/h para saber se está em movimento >= 6.
	public int GPS_MIN_TIME_BW_UPDATES_MOVING = 1;  //tempo minimo entre atualizações.
	public int GPS_TIME_TO_STOP = 30;  //tempo que leva pra ele marcar isMoving
	public int GPS_MAX_TIME_BW_UPDATES_MOVING = 10;  //tempo de inatividade total.... q dai vai atualizar de novo.
	public long GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; //metros mínimos para considerar um novo ponto GPS.
	public int MIN_DATA_SEND = 1;// Mínimo de dados para enviar.
	/**
	 * cloneToSend copies at most this many samples from the front of the list. A value of zero or
	 * below copies none, so the batch list ends up null.
	 */
	public int MAX_DATA_SEND = 300;// Máximo de dados enviados por vez.

	public boolean isGPS_ALWAYS_TRUE() {
		return GPS_ALWAYS_TRUE;
	}

	public void setGPS_ALWAYS_TRUE(boolean gPS_ALWAYS_TRUE) {
		GPS_ALWAYS_TRUE = gPS_ALWAYS_TRUE;
	}

	public double getGPS_DECIMAL_PLACES() {
		return GPS_DECIMAL_PLACES;
	}

	public void setGPS_DECIMAL_PLACES(double gPS_DECIMAL_PLACES) {
		GPS_DECIMAL_PLACES = gPS_DECIMAL_PLACES;
	}

	public float getGPS_MIN_ACCURACY() {
		return GPS_MIN_ACCURACY;
	}

	public void setGPS_MIN_ACCURACY(float gPS_MIN_ACCURACY) {
		GPS_MIN_ACCURACY = gPS_MIN_ACCURACY;
	}

	public float getGPS_MIN_SPEED_ODOMETER() {
		return GPS_MIN_SPEED_ODOMETER;
	}

	public void setGPS_MIN_SPEED_ODOMETER(float gPS_MIN_SPEED_ODOMETER) {
		GPS_MIN_SPEED_ODOMETER = gPS_MIN_SPEED_ODOMETER;
	}

	public int getGPS_MIN_TIME_BW_UPDATES_MOVING() {
		return GPS_MIN_TIME_BW_UPDATES_MOVING;
	}

	public void setGPS_MIN_TIME_BW_UPDATES_MOVING(int gPS_MIN_TIME_BW_UPDATES_MOVING) {
		GPS_MIN_TIME_BW_UPDATES_MOVING = gPS_MIN_TIME_BW_UPDATES_MOVING;
	}

	public long getGPS_MIN_DISTANCE_CHANGE_FOR_UPDATES() {
		return GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES;
	}

	public void setGPS_MIN_DISTANCE_CHANGE_FOR_UPDATES(long gPS_MIN_DISTANCE_CHANGE_FOR_UPDATES) {
		GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES = gPS_MIN_DISTANCE_CHANGE_FOR_UPDATES;
	}

	public int getMIN_DATA_SEND() {
		return MIN_DATA_SEND;
	}

	public void setMIN_DATA_SEND(int mIN_DATA_SEND) {
		MIN_DATA_SEND = mIN_DATA_SEND;
	}

	public int getMAX_DATA_SEND() {
		return MAX_DATA_SEND;
	}

	public void setMAX_DATA_SEND(int mAX_DATA_SEND) {
		MAX_DATA_SEND = mAX_DATA_SEND;
	}

	public int getGPS_MAX_TIME_BW_UPDATES_MOVING() {
		return GPS_MAX_TIME_BW_UPDATES_MOVING;
	}

	public void setGPS_MAX_TIME_BW_UPDATES_MOVING(int gPS_MAX_TIME_BW_UPDATES_MOVING) {
		GPS_MAX_TIME_BW_UPDATES_MOVING = gPS_MAX_TIME_BW_UPDATES_MOVING;
	}

	public int getGPS_TIME_TO_STOP() {
		return GPS_TIME_TO_STOP;
	}

	public void setGPS_TIME_TO_STOP(int gPS_TIME_TO_STOP) {
		GPS_TIME_TO_STOP = gPS_TIME_TO_STOP;
	}

	/**
	 * Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
	 * ConfigTracker. Double.compare and Float.compare treat NaN as equal to NaN and 0.0 as
	 * different from -0.0, which matches the boxed values hashed in hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ConfigTracker that = (ConfigTracker) o;
		return GPS_ALWAYS_TRUE == that.GPS_ALWAYS_TRUE &&
				Double.compare(that.GPS_DECIMAL_PLACES, GPS_DECIMAL_PLACES) == 0 &&
				Float.compare(that.GPS_MIN_ACCURACY, GPS_MIN_ACCURACY) == 0 &&
				Float.compare(that.GPS_MIN_SPEED_ODOMETER, GPS_MIN_SPEED_ODOMETER) == 0 &&
				GPS_MIN_TIME_BW_UPDATES_MOVING == that.GPS_MIN_TIME_BW_UPDATES_MOVING &&
				GPS_MAX_TIME_BW_UPDATES_MOVING == that.GPS_MAX_TIME_BW_UPDATES_MOVING &&
				GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES == that.GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES &&
				MIN_DATA_SEND == that.MIN_DATA_SEND &&
				MAX_DATA_SEND == that.MAX_DATA_SEND &&
				GPS_TIME_TO_STOP == that.GPS_TIME_TO_STOP;
	}

	@Override
	public int hashCode() {
		// Objects.hash boxes the same ten fields that equals compares, so equal configs hash
		// alike. The fields are mutable, so a setter call after storing an instance in a
		// hash-based collection changes its hash.
		return Objects.hash(GPS_ALWAYS_TRUE, GPS_DECIMAL_PLACES, GPS_MIN_ACCURACY, GPS_MIN_SPEED_ODOMETER, GPS_MIN_TIME_BW_UPDATES_MOVING, GPS_MAX_TIME_BW_UPDATES_MOVING, GPS_MIN_DISTANCE_CHANGE_FOR_UPDATES, MIN_DATA_SEND, MAX_DATA_SEND, GPS_TIME_TO_STOP);
	}
}
