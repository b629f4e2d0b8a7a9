/*
 * One vehicle as VehicleTracking builds it and the app receives it in result 0, with its warning
 * type and collision time set after construction. clone(Vehicle) copies another vehicle's fields
 * into this object and takes its own copy of the rect.
 */
package com.ellaza.hamster.bean;

/**
 * A vehicle ahead: its rect {x, y, w, h} in the frame, its distance in metres and its own speed
 * in km/h.
 */
public class Vehicle{
	/**
	 * A Vehicle made with no arguments has an all-zero rect, so available() is false for it until
	 * clone fills it.
	 */
	private int[] rect = new int[4];
	private float distance;
	private float speed;
	private boolean front;
	// 轨迹跟踪缓存的车辆
	private boolean cache;
	private VehicleWarnType warnType = VehicleWarnType.NONE;
	/** seconds */
	private float collisionTime;

	public Vehicle(){
	}

	public Vehicle(int[] rect, float distance, float speed, boolean front){
		// The rect array is kept as handed in, so it stays shared with the caller.
		this.rect = rect;
		this.distance = distance;
		this.speed = speed;
		this.front = front;
	}

	public int[] getRect(){
		return rect;
	}

	public float getDistance(){
		return distance;
	}

	public float getSpeed(){
		return speed;
	}

	public boolean isFront(){
		return front;
	}

	public void setFront(boolean front){
		this.front = front;
	}

	public void setCache(boolean cache){
		this.cache = cache;
	}

	public VehicleWarnType getWarnType(){
		return warnType;
	}

	public void setWarnType(VehicleWarnType warnType){
		this.warnType = warnType;
	}

	public float getCollisionTime(){
		return collisionTime;
	}

	public void setCollisionTime(float collisionTime){
		this.collisionTime = collisionTime;
	}

	/**
	 * A rect of positive width and height and a distance above 0.
	 */
	public boolean available(){
		// For rect {490, 300, 300, 200} at 6 m this is true; a zero width, a zero height or a zero
		// distance makes it false.
		return rect[2] > 0 && rect[3] > 0 && distance > 0;
	}

	/**
	 * Copies every field of other but cache into this one.
	 */
	public void clone(Vehicle other){
		// The rect is copied, so later changes to other's rect do not reach this vehicle.
		rect = other.rect.clone();
		distance = other.distance;
		speed = other.speed;
		front = other.front;
		warnType = other.warnType;
		collisionTime = other.collisionTime;
	}
}
