/*
 * Keys under which each consumer takes its own frame from the FrameDispatcher; PvsTimerTask uses
 * PVS.
 */
package com.ellaza.hamster.core;

/**
 * Who takes a frame from the FrameDispatcher.
 */
enum DetectorType{
	VEHICLE_D, VEHICLE_T, LANE, PVS, NLANE
}
