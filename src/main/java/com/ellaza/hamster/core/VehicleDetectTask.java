/*
 * Vehicle detection worker with a 1 fps target. It decodes native detections into an int array
 * only when a frame is present and speed is at most AdasCore.getTrackMode() or above
 * AdasCore.getTrackLength(). In all other cases it returns null. Each decode is logged and counted
 * toward the per-second rate that getFps reports.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.jni.ResultDecoder;
import com.ellaza.hamster.jni.VehicleDetecter2;
import com.ellaza.hamster.log.Log;

import java.util.Arrays;

class VehicleDetectTask extends DetectThread{
	private int totalCount;
	private ResultInterceptor resultInterceptor;

	private long fpsStartTime;
	private int frameCount;
	private String fps;

	@Override
	Object detect(byte[] data, ResultDecoder dc){
		return decodeVehicles(data, dc);
	}

	VehicleDetectTask(VehicleDetecter2 detecter, FrameDispatcher detectorDispatcher,
	                         IAdasCallBack callback){
		super(detecter, detectorDispatcher, callback);
		setFps(1f);
	}

	void setResultInterceptor(ResultInterceptor interceptor){
		this.resultInterceptor = interceptor;
	}

	@Override
	DetectorType getType(){
		return DetectorType.VEHICLE_D;
	}

	@Override
	String getThreadName(){
		return "vehicle_Detecter";
	}

	@Override
	ResultInterceptor getInterceptor(){
		return resultInterceptor;
	}

	@Override
	public void run(){
		fpsStartTime = System.currentTimeMillis();
		super.run();
	}

	/**
	 * 解析车辆检测结果
	 *
	 * @return 车辆检测结果
	 */
	int[] decodeVehicles(byte[] data, ResultDecoder dc){
		// Counts every call, including skipped ones, whereas frameCount counts only decodes.
		totalCount++;
		int[] vehicleResult = null;
		if(data != null // 检测原始数据不为null
				&& (AdasCore.getInstance().getSpeed() <= AdasCore.getTrackMode()
						|| AdasCore.getInstance().getSpeed() > AdasCore.getTrackLength())){
			vehicleResult = (int[]) dc.decode(data);
			Log.d("HamsterVehicleDetecterAsyncTask " + Arrays.toString(vehicleResult));
			frameCount++;
			long elapsed = System.currentTimeMillis() - fpsStartTime;
			// For example, 2 decodes over 2000 ms give "1.0".
			if(elapsed >= 1000){
				fps = String.valueOf(frameCount / (elapsed / 1000f));
				fpsStartTime = System.currentTimeMillis();
				frameCount = 0;
			}
		}
		return vehicleResult;
	}

	public int getFrameCount(){
		return frameCount;
	}

	public int getTotalCount(){
		return totalCount;
	}

	public String getFps(){
		return fps;
	}
}
