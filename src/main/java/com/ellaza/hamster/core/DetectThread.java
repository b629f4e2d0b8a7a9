/*
 * Base of the detection loops. Each pass takes the newest frame for getType() from the shared
 * FrameDispatcher, runs the subclass's detect with the decoder and passes the result to
 * getInterceptor() when there is one. It then sleeps out the rest of the interval, so passes start
 * at most at the set rate, until stopThread sets the flag.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.jni.ResultDecoder;

/**
 * Detection loop: takes the frame of its type, decodes it and hands the result to its
 * interceptor, at the rate set by setFps.
 */
abstract class DetectThread extends Thread{
	private final ResultDecoder detecter;
	private final FrameDispatcher detectorDispatcher;
	private final IAdasCallBack callback;
	private final FrameRateController frameRateController = new FrameRateController(1f);
	private volatile boolean stopped;

	DetectThread(ResultDecoder detecter, FrameDispatcher detectorDispatcher, IAdasCallBack callback){
		this.detecter = detecter;
		this.detectorDispatcher = detectorDispatcher;
		this.callback = callback;
		// getThreadName is called from this constructor, before the subclass's own fields are set,
		// so its result must not depend on them.
		setName(getThreadName());
	}

	abstract Object detect(byte[] data, ResultDecoder dc);

	abstract DetectorType getType();

	abstract String getThreadName();

	abstract ResultInterceptor getInterceptor();

	void setFps(float fps){
		frameRateController.setFps(fps);
	}

	@Override
	public void run(){
		while(!stopped){
			long start = System.currentTimeMillis();
			FrameData frame = detectorDispatcher.takeFrame(getType());
			long delay;
			if(frame != null){
				Object result = detect(frame.getData(), detecter);
				if(getInterceptor() != null){
					getInterceptor().intercept(result);
				}
				// At 10 fps, a 30 ms pass sleeps 70 ms; a pass longer than the interval gives a
				// delay of 0 or less, and then there is no sleep.
				delay = frameRateController.getInterval() - (System.currentTimeMillis() - start);
			}else{
				// 没有数据，下一次快点
				delay = frameRateController.getInterval() / 5;
			}
			try{
				if(delay > 0){
					sleep(delay);
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}

	void stopThread(){
		stopped = true;
	}
}
