/*
 * Serializable recovery entry holding version, URL, MD5, name and integer os.
 */
package com.dalrotro.CWMinstaler.format;

import java.io.Serializable;

public class RecoveryType implements Serializable {
	public String ver="pvy123", url="pvy123", md5="a",name="a";
	public int os=1;
}
