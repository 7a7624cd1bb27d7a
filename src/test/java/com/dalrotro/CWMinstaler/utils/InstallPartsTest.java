/*
 * Calls parts of the install one at a time, outside doInstall. These are the chargemon script
 * built from a phone's mounts, the de-bloat removal of system files through su, and the locker
 * service's wake lock and foreground notification. Mount lists are built by hand with the mount
 * helper. su commands are read back through AppHost after clearSu, and withoutRoot gives the no-su
 * case.
 */
package com.dalrotro.CWMinstaler.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Environment;
import android.os.PowerManager;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.CWMinstaler.CWMInstallerMain;
import com.dalrotro.CWMinstaler.format.File_type;
import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.standard.root.type.mount;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/** The install's parts that this machine's mounts don't let doInstall reach, de-bloat and locker. */
@RunWith(RobolectricTestRunner.class)
public class InstallPartsTest {

	/**
	 * Type and flags are fixed because these tests only vary the device and the mount point.
	 */
	private static mount mount(String device, String point) {
		return new mount(new File(device), new File(point), "yaffs2", "rw");
	}

	@Test
	public void chargemonIsWrittenToTheInstallFolderWithThePhonesMounts() throws Exception {
		// The script is written into XParts on external storage, so the test creates that folder
		// first.
		File folder = new File(Environment.getExternalStorageDirectory(), "XParts");
		folder.mkdirs();
		ArrayList<mount> mounts = new ArrayList<mount>(asList(mount("rootfs", "/"),
				mount("/dev/block/mtdblock0", "/system"), mount("/dev/block/mtdblock1", "/cache"),
				mount("/dev/block/mtdblock2", "/data"), mount("/dev/block/mtdblock3", "/data/idd")));
		PhoneType phone = new PhoneType();
		phone.model = "LT15i";
		phone.ev = 3;
		// The phone's ev of 3 becomes /dev/input/event3 in the key-check line, and each mount
		// becomes an umount of its device with the mount point after #.
		assertTrue(createChargemon.setupChargemonFile(mounts, phone));
		String script = new String(Files.readAllBytes(new File(folder, "chargemon").toPath()));
		assertTrue(script.startsWith("#!/system/xbin/sh\n"));
		for (String line : new String[] { "# Phone       - LT15i", "cat /dev/input/event3 > /dev/keycheck&",
				"umount -l /dev/block/mtdblock3 # /data/idd", "umount -l /dev/block/mtdblock1 # /cache",
				"umount -l /dev/block/mtdblock2 # /data", "umount -l /dev/block/mtdblock0 # system" }) {
			// contains checks each line's presence only, not the order of the umount lines.
			assertTrue(line, script.contains(line + "\n"));
		}

		// Index 4 is /data/idd; without it no script is made and the call answers false.
		mounts.remove(4);
		assertFalse(createChargemon.setupChargemonFile(mounts, phone));
	}

	@Test
	public void deBloatRemovesEachListedFileAsRootAndNothingWithoutRoot() throws Exception {
		ArrayList<File_type> files = new ArrayList<File_type>();
		for (String name : new String[] { "Bloat.apk", "Don't.apk" }) {
			File_type file = new File_type();
			file.location = "/system/app/";
			file.fileName = name;
			files.add(file);
		}
		AppHost.clearSu();
		assertTrue(xparts_tools.doDeBlaot(RuntimeEnvironment.getApplication(), files));
		// Each path is single-quoted for the shell; the apostrophe in Don't.apk is closed, escaped
		// and reopened as '\''.
		assertEquals(asList("rm '/system/app/Bloat.apk'", "rm '/system/app/Don'\\''t.apk'"), AppHost.suCommands());

		AppHost.clearSu();
		// Without su, doDeBlaot answers false, and the empty log below shows that no rm was sent.
		AppHost.withoutRoot(() -> assertFalse(xparts_tools.doDeBlaot(RuntimeEnvironment.getApplication(), files)));
		assertEquals(Collections.emptyList(), AppHost.suCommands());
	}

	@Test
	public void lockerHoldsTheWakeLockAndItsNotificationUntilDestroyed() {
		ServiceController<locker> service = Robolectric.buildService(locker.class).create();
		// create alone acquires the lock; getLatestWakeLock gives the one the service took.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		Notification note = shadowOf(service.get()).getLastForegroundNotification();
		// Tapping the notification opens the main activity.
		assertEquals(CWMInstallerMain.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
		service.destroy();
		// destroy releases the wake lock the service took in create.
		assertFalse(lock.isHeld());
	}
}
