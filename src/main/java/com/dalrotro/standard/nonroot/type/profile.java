/*
 * Serializable holder of one named set of device settings: vibration flags, several volume levels
 * and a brightness value.
 */
package com.dalrotro.standard.nonroot.type;

import java.io.Serializable;

public class profile implements Serializable{
	public String name;
	public Boolean ring_vib;
	public Boolean note_vib;
	public int ring_vol;
	public int note_vol;
	public int bright;
	public int media_vol;
	public int alarm_vol;
	public Boolean FLAG_VIB_ON=true;
	public Boolean FLAG_VIB_OFF=true;
}
