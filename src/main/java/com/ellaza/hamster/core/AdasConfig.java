/*
 * Holds the switches that gate each warning and result, read through AdasCore.getAdasConfig by the
 * code that raises them. Every switch starts on, the higt FCW sensitivity starts off, and each
 * setter only stores its value.
 */
package com.ellaza.hamster.core;

/**
 * Switches of the warnings, set by the app.
 */
public class AdasConfig{
	private boolean ldwEnable = true;
	private boolean fcwEnable = true;
	/**
	 * PvsTimerTask and StandstillTimerTask both check this before raising warning 3.
	 */
	private boolean fvsEnable = true;
	/**
	 * With this off, NLaneTaskTest expects no type 5 result at all, not even a null one.
	 */
	private boolean nldwEnable = true;
	private boolean higtFcwSensitivity = false;
	/** km/h */
	private float ldwMinVelocity = 60;

	public boolean isLdwEnable(){
		return ldwEnable;
	}

	public void setLdwEnable(boolean ldwEnable){
		this.ldwEnable = ldwEnable;
	}

	public boolean isFcwEnable(){
		return fcwEnable;
	}

	public void setFcwEnable(boolean fcwEnable){
		this.fcwEnable = fcwEnable;
	}

	public boolean isFvsEnable(){
		return fvsEnable;
	}

	public void setFvsEnable(boolean fvsEnable){
		this.fvsEnable = fvsEnable;
	}

	public boolean isNldwEnable(){
		return nldwEnable;
	}

	public void setNldwEnable(boolean nldwEnable){
		this.nldwEnable = nldwEnable;
	}

	public boolean isHigtFcwSensitivity(){
		return higtFcwSensitivity;
	}

	public void setHigtFcwSensitivity(boolean higtFcwSensitivity){
		this.higtFcwSensitivity = higtFcwSensitivity;
	}

	public float getLdwMinVelocity(){
		return ldwMinVelocity;
	}

	public void setLdwMinVelocity(float ldwMinVelocity){
		this.ldwMinVelocity = ldwMinVelocity;
	}
}
