/*
 * Writes a chargemon shell script to XParts/chargemon on external storage, using the phone's model
 * and ev and the block devices behind four mount points. It returns false if the file cannot be
 * opened or any of /system, /cache, /data or /data/idd is missing from the mount list, and true
 * after writing. At boot, the script watches one input device for three seconds. If a key was
 * pressed, or /cache/recovery/boot exists, it unmounts the partitions, unpacks
 * /system/bin/recovery.tar over the root filesystem and chroots into its /init. Otherwise it runs
 * /system/bin/charger.
 */
package com.dalrotro.CWMinstaler.utils;

import android.os.Environment;
import android.util.Log;

import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.standard.root.type.mount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class createChargemon {
	public static Boolean setupChargemonFile(ArrayList<mount> mounts, PhoneType phone) {
		
		// Build the chargemon script on external storage
		File chargemonFile = new File(Environment.getExternalStorageDirectory().toString() + "/XParts/chargemon");
		PrintWriter chargemon = null;
		String mnt_sys = null;
        String mnt_data = null;
        String mnt_cache = null;
        String mnt_data_log = null;
		
		try {
			 // Opening the writer creates the file or empties an existing one.
			 chargemon = new PrintWriter(chargemonFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		// Every entry is checked against all four mount points, so if one point appears twice the
		// later entry's device wins.
		for ( int check = 0; check < mounts.size(); check++){
        	// Prefixing "" turns a null mount point into the text "null", so equals never throws
        	// here.
        	if (("" + mounts.get(check).getMountPoint()).equals("/system")){
        		mnt_sys = mounts.get(check).getDevice().toString();
        	}
        	if (("" + mounts.get(check).getMountPoint()).equals("/cache")){
        		mnt_cache = mounts.get(check).getDevice().toString();
        	}
        	if (("" + mounts.get(check).getMountPoint()).equals("/data")){
        		mnt_data = mounts.get(check).getDevice().toString();
        	}
        	if (("" + mounts.get(check).getMountPoint()).equals("/data/idd")){
        		mnt_data_log = mounts.get(check).getDevice().toString();
        	}
        }
        
        // All four devices are required, since the script unmounts each of them.
        if (mnt_sys == null || mnt_data == null || mnt_data_log == null || mnt_cache == null) {
        	Log.e("xperiaToolbox","Failed to find mount points??? WTF!");
        	// By this point the constructor has already created or emptied the file, so this
        	// return leaves an empty chargemon behind.
        	chargemon.close();
        	return false;
        }
        
        //write the file
        chargemon.println("#!/system/xbin/sh");
        chargemon.println(" ");
        chargemon.println("# Chargemon auto-built by x-Parts created by exampleDev");
        chargemon.println("# ***************************************************");
        chargemon.println("# Auto-build paramaters");
        chargemon.println("# ");
        // These header lines are shell comments, and a null model prints as "null".
        chargemon.println("# Phone       - " + phone.model);
        chargemon.println("# ev          - " + phone.ev);
        chargemon.println("# mount sys   - " + mnt_sys);
        chargemon.println("# mount cache - " + mnt_cache);
        chargemon.println("# mount data  - " + mnt_data);
        chargemon.println("# mount log   - " + mnt_data_log);
        chargemon.println("# ");
        chargemon.println("# End Paramaters");
        chargemon.println("# ***************************************************");
        chargemon.println("echo \"255\" > /sys/class/leds/blue/brightness");
        chargemon.println(" ");
        // ev selects the input device, so ev 2 reads /dev/input/event2. cat runs in the
        // background, $! is its PID for the kill three seconds later, and /dev/keycheck is
        // non-empty only if an input event arrived.
        chargemon.println("cat /dev/input/event" + phone.ev + " > /dev/keycheck&");
        chargemon.println("sleep 3");
        chargemon.println("kill -9 $!");
        chargemon.println("echo \"0\" > /sys/class/leds/blue/brightness");
        chargemon.println(" ");
        // -s tests for a non-empty file and -o joins the two tests with OR, so either a key press
        // or the boot flag file enters recovery.
        chargemon.println("if [ -s /dev/keycheck -o -e /cache/recovery/boot ]");
        chargemon.println("then");
        chargemon.println("# fixing CPU clocks to avoid issues in recovery");
        chargemon.println("echo 1024000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
        chargemon.println("echo 245000 > /sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq");
        // Removing the flag file makes the next boot normal unless a key is pressed again.
        chargemon.println("rm /cache/recovery/boot");
        chargemon.println(" ");
        chargemon.println("# remount rootfs rw");
        chargemon.println("mount -o remount,rw rootfs /");
        chargemon.println(" ");
        chargemon.println("# Umount MTDs");
        // /data/idd is unmounted before /data because it lies inside /data. The -l option detaches
        // the mounts even while they are busy.
        chargemon.println("umount -l " + mnt_data_log + " # /data/idd");
        chargemon.println("umount -l " + mnt_cache + " # /cache");
        chargemon.println("umount -l " + mnt_data + " # /data");
        chargemon.println(" ");
        chargemon.println("# Mount recovery partition");
        chargemon.println("cd /");
        // Old rootfs entries are removed so the tar extraction in / replaces them with the
        // recovery's own init and files.
        chargemon.println("rm -r /sbin /sdcard");
        chargemon.println("rm -f etc init* uevent* default*");
        chargemon.println("if [ -f /system/bin/recovery.tar ]");
        chargemon.println("then");
        chargemon.println("tar -xf /system/bin/recovery.tar");
        chargemon.println("fi");
        chargemon.println(" ");
        chargemon.println("# Umount /system");
        // /system is unmounted only after recovery.tar has been read from it.
        chargemon.println("umount -l " + mnt_sys + " # system");
        chargemon.println(" ");
        chargemon.println("# chroot");
        chargemon.println("chroot / /init");
        chargemon.println("fi");
        chargemon.println(" ");
        chargemon.println("# Continue booting");
        // Reached when neither trigger fired, or if the chroot command returns.
        chargemon.println("/system/bin/charger");
        chargemon.println(" ");
        chargemon.close();
        
        return true;
	}
}
