/*
 * Per-thread timestamp. The first read on a thread without an earlier set yields the current time
 * in milliseconds.
 */
package com.ellaza.hamster.core;

class TimestampThreadLocal extends ThreadLocal {
	
	final VehicleTrackingThread owner;

	TimestampThreadLocal(VehicleTrackingThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Long initialValue() {
		return System.currentTimeMillis();
	}
}
