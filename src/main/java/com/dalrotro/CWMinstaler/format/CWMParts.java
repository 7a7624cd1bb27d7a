/*
 * Serializable pairing of a PhoneType with a flag defaulting to true.
 */
package com.dalrotro.CWMinstaler.format;

import java.io.Serializable;

public class CWMParts implements Serializable 
{   public Boolean cwmflag=true;
    public PhoneType phone=null;

}
