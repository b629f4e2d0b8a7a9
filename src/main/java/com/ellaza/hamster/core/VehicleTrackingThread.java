/*
 * Background loop that tracks vehicles in the dispatcher's frames. It keeps a cached copy of the
 * front vehicle to bridge missed detections, and raises standstill, forward-collision and
 * time-to-collision warnings. Each pass waits for a token in commandQueue, takes a VEHICLE_T
 * frame, tracks it when speed is outside the skip band, and hands non-empty results to the
 * listener. scheduleNext then sleeps to hold the target rate and puts the token back unless
 * paused. The PVS and standstill timer tasks get this thread as owner.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.jni.VehicleTracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * vehicle tracking in background thread
 */
class VehicleTrackingThread extends Thread{

	private long lastTimeMillis = System.currentTimeMillis();
	private int fpsNum;
	private int frameNum;
	private String fps;
	/**
	 * Token queue. The loop blocks in take until resumeThread adds a token, and resumeThread
	 * clears first so at most one token waits.
	 */
	private final ArrayBlockingQueue commandQueue = new ArrayBlockingQueue(2);
	private VehicleTracking tracking;
	private volatile boolean stopped;
	private volatile boolean paused;
	FrameDispatcher detectorDispatcher;
	private FrameRateController frameRateController;
	/**
	 * Copy of the last real front vehicle, flagged as cache. It is substituted when the front
	 * vehicle disappears.
	 */
	private Vehicle cachedVehicle = null;
	Vehicle currentVehicle;
	/**
	 * Counts consecutive passes that used the cache. The cache is used while this is at most 3, so
	 * it can fill in for four passes in a row.
	 */
	private int missCount;
	private ResultInterceptor resultListener;
	Timer pvsTimer;
	Timer warningTimer;
	/**
	 * Set when this loop schedules the standstill or PVS timer, so a running timer is not
	 * scheduled again here.
	 */
	boolean warningStarted;
	boolean pvsStarted;
	boolean pvsSuspended;
	boolean cacheEnabled;
	/** 车辆碰撞警报开关 */
	private boolean collisionWarned = false;
	/**
	 * Start time of the current pass. It is set after each token and read by scheduleNext to
	 * subtract the work time.
	 */
	private ThreadLocal startTimeLocal = new TimestampThreadLocal(this);

	VehicleTrackingThread(String threadName, VehicleTracking tracking, FrameDispatcher detectorDispatcher){
		super(threadName);
		this.tracking = tracking;
		this.detectorDispatcher = detectorDispatcher;
		this.frameRateController = new FrameRateController(8f);
	}

