/*
 * Carries one frame's lane lines from the lane decoder to the app as result 2, together with a
 * departure state that can still be changed after decoding. The point arrays are kept and handed
 * back as given, not copied, so whoever changes one changes the Lane.
 */
package com.ellaza.hamster.bean;

import android.graphics.Point;

/**
 * Lane lines of one frame: each side holds its near point first and its far point second, or no
 * point when that side was not found.
 */
public class Lane{
	/** 0 none, 1 leaving over the left line, 2 over the right line */
	private int state;
	private Point[] leftPoints;
	private Point[] rightPoints;
	// 由历史结果补偿的车道线
	private boolean autoComplete;

	public Lane(Point[] leftPoints, Point[] rightPoints, int state){
		this.leftPoints = leftPoints;
		this.rightPoints = rightPoints;
		this.state = state;
	}

	public Point[] getLeftPoints(){
		return leftPoints;
	}

	public Point[] getRightPoints(){
		return rightPoints;
	}

	public int getState(){
		return state;
	}

	public void setState(int state){
		this.state = state;
	}

	public void setAutoComplete(boolean autoComplete){
		this.autoComplete = autoComplete;
	}

	/**
	 * Both sides have at least two points.
	 */
	public boolean available(){
		// LaneDetecter gives each side either two points or none, so for its lanes this means both
		// lines were found on both rows.
		return leftPoints.length > 1 && rightPoints.length > 1;
	}
}
