/*
 * Shows how an app drives the library. It takes the singleton, inits it with itself as the
 * callback, sets 60 km/h and hands it one synthetic frame every 33 ms for 3 s before releasing it.
 * The callback turns each result into one printed line by its type: points and state for a Lane,
 * count and lane for an NLane, and the first vehicle of a list.
 */
package com.ellaza.hamster.example;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.core.AdasCore;
import com.ellaza.hamster.core.IAdasCallBack;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part: init AdasCore, hand it the speed and camera frames, print what comes back.
 * Run: mvn -B test -Dtest=AdasExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdasExample implements IAdasCallBack{
	private static final int WIDTH = 1280;
	private static final int HEIGHT = 720;

	@Test
	public void drive() throws InterruptedException{
		AdasCore core = AdasCore.getInstance();
		core.init(RuntimeEnvironment.getApplication(), 0, this);
		// 60 km/h is above the track length of 30, so lanes and vehicles are detected.
		core.setSpeed(60);
		byte[] frame = frame();
		long end = System.currentTimeMillis() + 3000;
		while(System.currentTimeMillis() < end){
			core.setFrame(frame);
			// 33 ms is about 30 frames a second.
			Thread.sleep(33);
		}
		// release stops the loops; without it their threads would keep running after the test.
		core.release();
	}

	/**
	 * NV21: a grey road, a dark car 300 px wide ahead (6 m) and three lane lines.
	 */
	private static byte[] frame(){
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, (byte) 100);
		// Rows 300 to 499 and columns 490 to 789 make a 300 px box, which VehicleTracking takes as
		// 1800 / 300 = 6 m.
		for(int y = 300; y < 500; y++){
			Arrays.fill(frame, y * WIDTH + 490, y * WIDTH + 790, (byte) 0);
		}
		// Each pair is {x on row 700, x on row 400}.
		int[][] lines = {{400, 560}, {880, 720}, {1150, 900}};
		for(int y = 300; y < HEIGHT; y++){
			for(int[] line : lines){
				// For {400, 560}, row 300 gives 400 + 160 × 400 / 300 = 613, and row 719 gives 400
				// − 3040 / 300 = 390, since division truncates.
				int x = line[0] + (line[1] - line[0]) * (700 - y) / 300;
				Arrays.fill(frame, y * WIDTH + x, y * WIDTH + x + 6, (byte) 255);
			}
		}
		return frame;
	}

	@Override
	public void onResult(int type, Object result){
		// String.valueOf gives "null" for a null result, so null results print as well.
		String text = String.valueOf(result);
		if(result instanceof Lane){
			Lane lane = (Lane) result;
			text = "left " + Arrays.toString(lane.getLeftPoints()) + " right " + Arrays.toString(lane.getRightPoints())
					+ " state " + lane.getState();
		}else if(result instanceof NLane){
			text = ((NLane) result).getLaneCount() + " lanes, in lane " + ((NLane) result).getCurrent();
		}else if(result instanceof List){
			// Only the first vehicle is shown; the tests expect the front one there.
			Vehicle vehicle = (Vehicle) ((List) result).get(0);
			text = ((List) result).size() + " vehicles, first " + Arrays.toString(vehicle.getRect()) + " at "
					+ vehicle.getDistance() + " m, " + vehicle.getSpeed() + " km/h, front " + vehicle.isFront()
					+ ", " + vehicle.getWarnType();
		}
		System.out.println("result " + type + ": " + text);
	}

	@Override
	public void onWarning(int type){
		System.out.println("warning " + type);
	}
}
