/*
 * Checks vehicle results and forward collision warnings 0 and 1 through AdasCore, using dark boxes
 * on a grey road whose width gives the distance. It also checks that results stop at 20 km/h and
 * come as null at 0. The second test checks that a lost front vehicle stays in four more results.
 */
package com.ellaza.hamster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest{
	private final Recorder recorder = new Recorder();
	private final AdasCore core = AdasCore.getInstance();

	@After
	public void release(){
		core.release();
	}

	@Test
	public void vehiclesAheadFromAdasCore() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		core.setSpeed(60);
		// A bare road has no pixel of 30 or less, so no box is found and no type 0 result comes.
		Frames.show(Frames.road(100), 1500);
		assertEquals(0, recorder.results(0).size());

		// 18 m ahead, then 6 m a second later: closing fast
		Frames.show(Frames.box(Frames.road(100), 590, 300, 100, 100), 1500);
		assertEquals(0, recorder.warnings(0) + recorder.warnings(1));
		byte[] near = Frames.box(Frames.road(100), 490, 300, 300, 200);
		Frames.show(near, 1200);
		assertEquals(1, recorder.warnings(0));

		// 6 m ahead at the same speed: under 0.45 s to collision
		Frames.show(near, 1500);
		assertEquals(1, recorder.warnings(1));
		List vehicles = (List) recorder.result(0, true);
		Vehicle front = (Vehicle) vehicles.get(0);
		assertTrue(front.isFront());
		// 1800 / 300 is exactly 6.
		assertEquals(6, front.getDistance(), 0.01);
		assertEquals(VehicleWarnType.RED, front.getWarnType());

		core.setSpeed(20);
		Frames.show(near, 300);
		recorder.clear();
		// At 20 km/h, between track mode 1 and track length 30, no type 0 result comes; at 0 a
		// null one does.
		Frames.show(near, 1200);
		assertEquals(0, recorder.results(0).size());

		core.setSpeed(0);
		Frames.show(near, 1200);
		assertNull(recorder.result(0, false));
	}

	@Test
	public void lostFrontVehicleStaysForFourPasses() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		core.setSpeed(60);
		Frames.show(Frames.box(Frames.road(100), 490, 300, 300, 200), 1500);
		recorder.clear();
		// This box spans columns 100 to 299 and misses the centre column 640, so its vehicle is
		// not front.
		Frames.show(Frames.box(Frames.road(100), 100, 300, 200, 200), 2500);
		int cached = 0;
		for(Object obj : recorder.results(0)){
			List vehicles = (List) obj;
			// A list of two holds the lost front vehicle, kept first, beside the new one.
			if(vehicles.size() == 2){
				assertTrue(((Vehicle) vehicles.get(0)).isFront());
				cached++;
			}
		}
		assertEquals(4, cached);
		List vehicles = (List) recorder.result(0, true);
		assertEquals(1, vehicles.size());
		assertFalse(((Vehicle) vehicles.get(0)).isFront());
	}
}
