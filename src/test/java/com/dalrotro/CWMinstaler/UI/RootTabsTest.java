/*
 * Drives the root-dependent tabs through AppHost, which starts the app and reads back the commands
 * su received. With su, Tools sends its reboots and a backup script, Test reports root and the
 * device, and Extras shows its root sections. withoutRoot points su.path at a missing binary, and
 * the same tabs then hide those sections and show their no-root text. clearSu before an action
 * leaves only that action's commands for suCommands.
 */
package com.dalrotro.CWMinstaler.UI;

import static com.dalrotro.CWMinstaler.AppHost.tab;
import static com.dalrotro.CWMinstaler.AppHost.text;
import static com.dalrotro.CWMinstaler.AppHost.view;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.CWMinstaler.CWMInstallerMain;
import com.dalrotro.CWMinstaler.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The Tools, Test and Extras tabs with the su stand-in, and without su. */
@RunWith(RobolectricTestRunner.class)
public class RootTabsTest {

	@Test
	public void toolsSendTheRebootsAndTheBackupThroughSu() throws Exception {
		// startSettled waits on tools_progress, so the root check has ended and the visibilities
		// below are final.
		CWMInstallerMain main = AppHost.startSettled();
		tools_frag tools = tab(main, 3);
		assertEquals(View.VISIBLE, view(tools, R.id.tools_scroll).getVisibility());
		assertEquals(View.GONE, view(tools, R.id.tools_not_avail).getVisibility());

		AppHost.clearSu();
		view(tools, R.id.reboot_button).performClick();
		view(tools, R.id.recovery_button).performClick();
		view(tools, R.id.fast_button).performClick();
		// The recovery button sends two commands, a touch of /cache/recovery/boot and then reboot
		// recovery, so three clicks give four lines.
		assertEquals(asList("reboot", "touch /cache/recovery/boot", "reboot recovery", "reboot bootloader"),
				AppHost.suCommands());

		AppHost.clearSu();
		view(tools, R.id.backup_button).performClick();
		// The backup first writes its recovery script into the app's files dir, then copies it
		// into /cache with dd as root.
		File script = new File(main.getFilesDir(), "extendedcommand");
		List<String> lines = Files.readAllLines(script.toPath());
		assertEquals(3, lines.size());
		assertEquals("ui_print(\"CWM Automagicaly Booted TEAM CWM Automation!\");", lines.get(0));
		// The backup line ends in five dash-joined numbers, so the pattern accepts any values
		// there.
		assertTrue(lines.get(1).matches("ui_print\\(\"CWM Automagic Backup! \\d+-\\d+-\\d+-\\d+-\\d+\"\\);"));
		assertTrue(lines.get(2).matches("backup_rom\\(\"/sdcard/clockworkmod/backup/[\\d-]+/\"\\);"));
		// The dd copy comes before the remount and the reboot, so the script is in /cache before
		// the phone restarts.
		assertEquals(asList("dd if=" + script + " of=/cache/recovery/extendedcommand",
				"mount -o remount,rw /system", "touch /cache/recovery/boot", "reboot"), AppHost.suCommands());
	}

	@Test
	public void testTabReportsTheTarRootAndDevice() throws Exception {
		// Uses start without settling; the Test tab's texts are already set when start returns.
		test_frag test = tab(AppHost.start(), 5);
		assertEquals("TAR Not Found", text(test, R.id.tar_text));
		assertEquals("Root Available", text(test, R.id.su_text));
		assertEquals(Build.DEVICE, text(test, R.id.model_text));
	}

	@Test
	public void extrasShowTheRootSectionsAndInitdChecksRootAgain() throws Exception {
		extra_frag extras = tab(AppHost.startSettled(), 2);
		assertEquals(View.VISIBLE, view(extras, R.id.initd_layout).getVisibility());
		assertEquals(View.VISIBLE, view(extras, R.id.bloat_layout).getVisibility());
		assertEquals(View.GONE, view(extras, R.id.progress_frame).getVisibility());
		// Extras loads the phone list too and logs the phone it matched
		assertEquals("Robolectric Phone", ShadowLog.getLogsForTag("CWMinstaller").get(0).msg);

		// The raw log file is read below instead of suCommands, so the id check is counted.
		AppHost.SU_LOG.delete();
		view(extras, R.id.initd_cwm).performClick();
		ProgressDialog configuring = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Configuring", shadowOf(configuring).getMessage());
		AppHost.waitFor(() -> !configuring.isShowing());
		// Exactly one id line: the init.d button's root check is the only thing that reaches su
		// here.
		assertEquals(asList("id"), Files.readAllLines(AppHost.SU_LOG.toPath()));
	}

	@Test
	public void withoutRootTheToolsStayHiddenAndTheTabsSaySo() throws Exception {
		// withoutRoot restores su.path in a finally block, so later tests get su back even if an
		// assertion here fails.
		AppHost.withoutRoot(() -> {
			CWMInstallerMain main = AppHost.startSettled();
			assertEquals(View.GONE, view(tab(main, 3), R.id.tools_scroll).getVisibility());
			assertEquals(View.VISIBLE, view(tab(main, 3), R.id.tools_not_avail).getVisibility());
			assertEquals("Root Un-Available", text(tab(main, 5), R.id.su_text));
			// Positions 1 and 2 are CWM and Extras, and both give the same no-root message in
			// prog_text.
			for (int position : new int[] { 1, 2 }) {
				assertEquals("Root is Required for CWM Instalation", text(tab(main, position), R.id.prog_text));
			}
			assertEquals(View.GONE, view(tab(main, 1), R.id.CWM_layout).getVisibility());
			assertEquals(View.GONE, view(tab(main, 2), R.id.initd_layout).getVisibility());
		});
	}
}
