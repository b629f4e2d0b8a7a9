/*
 * Runs on the owner's pvsTimer and sets the owner's pvsStarted and pvsSuspended flags. The first
 * frame taken while standing becomes the reference; each later frame is compared with it by the
 * sum of absolute luma differences. A sum above the threshold raises warning 3 and suspends
 * checking. A speed above 1 km/h cancels the timer and clears both flags.
 */
package com.ellaza.hamster.core;

import java.util.Arrays;
import java.util.TimerTask;

/**
 * While the car stands, compares each frame with the first one and raises warning 3 once the
 * view ahead has moved off.
 */
class PvsTimerTask extends TimerTask{
	private static final int LUMA_SIZE = AdasCore.WIDTH * AdasCore.HEIGHT;
	// 平均亮度差阈值
	private static final int MOVED_DIFF = 16;

	final VehicleTrackingThread owner;
	private byte[] reference;

	PvsTimerTask(VehicleTrackingThread owner){
		this.owner = owner;
	}

	@Override
	public void run(){
		if(AdasCore.getInstance().getSpeed() > 1.0f){
			owner.pvsTimer.cancel();
			owner.pvsStarted = false;
			owner.pvsSuspended = false;
			return;
		}
		if(owner.pvsSuspended){
			return;
		}
		byte[] data = owner.detectorDispatcher.takeFrame(DetectorType.PVS).getData();
		if(reference == null){
			// Only the luma plane is kept, so chroma is never compared.
			reference = Arrays.copyOf(data, LUMA_SIZE);
			return;
		}
		long diff = 0;
		for(int i = 0; i < LUMA_SIZE; i++){
			diff += Math.abs((data[i] & 0xff) - (reference[i] & 0xff));
		}
		// The cast keeps the threshold in long: 16 × 921600 = 14745600, a mean of 16 a pixel; a
		// grey of 100 turning to 160 sums 60 × 921600 and passes.
		if(diff > (long) MOVED_DIFF * LUMA_SIZE){
			if(AdasCore.getInstance().getAdasConfig().isFvsEnable()
					&& !AdasCore.getInstance().isRecognizing()
					&& RepeatGuard.getInstance().shouldUpdate(3)){
				AdasCore.getInstance().getCallBack().onWarning(3);
			}
			// This is set even when the switch, calibration or RepeatGuard held the warning back,
			// so no retry follows during this stop.
			owner.pvsSuspended = true;
		}
	}
}
