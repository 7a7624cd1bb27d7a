/*
 * Serializable file record: location, permissions, URL, name and MD5 strings defaulting to "No
 * Data", plus two flags.
 */
package com.dalrotro.CWMinstaler.format;

import java.io.Serializable;

public class File_type implements Serializable 
{
    public String location="No Data",perms="No Data",appurl="No Data",fileName="No Data",md5="No Data";
    public Boolean cwmflag=true;
    public int iflag=1;
}
