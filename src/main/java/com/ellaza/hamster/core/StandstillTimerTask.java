/*
 * Runs on the owner's warningTimer and reads its currentVehicle on each tick. It stops the timer
 * and clears warningStarted when the own car moves or the vehicle is lost or no longer front. It
 * also stops once the front vehicle moves or is farther than 8 m, whether or not warning 3 was let
 * through.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.Vehicle;

import java.util.TimerTask;

/**
 * While both cars stand, raises warning 3 when the front vehicle drives off.
 */
class StandstillTimerTask extends TimerTask{
	// 前车距离 m
	static final float NEAR_DISTANCE = 8;

	final VehicleTrackingThread owner;

	StandstillTimerTask(VehicleTrackingThread owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		Vehicle vehicle = owner.currentVehicle;
		if(AdasCore.getInstance().getSpeed() != 0.0f || vehicle == null || !vehicle.isFront()){
			stopWarning();
		}else if(vehicle.getSpeed() > 0 || vehicle.getDistance() > NEAR_DISTANCE){
			if(AdasCore.getInstance().getAdasConfig().isFvsEnable()
					&& !AdasCore.getInstance().isRecognizing()
					&& RepeatGuard.getInstance().shouldUpdate(3)){
				AdasCore.getInstance().getCallBack().onWarning(3);
			}
			stopWarning();
		}
	}

	private void stopWarning(){
		owner.warningTimer.cancel();
		owner.warningStarted = false;
	}
}
