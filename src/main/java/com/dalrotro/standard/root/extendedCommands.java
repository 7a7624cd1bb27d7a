/*
 * Builds a recovery script line by line, then hands it to recovery through a root shell and
 * reboots. CommandCreator must run first, because it is the only place that sets CWMFile and the
 * shared PrintWriter out. It creates the extendedcommand file in the app's files directory and
 * writes a greeting line. The action methods then append script commands to out. Finished closes
 * the writer, copies the file with dd to /cache/recovery/extendedcommand, and runs the shell steps
 * chosen by the phone flag.
 */
package com.dalrotro.standard.root;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

public class extendedCommands {
	
	Context mContext;
    String TAG = "PVY-CWM-AUTO";
    private File CWMFile = null;
    private PrintWriter out = null;
    /**
     * Phone identifiers compared in Finished; each one selects a different set of shell steps
     * before the reboot.
     */
    public int FLAG_X10 = 0;
    public int FLAG_ARC = 1; 
    public int FLAG_DEFAULT = -1;
	
	public Boolean CommandCreator(String name, Context context) {
		try {
			File CWMFiletmp = new File(context.getFilesDir(),"extendedcommand");
			// createNewFile leaves an existing file in place, but the FileWriter below truncates
			// it, so each session starts an empty script.
			CWMFiletmp.createNewFile();
			CWMFile = CWMFiletmp;
			mContext = context;
		} catch (IOException e1) {
			return false;
		}
		try {
			Log.d(TAG,CWMFile.toString());
		    FileWriter outFile = new FileWriter(CWMFile);
		    out = new PrintWriter(outFile);
		    // Script lines written through out may stay buffered until Finished closes the writer.
		    out.println("ui_print(\"CWM Automagicaly Booted "+name+"\");");
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	public File generateFile(String sFileName, String sBody) {
        	   // Both arguments are ignored; only a placeholder line is written, and the method
        	   // returns null.
        	   out.println("ui_print(\"Doing NOTHING!\");");
           return null;
    	
    }
	
	public void Finished(int Phone) {
		// Closing first flushes the buffered script, so dd copies the complete file.
		out.close();                    
		// Without su, nothing is copied and there is no reboot.
		if (ShellInterface.isSuAvailable()) {
        		ShellInterface.runCommand("dd if="+CWMFile.toString()+" of=/cache/recovery/extendedcommand");
			// A Phone value that matches none of the three flags gets the script copied but no
			// reboot.
			if (Phone == FLAG_X10) {
				ShellInterface.runCommand("mount -o remount,rw /system");
				ShellInterface.runCommand("cp /system/recovery/KernelDefaultCWM5/recovery.desc /data/local/tmp/recovery");
				ShellInterface.runCommand("touch /cache/recovery/boot");
	    		ShellInterface.runCommand("reboot");
    			}
    			else if (Phone == FLAG_ARC) {
    				ShellInterface.getProcessOutput("mount -o remount,rw /system");
    				ShellInterface.getProcessOutput("touch /cache/recovery/boot");
    	    		ShellInterface.runCommand("reboot");
    			}
    			else if (Phone == FLAG_DEFAULT) {
    	    		ShellInterface.runCommand("reboot");
    			}
        }	
	}
	
	public void FormatSystem() {
	    out.println("ui_print(\"Wiping System!\");");
	    out.println("format(\"/system\");");
	}
	
	public void UpdateZip(String ZipLocation, String UpdateName) {
		Log.d("pvymods","CWM Automagicaly Flashing "+UpdateName+" - file is here - "+ZipLocation );
	    out.println("ui_print(\"CWM Automagicaly Flashing "+UpdateName+"\");");
	    out.println("install_zip(\""+ZipLocation+"\");");
	}
	
	public void WipeCache() {
	    out.println("ui_print(\"Wiping Cache!\");");
	    out.println("format(\"/cache\");");
	}

	public void WipeDavlicCache() {
	    out.println("ui_print(\"Wiping Davlic Cache!\");");
	    out.println("ui_print(\"Doing NOTHING!\");");
	}
	
	public void WipeData() {
	    out.println("ui_print(\"Wiping Data!\");");
	    out.println("format(\"/data\");");
            // The /sd-ext partition is formatted along with /data.
            out.println("format(\"/sd-ext\");");
	}
	
	public void Backup() {
		Calendar  c=Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. No field is zero-padded, so month 3 and
        // minute 7 appear as "3" and "7".
        String datetimeStamp=String.valueOf(c.get(Calendar.YEAR))+"-"+String.valueOf(c.get(Calendar.MONTH)+1)+"-"+String.valueOf(c.get(Calendar.DAY_OF_MONTH))+"-"+String.valueOf(c.get(Calendar.HOUR_OF_DAY))+"-"+String.valueOf(c.get(Calendar.MINUTE));
	    Log.d(TAG,"ui_print(\"CWM Automagicaly backing up to "+datetimeStamp+"\")");
		Log.d(TAG,CWMFile.toString());
		out.println("ui_print(\"CWM Automagic Backup! "+datetimeStamp+"\");");
		// Each backup goes into its own timestamped folder, but two backups made in the same
		// minute get the same folder name.
		out.println("backup_rom(\"/sdcard/clockworkmod/backup/"+datetimeStamp+"/\");");
	}

	public void Restore() {
		out.println("ui_print(\"CWM Automagic Restore!\");");
		// No backup is named here; the script calls the restore menu with /sdcard as its root.
		out.println("show_nandroid_restore_menu(\"/sdcard\");");
	}
}
