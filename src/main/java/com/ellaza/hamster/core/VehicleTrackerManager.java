/*
 * Owns the native vehicle tracker and its background thread. The first feed after construction or
 * release creates, configures and starts both. Every feed then passes the detection rectangles and
 * the current frame bytes to the tracker. setSpeed stores the speed read by
 * VehicleResultInterceptor and forwards it to any live tracker.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.jni.VehicleTracking;

class VehicleTrackerManager{
	private boolean started;
	public float speed;
	private VehicleTracking tracking;
	private VehicleTrackingThread trackingThread;
	public static VehicleTrackerManager getInstance(){
		return VehicleTrackerHolder.instance;
	}
	/**
	 * started is set only after the first submit, so if setup throws, the next feed tries to
	 * create the tracker again.
	 */
	synchronized void feed(int[] rects){
		if(!started){
			tracking = new VehicleTracking(AdasCore.WIDTH, AdasCore.HEIGHT);
			tracking.init(AdasCore.getInstance().getEngine(),
					AdasCore.getInstance().getContext().getFilesDir().getAbsolutePath() , 0);
			tracking.setDetectParam(4);
			tracking.setTrackParam(4);
			tracking.setSpeed(speed);
			trackingThread = new VehicleTrackingThread("VehicleTrackingTask", tracking, AdasCore.getInstance().getImageBuffer());
			trackingThread.setName("VehicleTrackingTask0");
			trackingThread.setResultListener(new VehicleResultInterceptor(this));
			// Queues the first token before start, so the loop's first take returns at once.
			trackingThread.resumeThread();
			trackingThread.setDaemon(true);
			trackingThread.start();
		}
		submitDetections(rects);
		started = true;
	}
	private void submitDetections(int[] rects){
		tracking.addDetections(rects, AdasCore.getInstance().getImageBuffer().getFrameData());
	}

	public void updateVehicles(int[] rects){
		if(tracking != null){
			tracking.updateDetections(rects);
		}
	}
	void reset(){
		if(tracking != null){
			tracking.reset();
		}
	}

	void setSpeed(float speed){
		this.speed = speed;
		if(tracking != null){
			tracking.setSpeed(speed);
		}
	}

	public VehicleTrackingThread getTrackingThread(){
		return trackingThread;
	}

	/**
	 * stopThread sets a flag and wakes the loop, which then exits. The next feed starts a new
	 * tracker and thread.
	 */
	void release(){
		// Clearing started first makes the next feed build a new tracker instead of feeding the
		// reset one.
		started = false;
		if(tracking != null){
			tracking.reset();
		}
		if(trackingThread != null){
			trackingThread.stopThread();
		}
	}
}
