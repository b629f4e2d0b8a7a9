/*
 * Checks warning 3 while the own car stands. A front vehicle that pulls away warns once, and the
 * FVS switch silences that warning. A whole view that changes warns through the luma comparison.
 * The @After turns the switch back on, since AdasConfig lives in the singleton.
 */
package com.ellaza.hamster.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrontVehicleStartTest{
	private final Recorder recorder = new Recorder();
	private final AdasCore core = AdasCore.getInstance();

	@After
	public void release(){
		core.release();
		core.getAdasConfig().setFvsEnable(true);
	}

	private int frontVehicleDrivesOff() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		core.setSpeed(0);
		// A 300 px box is 6 m ahead, then a 150 px box is 12 m ahead, past the 8 m near distance;
		// the two frames differ in 45000 pixels by 100, a sum of 4500000, under the 14745600 luma
		// threshold.
		Frames.show(Frames.box(Frames.road(100), 490, 300, 300, 200), 3500);
		Frames.show(Frames.box(Frames.road(100), 565, 300, 150, 100), 2000);
		return recorder.warnings(3);
	}

	@Test
	public void frontVehicleDrivesOffFromStandstill() throws Exception{
		assertEquals(1, frontVehicleDrivesOff());
	}

	@Test
	public void noWarningWithFvsDisabled() throws Exception{
		core.getAdasConfig().setFvsEnable(false);
		assertEquals(0, frontVehicleDrivesOff());
	}

	@Test
	public void viewAheadMovesOff() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		core.setSpeed(0);
		// Six seconds of the same road keep the luma difference at 0.
		Frames.show(Frames.road(100), 6000);
		assertEquals(0, recorder.warnings(3));
		// Every luma byte moves by 60, well over the mean of 16.
		Frames.show(Frames.road(160), 300);
		assertEquals(1, recorder.warnings(3));
	}
}
