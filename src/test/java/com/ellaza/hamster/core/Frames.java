/*
 * Builds synthetic camera frames for the tests and plays them to AdasCore at camera rate. Each
 * drawing helper writes into the frame it is given and returns that same frame, so calls nest, as
 * in line(line(road(100), ...), ...).
 */
package com.ellaza.hamster.core;

import java.util.Arrays;

/**
 * NV21 frames of 1280x720 in the stand-ins' format: a grey road, lane paint (255) and a dark box
 * (0) on the luma plane.
 */
final class Frames{
	static final int WIDTH = 1280;
	static final int HEIGHT = 720;

	private Frames(){
	}

	static byte[] road(int grey){
		// 1280 × 720 × 3 / 2 = 1382400 bytes; the grey fills the chroma as well.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(frame, (byte) grey);
		return frame;
	}

	/**
	 * A line 6 px wide from x = nearX on row 700 to x = farX on row 400, drawn from row 300 down.
	 */
	static byte[] line(byte[] frame, int nearX, int farX){
		for(int y = 300; y < HEIGHT; y++){
			// For nearX 400 and farX 560, row 700 gives 400, row 400 gives 560 and row 300 gives
			// 400 + 160 × 400 / 300 = 613.
			int x = nearX + (farX - nearX) * (700 - y) / 300;
			Arrays.fill(frame, y * WIDTH + x, y * WIDTH + x + 6, (byte) 255);
		}
		return frame;
	}

	/**
	 * Hands the frame to AdasCore every 40 ms for ms, as the camera does.
	 */
	static void show(byte[] frame, long ms) throws InterruptedException{
		long end = System.currentTimeMillis() + ms;
		do{
			AdasCore.getInstance().setFrame(frame);
			// 40 ms is 25 frames a second; the do-while shows the frame at least once.
			Thread.sleep(40);
		}while(System.currentTimeMillis() < end);
	}

	static byte[] box(byte[] frame, int x, int y, int w, int h){
		for(int row = y; row < y + h; row++){
			Arrays.fill(frame, row * WIDTH + x, row * WIDTH + x + w, (byte) 0);
		}
		return frame;
	}
}
