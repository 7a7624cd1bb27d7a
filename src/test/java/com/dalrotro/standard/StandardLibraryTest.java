/*
 * Exercises the standard library's root file tools, recovery-script writer and torch control under
 * Robolectric. Root calls are checked against the commands AppHost.suCommands returns, cleared
 * with AppHost.clearSu just before the call under test.
 */
package com.dalrotro.standard;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Camera;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.standard.nonroot.Flash;
import com.dalrotro.standard.root.FileTools;
import com.dalrotro.standard.root.extendedCommands;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library calls of com.dalrotro.standard. */
@RunWith(RobolectricTestRunner.class)
public class StandardLibraryTest {

	@Test
	public void mountRemountsEachMountWhosePointIsNamedSystem() throws Exception {
		List<String> expected = new ArrayList<String>();
		// Each /proc/mounts line splits into device, mount point and type, so "/dev/block/sda1
		// /system ext4 ro 0 0" expects "mount -o rw,remount -t ext4 /dev/block/sda1 /system"; only
		// the last path segment is matched, so "/system_ext" counts too.
		for (String line : Files.readAllLines(Paths.get("/proc/mounts"))) {
			String[] f = line.split(" ");
			if (new File(f[1]).getName().contains("system")) {
				expected.add("mount -o rw,remount -t " + f[2] + " " + f[0] + " " + f[1]);
			}
		}
		// Clearing before mount keeps earlier su commands out of the comparison.
		AppHost.clearSu();
		FileTools.mount();
		assertEquals(expected, AppHost.suCommands());
	}

	@Test
	public void downloadFileFetchesTheFileWhoseMd5MatchesAndFailsOnAMissingOne() throws Exception {
		// The server must be up before the first download, or the true result could not be
		// asserted.
		AppHost.awaitServer();
		File tar = File.createTempFile("recovery", ".tar");
		assertTrue(FileTools.DownloadFile(tar, AppHost.SERVER + "recovery.tar", getClass()));
		assertEquals("897fce5a7ee9708e5e6a3eb5a7c163ae", FileTools.MD5(tar));
		// The same file is reused, so a missing remote file must give false even with an earlier
		// download in place.
		assertFalse(FileTools.DownloadFile(tar, AppHost.SERVER + "none.tar", getClass()));
	}

	@Test
	public void extendedCommandsWriteEachStepAndFinishForTheirPhone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		extendedCommands cwm = new extendedCommands();
		// The script file must be created before any step writes to it; each step adds a ui_print
		// line, then its own commands.
		assertTrue(cwm.CommandCreator("Flash", context));
		cwm.FormatSystem();
		cwm.WipeCache();
		cwm.WipeDavlicCache();
		cwm.WipeData();
		cwm.UpdateZip("/sdcard/update.zip", "Update");
		cwm.Restore();
		// Cleared here so only the commands from Finished are compared.
		AppHost.clearSu();
		// FLAG_X10 adds a remount, the recovery.desc copy and the boot marker between the dd copy
		// and the reboot.
		cwm.Finished(cwm.FLAG_X10);
		File script = new File(context.getFilesDir(), "extendedcommand");
		assertEquals(asList("ui_print(\"CWM Automagicaly Booted Flash\");", "ui_print(\"Wiping System!\");",
				"format(\"/system\");", "ui_print(\"Wiping Cache!\");", "format(\"/cache\");",
				"ui_print(\"Wiping Davlic Cache!\");", "ui_print(\"Doing NOTHING!\");", "ui_print(\"Wiping Data!\");",
				"format(\"/data\");", "format(\"/sd-ext\");", "ui_print(\"CWM Automagicaly Flashing Update\");",
				"install_zip(\"/sdcard/update.zip\");", "ui_print(\"CWM Automagic Restore!\");",
				"show_nandroid_restore_menu(\"/sdcard\");"), Files.readAllLines(script.toPath()));
		String copy = "dd if=" + script + " of=/cache/recovery/extendedcommand";
		assertEquals(asList(copy, "mount -o remount,rw /system",
				"cp /system/recovery/KernelDefaultCWM5/recovery.desc /data/local/tmp/recovery",
				"touch /cache/recovery/boot", "reboot"), AppHost.suCommands());

		// Rewriting the script at the same path keeps the dd line identical, so FLAG_DEFAULT is
		// expected to run only dd and reboot.
		cwm.CommandCreator("Reboot", context);
		AppHost.clearSu();
		cwm.Finished(cwm.FLAG_DEFAULT);
		assertEquals(asList(copy, "reboot"), AppHost.suCommands());
	}

	@Test
	public void flashTurnsTheTorchOnAndOff() {
		Flash flash = new Flash();
		flash.flashstart();
		assertTrue(flash.getFlashMode());
		flash.flashfinish();
		assertFalse(flash.getFlashMode());
		assertTrue(flash.FlashSupport());

		// a camera without a flash has no flash mode
		Camera camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		params.remove("flash-mode");
		camera.setParameters(params);
		camera.release();
		assertFalse(flash.getFlashMode());
	}
}
