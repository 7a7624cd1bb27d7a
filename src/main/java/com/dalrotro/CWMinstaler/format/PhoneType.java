/*
 * Serializable device record: model, name, codename, an integer ev, and RecoveryType entries (null
 * by default).
 */
package com.dalrotro.CWMinstaler.format;

import java.io.Serializable;
import java.util.ArrayList;

public class PhoneType implements Serializable {
	public String model="pvy123",name="pvy123", codename="pvy123";
	public Integer ev=0;
	public ArrayList<RecoveryType> recovery_type;
}
