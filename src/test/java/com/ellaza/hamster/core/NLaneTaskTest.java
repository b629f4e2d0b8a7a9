/*
 * Checks lane-count results through AdasCore and through NLaneTask.decodeLane, using frames whose
 * lines stand at set x values on the near row. Through AdasCore, two lanes give NLane(2, 2), a
 * bare road gives a null result and the nldw switch stops type 5 results altogether. Driven by
 * hand, ten decodes report once, with the most frequent count.
 */
package com.ellaza.hamster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.jni.nnLaneDetecter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NLaneTaskTest{
	private final Recorder recorder = new Recorder();
	private final AdasCore core = AdasCore.getInstance();
	// two lanes, the car in the right one
	private final byte[] twoLanes = Frames.line(Frames.line(Frames.line(Frames.road(100), 300, 500), 500, 600), 900, 700);

	@After
	public void release(){
		core.release();
		core.getAdasConfig().setNldwEnable(true);
	}

	@Test
	public void laneCountFromAdasCore() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		core.setSpeed(60);
		Frames.show(twoLanes, 1500);
		// Lines at 300, 500 and 900 on row 700 put the centre column 640 between the second and
		// third line.
		assertEquals(new NLane(2, 2), recorder.result(5, true));

		Frames.show(Frames.road(100), 1500);
		assertNull(recorder.result(5, false));

		core.getAdasConfig().setNldwEnable(false);
		// Results from before clear are dropped, so only those made with the switch off are
		// counted.
		Frames.show(twoLanes, 200);
		recorder.clear();
		Frames.show(twoLanes, 1200);
		assertEquals(0, recorder.results(5).size());
	}

	@Test
	public void everyTenthResultReportsTheMostFrequent() throws Exception{
		core.init(RuntimeEnvironment.getApplication(), 0, recorder);
		// As in LaneTaskTest, this leaves AdasCore set up while the task below works on its own
		// FrameDispatcher.
		core.release();
		nnLaneDetecter detecter = new nnLaneDetecter(Frames.WIDTH, Frames.HEIGHT);
		NLaneTask task = new NLaneTask(detecter, new FrameDispatcher(), recorder);
		byte[] threeLanes = Frames.line(Frames.line(Frames.line(Frames.line(Frames.road(100), 300, 500), 700, 650), 900, 700), 1100, 800);
		recorder.clear();
		// A B A B A B A B A A: no three in a row agree, A is the most frequent
		for(int i = 0; i < 10; i++){
			// i = 1, 3, 5 and 7 take threeLanes; the six other passes take twoLanes.
			task.decodeLane(i % 2 == 1 && i < 8 ? threeLanes : twoLanes, detecter);
		}
		// Ten decodes produce exactly one type 5 result.
		assertEquals(1, recorder.results(5).size());
		assertEquals(new NLane(2, 2), recorder.result(5, true));
	}
}
