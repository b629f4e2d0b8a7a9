/*
 * Feeds each non-null detection, cast to int[], to VehicleTrackerManager and returns it unchanged.
 */
package com.ellaza.hamster.core;

/**
 * Hands each vehicle detection (int[] rects) on to the tracker.
 */
class VehicleFeedInterceptor implements ResultInterceptor{

	@Override
	public Object intercept(Object result){
		if(result != null){
			VehicleTrackerManager.getInstance().feed((int[]) result);
		}
		return result;
	}
}
