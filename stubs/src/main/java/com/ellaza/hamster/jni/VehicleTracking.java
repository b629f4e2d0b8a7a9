// Stand-in for the native vehicle tracker, which can't be had here: it turns the newest detections into vehicles.
package com.ellaza.hamster.jni;

import com.ellaza.hamster.bean.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the newest detections (four ints {x, y, w, h} a vehicle) and tracks them: a car is 1.8 m
 * wide, so its distance is 1800 / w metres, and its speed follows from how that distance changed
 * since the detections before.
 */
public class VehicleTracking{
	private static final float CAR_WIDTH = 1800;

	private final int width;
	private final int height;
	private int engine;
	private String modelDir;
	private int mode;
	private int detectParam;
	private int trackParam;
	/** own speed, km/h */
	private float speed;
	private int[] rects = new int[0];
	private long time;
	private int[] lastRects = new int[0];
	private long lastTime;

	public VehicleTracking(int width, int height){
		this.width = width;
		this.height = height;
	}

	public synchronized void init(int engine, String modelDir, int mode){
		this.engine = engine;
		this.modelDir = modelDir;
		this.mode = mode;
	}

	public synchronized void setDetectParam(int detectParam){
		this.detectParam = detectParam;
	}

	public synchronized void setTrackParam(int trackParam){
		this.trackParam = trackParam;
	}

	public synchronized void setSpeed(float speed){
		this.speed = speed;
	}

	public synchronized void addDetections(int[] rects, byte[] frame){
		updateDetections(rects);
	}

	public synchronized void updateDetections(int[] rects){
		lastRects = this.rects;
		lastTime = time;
		this.rects = rects;
		time = System.currentTimeMillis();
	}

	public synchronized void reset(){
		rects = new int[0];
		lastRects = new int[0];
	}

	/**
	 * A new list with a vehicle for each kept rect, the front one (covering the centre column)
	 * first. At the first detections a vehicle takes the own speed.
	 */
	public synchronized List track(byte[] frame){
		List vehicles = new ArrayList();
		float seconds = (time - lastTime) / 1000f;
		for(int i = 0; i + 3 < rects.length; i += 4){
			int[] rect = Arrays.copyOfRange(rects, i, i + 4);
			float distance = CAR_WIDTH / rect[2];
			float vehicleSpeed = speed;
			if(i + 3 < lastRects.length && seconds > 0){
				vehicleSpeed += (distance - CAR_WIDTH / lastRects[i + 2]) / seconds * 3.6f;
			}
			boolean front = rect[0] <= width / 2 && rect[0] + rect[2] > width / 2;
			Vehicle vehicle = new Vehicle(rect, distance, vehicleSpeed, front);
			if(front){
				vehicles.add(0, vehicle);
			}else{
				vehicles.add(vehicle);
			}
		}
		return vehicles;
	}
}
