/*
 * Single entry point: it owns the frame dispatcher and the three detection loops, and it holds the
 * speed and the calibration flag that the loops and timer tasks read. init builds one
 * FrameDispatcher and hands it to a lane loop, a lane-count loop and a vehicle loop, then starts
 * all three. setFrame feeds every loop through that dispatcher, and setSpeed also passes the speed
 * on to VehicleTrackerManager. release stops the loops and the tracker, after which init can run
 * again, as the tests do.
 */
package com.ellaza.hamster.core;

import android.content.Context;

import com.ellaza.hamster.jni.LaneDetecter;
import com.ellaza.hamster.jni.VehicleDetecter2;
import com.ellaza.hamster.jni.nnLaneDetecter;

/**
 * The library's start: the app inits it, hands it camera frames and the car's speed, and gets
 * results and warnings through its IAdasCallBack.
 */
public class AdasCore{
	/**
	 * The detectors are built for 1280x720, and PvsTimerTask compares 1280 × 720 = 921600 luma
	 * bytes, so every frame must have this size.
	 */
	static final int WIDTH = 1280;
	static final int HEIGHT = 720;
	private static final AdasCore instance = new AdasCore();

	private final AdasConfig adasConfig = new AdasConfig();
	private Context context;
	private int engine;
	private IAdasCallBack callBack;
	private FrameDispatcher imageBuffer;
	private LaneTask laneTask;
	private NLaneTask nLaneTask;
	private VehicleDetectTask vehicleDetectTask;
	/** km/h */
	private volatile float speed;
	// 正在标定
	private volatile boolean recognizing;

	private AdasCore(){
	}

	public static AdasCore getInstance(){
		return instance;
	}

	/**
	 * Below this speed (km/h) vehicles are tracked while standing.
	 */
	static int getTrackMode(){
		return 1;
	}

	/**
	 * Above this speed (km/h) lanes and vehicles are detected while driving.
	 */
	static int getTrackLength(){
		return 30;
	}

	/**
	 * @param engine the inference engine handed to the vehicle tracker
	 */
	public void init(Context context, int engine, IAdasCallBack callBack){
		this.context = context;
		this.engine = engine;
		this.callBack = callBack;
		imageBuffer = new FrameDispatcher();
		laneTask = new LaneTask(new LaneDetecter(WIDTH, HEIGHT), imageBuffer, callBack);
		nLaneTask = new NLaneTask(new nnLaneDetecter(WIDTH, HEIGHT), imageBuffer, callBack);
		vehicleDetectTask = new VehicleDetectTask(new VehicleDetecter2(WIDTH, HEIGHT), imageBuffer, callBack);
		// Vehicle detections reach the tracker only through this interceptor, which is set before
		// the loop starts.
		vehicleDetectTask.setResultInterceptor(new VehicleFeedInterceptor());
		laneTask.start();
		nLaneTask.start();
		vehicleDetectTask.start();
	}

	/**
	 * A camera frame in NV21: the luma plane comes first.
	 */
	public void setFrame(byte[] data){
		imageBuffer.setFrame(data);
	}

	public void setSpeed(float speed){
		this.speed = speed;
		VehicleTrackerManager.getInstance().setSpeed(speed);
	}

	/**
	 * While set (a calibration runs) no lanes are decoded and no warning is raised.
	 */
	public void setRecognizing(boolean recognizing){
		this.recognizing = recognizing;
	}

	public void release(){
		// stopThread only sets a flag, so each loop ends after its current pass and sleep; release
		// does not wait for that.
		laneTask.stopThread();
		nLaneTask.stopThread();
		vehicleDetectTask.stopThread();
		VehicleTrackerManager.getInstance().release();
	}

	public AdasConfig getAdasConfig(){
		return adasConfig;
	}

	public boolean isRecognizing(){
		return recognizing;
	}

	public float getSpeed(){
		return speed;
	}

	IAdasCallBack getCallBack(){
		return callBack;
	}

	int getEngine(){
		return engine;
	}

	Context getContext(){
		return context;
	}

	FrameDispatcher getImageBuffer(){
		return imageBuffer;
	}
}
