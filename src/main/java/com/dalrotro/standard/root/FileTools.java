/*
 * Static helpers for root-level file work: they remount system mount points read-write through a
 * root shell, download a URL into a local file, and hash a file with MD5 into lowercase hex. The
 * methods share no state and can be called in any order. mount takes its list of mounts from
 * xparts_tools.getMounts and runs one ShellInterface.runCommand remount for each matching entry.
 */
package com.dalrotro.standard.root;

import android.util.Log;

import com.dalrotro.CWMinstaler.utils.xparts_tools;
import com.dalrotro.standard.root.type.mount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class FileTools {
	
	public static void mount(){
		// Remount every system mount point read-write
	    ArrayList<mount> mts = null;
		try {
			mts = xparts_tools.getMounts();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    int mct, tot = mts.size();
	    for(mct = 0; mct < tot; mct++) {
	    	// Only entries whose mount point name contains "system" are remounted, and each
	    	// command reuses that entry's own type and device.
	    	if (mts.get(mct).getMountPoint().getName().contains("system")){
			  Log.d("appman_RootTools","mount -o rw,remount -t " + mts.get(mct).getType() + " " + mts.get(mct).getDevice() + " " + mts.get(mct).getMountPoint());
		      ShellInterface.runCommand("mount -o rw,remount -t " + mts.get(mct).getType() + " " + mts.get(mct).getDevice() + " " + mts.get(mct).getMountPoint());
	    	}
	    }
	}
	
	public static Boolean DownloadFile(File fName, String remoteUrl, Class parent) {
        try {

			URL url_path = new URL(remoteUrl);
			HttpURLConnection c = (HttpURLConnection) url_path.openConnection();
			if (remoteUrl.contains("goo.im")) {
				// goo.im serves a waiting page first; fetch it, wait, then download for real
				Log.d("xparts", "downloading goo.im " + remoteUrl + " waiting timer out ");
		        c.setRequestMethod("GET");
		        c.setDoOutput(false);
		        c.connect();
				FileOutputStream f = new FileOutputStream(fName);
				InputStream in = c.getInputStream();
				int totalSize = c.getContentLength();
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				int downloadedSize = 0;
				while ((bufferLength = in.read(buffer)) > 0) {
					f.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
				}
				f.close();
				Log.d("xparts", "got page waiting ");    	
        		// The sleep holds parent's monitor for ten seconds, so other code synchronizing on
        		// the same Class object waits too. An interrupt only ends the wait early.
        		try {
        			synchronized (parent) {
                        Thread.sleep(10000);
                    }
        		} catch(InterruptedException e) {
					
				} finally {
					// The saved waiting page is discarded, and the second request below writes
					// fName afresh.
					fName.delete();
					Log.d("xparts", "downloading " + remoteUrl + " waited " );    	
				}
			}
			// Every URL, goo.im or not, reaches this point: a new connection streams the body into
			// fName in 1 KB chunks.
			c = (HttpURLConnection) url_path.openConnection();
	        c.setRequestMethod("GET");
	        c.setDoOutput(false);
	        c.connect();
			FileOutputStream f = new FileOutputStream(fName);
			InputStream in = c.getInputStream();
			int totalSize = c.getContentLength();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			int downloadedSize = 0;
			while ((bufferLength = in.read(buffer)) > 0) {
				f.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			f.close();
			// Any exception, such as a malformed URL or an I/O failure, is printed and yields
			// false, and a partly written file may be left behind.
			return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}
	
	/**
	 * Reads the file in 1 KB chunks into the digest, so memory use does not grow with file size.
	 */
	public static String MD5(File file) throws NoSuchAlgorithmException, IOException{
		InputStream fis =  new FileInputStream(file);
        byte[] buffer1 = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;

        do {
          numRead = fis.read(buffer1);
          if (numRead > 0) {
            complete.update(buffer1, 0, numRead);
          }
        } while (numRead != -1);

        fis.close();
        byte[] b = complete.digest();

        String result = "";

        for (int i=0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, which
            // leaves a zero-padded pair. For example, byte 0x0a becomes 0x10a, then "10a", then
            // "0a".
            result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
	}
}
