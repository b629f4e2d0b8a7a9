/*
 * Called on the library's detection and timer threads, so an implementation must bear calls from
 * several threads.
 */
package com.ellaza.hamster.core;

/**
 * Handed in by the app. Results: 0 vehicles (a List of Vehicle, or null), 2 a Lane, 5 an NLane
 * (or null). Warnings: 0 and 1 forward collision, 2 lane departure, 3 front vehicle started.
 */
public interface IAdasCallBack{

	void onResult(int type, Object result);

	void onWarning(int type);
}
