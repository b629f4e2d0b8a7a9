/*
 * Process-wide limit shared by every caller, so warning 3 from PvsTimerTask and from
 * StandstillTimerTask counts as one type.
 */
package com.ellaza.hamster.core;

/**
 * Lets each warning type (0 to 3) through at most once within 3 s.
 */
class RepeatGuard{
	private static final long INTERVAL = 3000;
	private static final RepeatGuard instance = new RepeatGuard();
	private final long[] lastTimes = new long[4];

	static RepeatGuard getInstance(){
		return instance;
	}

	/**
	 * True, and the time noted, when the type was not let through within the last 3 s.
	 */
	synchronized boolean shouldUpdate(int type){
		long now = System.currentTimeMillis();
		// lastTimes start at 0, so each type's first call passes; a type outside 0 to 3 throws.
		if(now - lastTimes[type] < INTERVAL){
			return false;
		}
		lastTimes[type] = now;
		return true;
	}
}
