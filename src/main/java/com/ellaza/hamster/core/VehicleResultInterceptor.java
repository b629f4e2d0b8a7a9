/*
 * Forwards tracked vehicles to the callback as result type 0. It sends null instead while
 * recognizing or while the tracker's speed is below AdasCore.getTrackLength(). The list itself is
 * returned unchanged.
 */
package com.ellaza.hamster.core;

import java.util.List;

class VehicleResultInterceptor implements ResultInterceptor {
	final VehicleTrackerManager tracker;

	VehicleResultInterceptor(VehicleTrackerManager tracker) {
		this.tracker = tracker;
	}

	@Override
	public Object intercept(Object result) {
		return onVehicles((List) result);
	}
	public List onVehicles(List vehicles){
		List shown = vehicles;
		if(AdasCore.getInstance().isRecognizing()
				|| tracker.speed < AdasCore.getTrackLength()){
			shown = null;
		}
		AdasCore.getInstance().getCallBack().onResult(0, shown);

		return vehicles;
	}
}