	@Override
	public void run(){
		while(!stopped){
			try{
				// stopThread's interrupt ends this wait or the sleep. The exception is printed,
				// and the loop then re-checks stopped.
				commandQueue.take();//不会为null
				startTimeLocal.set(System.currentTimeMillis());
				// Null when this consumer already took the current frame. That makes scheduleNext
				// retry after a shorter delay.
				FrameData frame = detectorDispatcher.takeFrame(DetectorType.VEHICLE_T);
				if(frame != null && frame.getData() != null
						&& (AdasCore.getInstance().getSpeed() <= AdasCore.getTrackMode()
								|| AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength())){
					List vehicles = tracking.track(frame.getData());
					frameNum++;
					fpsNum++;
					long interval = System.currentTimeMillis() - lastTimeMillis;
					if(interval >= 1000){
						fps = String.valueOf(fpsNum / (interval / 1000f));
						lastTimeMillis = System.currentTimeMillis();
						fpsNum = 0;
					}
					if(vehicles != null && vehicles.size() > 0){
						currentVehicle = (Vehicle) vehicles.get(0);
						// When the top tracked vehicle is not a front vehicle, the cache goes back
						// in at index 0. The exception is when some tracked box covers more than
						// 60% of the cache box; then the cache counts as matched and is dropped.
						if(!currentVehicle.isFront()){
							if(cachedVehicle != null && missCount <= 3){
								// 轨迹跟踪缓存
								// 若没有车辆与缓存的车辆重叠，则补入缓存的车辆；否则丢弃缓存
								boolean exists = false;
								for(Object obj : vehicles){
									Vehicle vehicle = (Vehicle) obj;
									exists = isOverlapping(cachedVehicle.getRect(), vehicle.getRect());
									if(exists){
										break;
									}
								}
								missCount++;
								if(!exists){
									vehicles.add(0, cachedVehicle);
									currentVehicle = cachedVehicle;
								}else{
									missCount = 0;
									cachedVehicle = null;
								}
							}else{
								missCount = 0;
								cachedVehicle = null;
							}
						}else{
							// A real front vehicle refreshes the cache. The copy is created once,
							// flagged as cache, and overwritten by clone on each pass.
							missCount = 0;
								if(cachedVehicle == null){
									cachedVehicle = new Vehicle();
									cachedVehicle.setFront(currentVehicle.isFront());
									cachedVehicle.setCache(true);
								}
								cachedVehicle.clone(currentVehicle);
								currentVehicle.setCache(false);
						}
					}else{
						// With no vehicles at all, the cache also fills in, creating a list if
						// needed. Here an overlap does not reset missCount, and once the allowance
						// is used up the cache stays but is not inserted.
						if(cachedVehicle != null && missCount <= 3){
							boolean exists = false;
							if(vehicles != null){
								for(Object obj : vehicles){
									Vehicle vehicle = (Vehicle) obj;
									exists = isOverlapping(cachedVehicle.getRect(), vehicle.getRect());
									if(exists){
										break;
									}
								}
							}
							missCount++;
							if(vehicles == null){
								vehicles = new ArrayList();
							}
							if(!exists){
								vehicles.add(0, cachedVehicle);
								currentVehicle = cachedVehicle;
							}else{
								cachedVehicle = null;
							}
						}
					}
					// 使用车辆跟踪线程结果判断是否启动PVS检测
					if(AdasCore.getInstance().getSpeed() <= 1.0f
							&& !AdasCore.getInstance().isRecognizing()
							&& !pvsStarted
							&& !pvsSuspended
							&& AdasCore.getInstance().getAdasConfig().isFvsEnable() ){
						// Scheduled when speed is at most 1, no recognition is running, PVS is not
						// suspended and FVS is enabled. PvsTimerTask then runs every 30 ms after a
						// 5 s delay.
						pvsStarted = true;
						pvsTimer = new Timer("tacking-pvs");
						pvsTimer.scheduleAtFixedRate(new PvsTimerTask(this), 5000, 30);
					}
					if(currentVehicle != null
							&& currentVehicle.isFront()
							&& vehicles != null
							&& vehicles.size() > 0){
						if(AdasCore.getInstance().getSpeed() == 0.0f // 本车不动
								&& currentVehicle.getSpeed() == 0.0f // 前车不动
								&& currentVehicle.getDistance() <= StandstillTimerTask.NEAR_DISTANCE // 距离不远
								&& !AdasCore.getInstance().isRecognizing()
								&& !warningStarted){
							// Both vehicles stopped, with the front one within
							// StandstillTimerTask.NEAR_DISTANCE, starts a timer whose task runs
							// every 30 ms after 3 s.
							warningStarted = true;
							warningTimer = new Timer();
							warningTimer.schedule(new StandstillTimerTask(this), 3000, 30);
						}
						// 计算碰撞时间
						if(currentVehicle.available() && !AdasCore.getInstance().isRecognizing() ){
							if ((currentVehicle.getDistance() > 0)
									&&((AdasCore.getInstance().getSpeed() - currentVehicle.getSpeed())>0)) {
								// The 3.6 factor gives seconds when distance is in metres and
								// speeds in km/h. The warning threshold is the closing speed
								// divided by 100, plus 2.2 or 2.0. For example, closing at 36 with
								// distance 20 gives ctime 2.0 against a threshold of 2.36, so the
								// vehicle turns red.
								double threshold = (AdasCore.getInstance().getSpeed() - currentVehicle.getSpeed())/100;
								double ctime = (currentVehicle.getDistance()*3.6/(AdasCore.getInstance().getSpeed() - currentVehicle.getSpeed()));
								if(AdasCore.getInstance().getAdasConfig().isHigtFcwSensitivity()){
									threshold += 2.2f;
									if (threshold  >= ctime) {
										currentVehicle.setWarnType(VehicleWarnType.RED);
										// RepeatGuard channel 0 spaces the sound, but RED is still
										// set on every qualifying pass. The sound also needs FCW
										// enabled and speed above the track length.
										if (RepeatGuard.getInstance().shouldUpdate(0)) {
											if (AdasCore.getInstance().getAdasConfig().isFcwEnable()
													&& !AdasCore.getInstance().isRecognizing()
													&& AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength()) {
												AdasCore.getInstance().getCallBack().onWarning(0);
											}
										}
									}
								}else{
									threshold += 2.0;
									if (threshold >= ctime) {
										currentVehicle.setWarnType(VehicleWarnType.RED);
										if (RepeatGuard.getInstance().shouldUpdate(0)){
											if (AdasCore.getInstance().getAdasConfig().isFcwEnable()
													&& !AdasCore.getInstance().isRecognizing()
													&& AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength()) {
												AdasCore.getInstance().getCallBack().onWarning(0);
											}
										}
									}
								}
							}
							// 车辆碰撞时间(Time To Collision)
							if(currentVehicle.getDistance() != 0
									&& AdasCore.getInstance().getSpeed() != 0){
								currentVehicle.setCollisionTime(
										currentVehicle.getDistance()*3.6f/AdasCore.getInstance().getSpeed());
							}
							// Red when time to collision is at most 0.65 s with high sensitivity
							// or 0.45 s otherwise. collisionWarned limits warning 1 to one attempt
							// per episode, even when RepeatGuard or the enable checks suppress the
							// sound. It rearms when the time rises above the limit or no front
							// vehicle is present.
							if(currentVehicle.getWarnType() != VehicleWarnType.RED){
								if(AdasCore.getInstance().getAdasConfig().isHigtFcwSensitivity()){
									if (currentVehicle.getCollisionTime() - 0.6 <= 0.05) {
										currentVehicle.setWarnType(VehicleWarnType.RED);
										if (!collisionWarned) {
											if (RepeatGuard.getInstance().shouldUpdate(1)) {
												if (AdasCore.getInstance().getAdasConfig().isFcwEnable()
														&& !AdasCore.getInstance().isRecognizing()
														&& AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength()) {
													AdasCore.getInstance().getCallBack().onWarning(1);
												}
											}
											collisionWarned = true;
										}
									} else {
										collisionWarned = false;
									}
								}else{
									if (currentVehicle.getCollisionTime() - 0.4 <= 0.05) {
										currentVehicle.setWarnType(VehicleWarnType.RED);
										if (!collisionWarned) {
											if (RepeatGuard.getInstance().shouldUpdate(1)) {
												if (AdasCore.getInstance().getAdasConfig().isFcwEnable()
														&& !AdasCore.getInstance().isRecognizing()
														&& AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength()) {
													AdasCore.getInstance().getCallBack().onWarning(1);
												}
											}
											collisionWarned = true;
										}
									} else {
										collisionWarned = false;
									}
								}
							}
						}
					}else{
						collisionWarned = false;
					}

					// Only non-empty lists reach the listener, so a pass without vehicles sends
					// nothing to the callback.
					if(resultListener != null && vehicles != null && vehicles.size() > 0){
						resultListener.intercept(vehicles);
					}
				}
				// Runs after every pass, including frames skipped for speed. A non-null frame
				// always waits out the full interval.
				scheduleNext(frame != null);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears before adding, so the queue never holds more than one token and add never throws.
	 */
	public synchronized void resumeThread(){
		this.paused = false;
		commandQueue.clear();
		commandQueue.add(1);
	}

	/**
	 * With the token removed, the loop parks in take once the current pass ends. sleepThenResume
	 * then sees paused and does not refill the queue.
	 */
	public synchronized void pauseThread(){
		this.paused = true;
		commandQueue.clear();
	}

	/**
	 * Without a frame it waits a fifth of the interval. Otherwise it subtracts the pass time: a
	 * 125 ms interval with 40 ms of work sleeps 85 ms, and work longer than the interval sleeps 0.
	 */
	private void scheduleNext(boolean hasData){
		long delay;
		if(!hasData){
			delay = frameRateController.getInterval() / 5;// 如果没有数据，下一次快点
		}else{
			long elapsed = System.currentTimeMillis() - (Long) startTimeLocal.get();
			delay = Math.max(0, frameRateController.getInterval() - elapsed);
		}
		sleepThenResume(delay);
	}

	/**
	 * The paused check and the resume hold the same lock as pauseThread, so a pause made during
	 * the sleep is not undone.
	 */
	private void sleepThenResume(long delay){
		try{
			if(delay > 0){
				sleep(delay);
			}
			synchronized(this){
				if(!paused){
					resumeThread();
				}
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}

	void stopThread(){
		stopped = true;
		// wakes a loop that waits on take() or sleeps
		interrupt();
	}

	void setResultListener(ResultInterceptor resultListener){
		this.resultListener = resultListener;
	}

	/**
	 * The new rate applies from the next scheduleNext call.
	 */
	void setFrameInterval(float fps){
		frameRateController.setFps(fps);
	}

	/**
	 * Rectangles are x, y, width, height, and boxes without positive size never overlap. They
	 * overlap when the shared area exceeds 60% of the smaller box. For example, two 100x100 boxes
	 * at (0,0) and (20,20) share 80x80 = 6400, which is 64%, so the result is true.
	 */
	private boolean isOverlapping(int[] rect1, int[] rect2){
		boolean overlap = false;
		if(rect1[2] > 0 && rect1[3] > 0 && rect2[2] > 0 && rect2[3] > 0){
			int minLeft = Math.min(rect1[0], rect2[0]);
			int maxRight = Math.max(rect1[0] + rect1[2], rect2[0] + rect2[2]);
			int xOverlap = rect1[2] + rect2[2] - (maxRight - minLeft);
			int minTop = Math.min(rect1[1], rect2[1]);
			int maxBottom = Math.max(rect1[1] + rect1[3], rect2[1] + rect2[3]);
			int yOverlap = rect1[3] + rect2[3] - (maxBottom - minTop);
			if (xOverlap > 0 && yOverlap > 0) {
				float overlapArea = xOverlap * yOverlap;
				float minArea = Math.min(rect1[2] * rect1[3], rect2[2] * rect2[3]);
				float overlapPercent = overlapArea / minArea;
				if (overlapPercent > 0.6) { overlap = true; }
			}
		}
		return overlap;
	}

	public boolean isPause(){
		return paused;
	}

	public int getFpsNum(){
		return fpsNum;
	}

	public int getFrameNum(){
		return frameNum;
	}

	public String getFps(){
		return fps;
	}
}
