package com.ellaza.hamster.bean;

/**
 * Warning level a Vehicle carries; every Vehicle starts at NONE, and VehicleTest expects RED on a
 * front vehicle 6 m ahead.
 */
public enum VehicleWarnType{
	NONE, RED
}
