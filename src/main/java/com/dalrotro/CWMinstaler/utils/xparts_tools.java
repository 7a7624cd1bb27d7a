/*
 * Installs a recovery package and helper binaries into /system on a rooted device, and deletes
 * listed files as root. doInstall downloads a recovery tar into the XParts folder on external
 * storage and checks its MD5 against the chosen RecoveryType. It then finds the /system device in
 * /proc/mounts, remounts it read-write and copies bundled assets out, checking their MD5s. Next it
 * backs up the current /system copies with dd, overwrites them and sets their modes. md5_calc,
 * copyFile, getMounts and shellQuote are helpers for these steps, while the static mounts field
 * holds the last mount table read.
 */
package com.dalrotro.CWMinstaler.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dalrotro.CWMinstaler.format.File_type;
import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.CWMinstaler.format.RecoveryType;
import com.dalrotro.standard.root.FileTools;
import com.dalrotro.standard.root.ShellInterface;
import com.dalrotro.standard.root.type.mount;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class xparts_tools {

    /**
     * Filled by getMounts inside doInstall and handed to createChargemon.setupChargemonFile; being
     * static, each install overwrites it.
     */
    private static ArrayList<mount> mounts;
    /**
     * Expected MD5 hex digests for the copied sh asset and for the charger asset below and from
     * Honeycomb; compared with equals to md5_calc output, so they must be 32 lowercase hex digits.
     */
    private static String sh = "a8e20a66939a26dfb524dc7844b1fde9";
    private static String charger = "50b6ac475476494299c31fbc82b69e92";
    private static String charger_ics = "1cdd9da133de9f6317e6f0a5b72a616f";
    /**
     * Resolved once at class load; basepath is the working folder for the download, the copied
     * assets and the backups subfolder.
     */
    private static String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
    private static String basepath = extStorageDirectory + "/XParts";

    /*
     * removes the given files as root
     */
    public static Boolean doDeBlaot(Context ctx, ArrayList<File_type> um_file) {
        // Returns false only when su is unavailable; each rm result is logged, not checked, so
        // failed removals still give true.
        if (ShellInterface.isSuAvailable()) {

            for (int i = 0; i < um_file.size(); i++) {

                // location and fileName are joined with no separator, so location must end with a
                // slash, e.g. "/system/app/" + "X.apk".
                String target = um_file.get(i).location + um_file.get(i).fileName;
                Log.d("xparts", "rm " + target);
                Log.d("xparts", ""
                        + ShellInterface.runCommand("rm " + shellQuote(target)));

            }
            return true;
        } else
            return false;
    }

    /**
     * Returns true only after the backup, replace and chmod loops have run; the rm, dd and chmod
     * results are logged but not checked.
     */
    public static Boolean doInstall(Context ctx, PhoneType ph, int rec_int) {

        AssetManager assetManager = ctx.getResources().getAssets();
        File base = new File(basepath);
        if (!base.exists())
            base.mkdirs();

        // Download recovery
        File rectar = new File(basepath, "recovery.tar");
        // Deleting any earlier tar means a failed download leaves no file, so the open below
        // throws and the install stops instead of hashing a stale copy.
        if (rectar.exists()) {

            rectar.delete();
        }

        // rec_int must be a valid index into ph.recovery_type, the kind of index
        // setupTools.recoveryDetector returns.
        RecoveryType rt = ph.recovery_type.get(rec_int);

        // The download result is only logged; a missing file is caught when it is opened next.
        if (FileTools.DownloadFile(rectar, rt.url, ctx.getClass()))
            Log.d("xparts", "got " + rt.name);
        else
            Log.d("xparts", "failed " + rt.name);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(rectar);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;

        }

        String hash = rt.md5;
        String result = null;
        try {
            result = md5_calc(fis);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Log.d("xparts", "file: " + result);
        Log.d("xparts", "xml : " + hash);
        // contains lets rt.md5 hold more text than a single 32-digit digest and still match.
        if (hash.contains(result)) {
            Log.d("xparts", "mount");
            try {
                mounts = getMounts();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            int checksys;
            // Scans for the first entry mounted at /system; checksys ends equal to mounts.size()
            // when none is found, which aborts the install.
            for (checksys = 0; checksys < mounts.size()
                    && !("" + mounts.get(checksys).getMountPoint()).equals("/system"); checksys++) {
            }
            if (checksys == mounts.size())
                return false;

            // mount
            if (ShellInterface.isSuAvailable()) {
                // Remounts /system read-write on the block device found above, which the later rm
                // and dd writes into /system depend on.
                ShellInterface.runCommand("mount -o remount,rw " + mounts.get(checksys).getDevice()
                        + " /system");

                // chargemon is not among the assets copied below; it comes from createChargemon
                // using the mount table and phone, and a false result aborts before any asset is
                // copied.
                if (!createChargemon.setupChargemonFile(mounts,ph))
                	return false;
                // files to copy
                String CWMfiles[] = { "sh", "charger" };

                // Listing the cwm asset folder only checks it can be read; the count is logged and
                // an exception aborts.
                try {
                    String[] files = assetManager.list("cwm");
                    Log.d("xparts", "files found " + files.length);
                } catch (Exception e) {
                    Log.e("xparts", e.toString());
                    e.printStackTrace();
                    return false;
                }
                for (int i = 0; i < CWMfiles.length; i++) {

                    File file = new File(basepath, CWMfiles[i]);
                    Log.d("xparts", file.toString());
                    try {
                        InputStream in;
                        OutputStream out;
                        // charger has two asset variants chosen by API level, charger_gb below
                        // Honeycomb and charger_ics otherwise, both written as basepath/charger.
                        if (CWMfiles[i].contains("charger")) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                in = assetManager.open("cwm/charger_gb");
                            else
                                in = assetManager.open("cwm/charger_ics");
                            out = new FileOutputStream(basepath + "/"
                                    + "charger");
                        } else {
                            in = assetManager.open("cwm/" + CWMfiles[i]);
                            out = new FileOutputStream(basepath + "/"
                                    + CWMfiles[i]);
                        }
                        copyFile(in, out);
                        in.close();
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        Log.e("xparts", e.toString());
                        e.printStackTrace();
                        return false;
                    }
                    // now hash check
                    try {
                        // The name tests run on the full path in order and the first match
                        // decides, so "recovery.tar" is tried before "sh".
                        fis = new FileInputStream(file);

                        String hash2 = "";
                        result = md5_calc(fis);

                        if (file.toString().contains("recovery.tar"))
                            hash2 = rt.md5;
                        else if (file.toString().contains("sh"))
                            hash2 = sh;
                        else if (file.toString().contains("charger")) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                                hash2 = charger;
                            else
                                hash2 = charger_ics;
                        } else if (file.toString().contains("chargemon"))
                            hash2 = result;

                        Log.d("xparts", "file: " + result);
                        Log.d("xparts", "xml : " + hash2);

                        // A mismatch returns before any dd into /system, so the installed
                        // originals are still in place.
                        if (!result.equals(hash2))
                            return false;
                    } catch (NoSuchAlgorithmException e) {
                        // If MD5 is unavailable, the message is printed and the loop moves on
                        // without checking this file.
                        System.out.println("Exception : " + e.getMessage());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }

                }
                int i = 0;
                File tdir = new File(basepath
                        + "/" + "backups/");
                if (!tdir.exists())
                    tdir.mkdirs();

                // The four arrays line up by index: recovery.tar to /system/bin, sh to
                // /system/xbin, chargemon and charger to /system/bin, each with mode 0755;
                // CWMperm.length sets every loop count below.
                String CWMloc[] = { "/bin/", "/xbin/", "/bin/", "/bin/" };
                String CWMperm[] = { "0755", "0755", "0755", "0755" };
                CWMfiles = new String[] { "recovery.tar", "sh", "chargemon",
                        "charger" };
                // Runs as a separate pass before the replace loop, so every original is saved into
                // backups before any is removed.
                for (i = 0; i < CWMperm.length; i++) {

                    if (ShellInterface.isSuAvailable()) {
                        Log.d("xparts", "dd if=/system" + CWMloc[i]
                                + CWMfiles[i] + " of=" + basepath + "/backups/" + CWMfiles[i]);
                        Log.d("xparts", ""
                                + ShellInterface.runCommand("dd if=/system"
                                + CWMloc[i] + CWMfiles[i] + " of=" + basepath + "/backups/" + CWMfiles[i] ));
                    }
                }

                // Removes each original, then writes the staged copy from basepath with dd;
                // recovery.tar is the file downloaded at the start.
                for (i = 0; i < CWMperm.length; i++) {

                    if (ShellInterface.isSuAvailable()) {
                        Log.d("xparts", "rm  /system" + CWMloc[i] + CWMfiles[i]);
                        Log.d("xparts", ""
                                + ShellInterface.runCommand("rm  /system"
                                + CWMloc[i] + CWMfiles[i]));
                        Log.d("xparts", "dd if=" + basepath + "/" + CWMfiles[i] + " of=/system"
                                + CWMloc[i] + CWMfiles[i]);
                        Log.d("xparts", ""
                                + ShellInterface.runCommand("dd if=" + basepath + "/" + CWMfiles[i] + " of=/system"
                                + CWMloc[i] + CWMfiles[i]));
                    }
                }

                // Modes are set in a last pass, after every file has been written.
                for (i = 0; i < CWMperm.length; i++) {

                    if (ShellInterface.isSuAvailable()) {
                        Log.d("xparts", ""
                                + ShellInterface.runCommand("chmod " + CWMperm[i]
                                + " /system" + CWMloc[i] + CWMfiles[i]));
                        Log.d("xparts", "chmod " + CWMperm[i]
                                + " /system" + CWMloc[i] + CWMfiles[i]);
                    }
                }

            } else
                return false;

            return true;
        }

        return false;
    }

    /**
     * Wraps s in single quotes and turns each embedded quote into '\'' so the shell reads the path
     * as one word, e.g. a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Copies in to out in 1024-byte chunks until end of stream; it neither flushes nor closes
     * either stream, which the caller does.
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        Log.d("xparts", "start file to sd");
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Hashes the whole stream with MD5, closes it and returns 32 lowercase hex digits; adding
     * 0x100 and dropping the first character keeps leading zeros, e.g. byte 0x0a becomes "10a",
     * then "0a".
     */
    protected static String md5_calc(FileInputStream fis)
            throws NoSuchAlgorithmException, IOException {

        byte[] dataBytes = new byte[1024];

        MessageDigest md = MessageDigest.getInstance("MD5");

        int nread = 0;
        while ((nread = fis.read(dataBytes)) != -1) {
            if (nread > 0)
                md.update(dataBytes, 0, nread);
        }
        fis.close();
        byte[] mdbytes = md.digest();

        // convert the byte to hex format
        String result = "";

        for (int i = 0; i < mdbytes.length; i++) {
            result += Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return result;
    }

    /**
     * Reads /proc/mounts one line per mount, splitting on single spaces; fields 0 and 1 become
     * Files read later through getDevice and getMountPoint, while fields 2 and 3 are kept as
     * strings.
     */
    public static ArrayList<mount> getMounts() throws FileNotFoundException,
            IOException {
        LineNumberReader lnr = new LineNumberReader(new FileReader(
                "/proc/mounts"));
        String line = null;
        ArrayList<mount> mounts = new ArrayList<mount>();
        while ((line = lnr.readLine()) != null) {
            String[] pieces = line.split(" ");
            mounts.add(new mount(new File(pieces[0]), new File(pieces[1]),
                    pieces[2], pieces[3]));
        }
        lnr.close();

        return mounts;
    }
}
