/*
 * Checks lane results through AdasCore and through LaneTask.decodeLane directly. It covers the far
 * points, the stored lane that fills in when the lines vanish, a single departure warning and null
 * lanes at 20 km/h. The second test checks where crossing lines meet and how long the stored lane
 * lasts.
 */
package com.ellaza.hamster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.jni.LaneDetecter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaneTaskTest{
	private final Recorder recorder = new Recorder();
	private final AdasCore core = AdasCore.getInstance();

	@After
	public void release(){
		core.release();
	}

	@Test
	public void laneDepartureFromAdasCore() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		core.setSpeed(60);
		Frames.show(Frames.line(Frames.line(Frames.road(100), 400, 560), 880, 720), 500);
		Lane lane = (Lane) recorder.result(2, true);
		// Searching left from column 639, row 700 meets the right edge of the 6 px line at 405.
		assertEquals(new Point(405, 700), lane.getLeftPoints()[0]);
		// Both far points lie on the drawn lines at row 265: 405 + 160 × 435 / 300 = 637 and 880 −
		// 232 = 648.
		assertEquals(new Point(637, 265), lane.getLeftPoints()[1]);
		assertEquals(new Point(648, 265), lane.getRightPoints()[1]);
		// 640 − 405 = 235 and 880 − 640 = 240 both exceed the 150 px departure distance, so the
		// state is 0.
		assertEquals(0, recorder.warnings(2));

		// lines gone: the stored lane stands in
		Frames.show(Frames.road(100), 200);
		recorder.clear();
		Frames.show(Frames.road(100), 300);
		lane = (Lane) recorder.result(2, true);
		assertTrue(lane.available());
		assertEquals(new Point(637, 265), lane.getLeftPoints()[1]);

		// left line near the centre: one warning within 3 s
		recorder.clear();
		// Here the near paint ends at 525, 115 px from the centre, so the state is 1, and
		// RepeatGuard lets only one warning 2 through in 1.5 s.
		Frames.show(Frames.line(Frames.line(Frames.road(100), 520, 600), 880, 720), 1500);
		assertEquals(1, recorder.warnings(2));

		core.setSpeed(20);
		// Results from before clear are dropped, so only results made at the new speed are
		// checked.
		Frames.show(Frames.line(Frames.line(Frames.road(100), 400, 560), 880, 720), 200);
		recorder.clear();
		Frames.show(Frames.line(Frames.line(Frames.road(100), 400, 560), 880, 720), 300);
		// Recorder.result with false fails unless a null lane came, so this checks that lanes are
		// reported as null at 20 km/h.
		assertNull(recorder.result(2, false));
	}

	@Test
	public void gapsFillTwentyOneFramesAndCrossingLinesMeet() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		// init then release leaves AdasCore's speed and callback set; the task below gets its own
		// FrameDispatcher, so only these hand calls decode.
		core.release();
		core.setSpeed(60);
		LaneDetecter detecter = new LaneDetecter(Frames.WIDTH, Frames.HEIGHT);
		LaneTask task = new LaneTask(detecter, new FrameDispatcher(), recorder);
		Lane crossing = task.decodeLane(Frames.line(Frames.line(Frames.road(100), 400, 600), 880, 680), detecter);
		assertEquals(crossing.getLeftPoints()[1], crossing.getRightPoints()[1]);
		assertEquals(new Point(642, 343), crossing.getLeftPoints()[1]);

		byte[] blank = Frames.road(100);
		// The stored lane fills 21 blank frames after the crossing lane; the 22nd comes back
		// unavailable.
		for(int i = 0; i < 21; i++){
			assertTrue(task.decodeLane(blank, detecter).available());
		}
		assertFalse(task.decodeLane(blank, detecter).available());
	}
}
