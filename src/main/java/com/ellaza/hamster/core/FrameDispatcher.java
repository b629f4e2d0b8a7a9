/*
 * Holds the latest camera frame and hands it to each detector type once. setFrame replaces the
 * frame and raises one ready flag per consumer. takeFrame clears the caller's flag, so that
 * consumer gets null until the next frame arrives.
 */
package com.ellaza.hamster.core;

class FrameDispatcher{
	private FrameData currentFrame;
	private boolean laneAvailable = false;// 车道线可用
	private boolean vehicleDetectAvailable = false;
	private boolean vehicleTrackAvailable = false;
	private boolean nlaneAvailable = false;

	public synchronized void setFrame(byte[] data){
		currentFrame = new FrameData(this, System.currentTimeMillis(), data);
		vehicleDetectAvailable = true;
		laneAvailable = true;
		vehicleTrackAvailable = true;
		nlaneAvailable = true;
	}

	/**
	 * PVS gets the current frame on every call. NLANE is handed out only while NLDW is enabled,
	 * and its flag stays raised otherwise, so the same frame is still there once it is enabled.
	 */
	FrameData takeFrame(DetectorType type){
		FrameData frameData = null;
		switch(type){
			case VEHICLE_D:
				if(vehicleDetectAvailable ){
					vehicleDetectAvailable = false;
					frameData = currentFrame;
				}
				break;

			case VEHICLE_T:
				if(vehicleTrackAvailable){
					vehicleTrackAvailable = false;
					frameData = currentFrame;
				}
				break;

			case LANE:
				if(laneAvailable){
					laneAvailable = false;
					frameData = currentFrame;
				}
				break;

			case PVS:
				// 每次都返回当前帧
				frameData = currentFrame;
				break;

			case NLANE:
				if(nlaneAvailable){
					if(AdasCore.getInstance().getAdasConfig().isNldwEnable()){
						nlaneAvailable = false;
						frameData = currentFrame;
					}
				}
				break;

			default:
				break;

		}
		return frameData;
	}

	/**
	 * Throws NullPointerException if called before the first setFrame, because currentFrame starts
	 * as null.
	 */
	public byte[] getFrameData(){
		return currentFrame.getData();
	}
}
