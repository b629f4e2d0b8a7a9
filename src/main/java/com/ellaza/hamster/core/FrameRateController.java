/*
 * Converts a loop's target rate into its interval.
 */
package com.ellaza.hamster.core;

/**
 * Target rate of a detection loop.
 */
class FrameRateController{
	private float fps;

	FrameRateController(float fps){
		this.fps = fps;
	}

	/**
	 * Frame interval in ms.
	 */
	long getInterval(){
		// Truncates: 3 fps gives 333 ms.
		return (long) (1000 / fps);
	}

	void setFps(float fps){
		this.fps = fps;
	}
}
