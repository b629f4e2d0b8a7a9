// Stand-in for the native lane library, which can't be had here: it reads painted lines off two rows of the luma plane.
package com.ellaza.hamster.jni;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;

/**
 * Lane lines of a frame whose first width*height bytes are the luma plane: a byte of 200 or more
 * is lane paint. Each side takes the paint pixel nearest the centre column on the near and the far
 * row.
 */
public class LaneDetecter implements ResultDecoder{
	static final int PAINT = 200;
	static final int NEAR_ROW = 700;
	private static final int FAR_ROW = 400;
	// 偏离距离 px
	private static final int DEPARTURE = 150;

	private final int width;
	private final int height;

	public LaneDetecter(int width, int height){
		this.width = width;
		this.height = height;
	}

	@Override
	public Object decode(byte[] frame){
		int centre = width / 2;
		int leftNear = findPaint(frame, NEAR_ROW, centre - 1, -1);
		int leftFar = findPaint(frame, FAR_ROW, centre - 1, -1);
		int rightNear = findPaint(frame, NEAR_ROW, centre + 1, 1);
		int rightFar = findPaint(frame, FAR_ROW, centre + 1, 1);
		int state = 0;
		if(leftNear >= 0 && centre - leftNear <= DEPARTURE){
			state = 1;
		}else if(rightNear >= 0 && rightNear - centre <= DEPARTURE){
			state = 2;
		}
		return new Lane(points(leftNear, leftFar), points(rightNear, rightFar), state);
	}

	/**
	 * The first paint x on the row from x on in the step's direction, or -1.
	 */
	private int findPaint(byte[] frame, int row, int x, int step){
		for(; x >= 0 && x < width; x += step){
			if((frame[row * width + x] & 0xff) >= PAINT){
				return x;
			}
		}
		return -1;
	}

	private Point[] points(int near, int far){
		if(near < 0 || far < 0){
			return new Point[0];
		}
		return new Point[]{new Point(near, NEAR_ROW), new Point(far, FAR_ROW)};
	}
}
