/*
 * Value reported as result 5; equals and hashCode use both fields, so the tests' assertEquals
 * matches two NLanes with the same count and lane.
 */
package com.ellaza.hamster.bean;

/**
 * Lane count and the lane the car is in, 1 being the leftmost.
 */
public class NLane{
	private int laneCount;
	private int current;

	public NLane(int laneCount, int current){
		this.laneCount = laneCount;
		this.current = current;
	}

	public int getLaneCount(){
		return laneCount;
	}

	public int getCurrent(){
		return current;
	}

	@Override
	public boolean equals(Object o){
		if(!(o instanceof NLane)){
			return false;
		}
		NLane other = (NLane) o;
		return laneCount == other.laneCount && current == other.current;
	}

	@Override
	public int hashCode(){
		// (2, 2) hashes to 2 × 31 + 2 = 64.
		return laneCount * 31 + current;
	}
}
