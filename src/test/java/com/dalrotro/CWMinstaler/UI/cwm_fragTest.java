/*
 * Checks the CWM tab: phone detection from the downloaded phone list, the recovery picker, the
 * unsupported and no-network states, and the install flow's failure paths. After detection, the
 * install tests edit the detected phone's recovery entry through ph and rec_int, so that the
 * download or its MD5 check fails before any root step. They then check that the locker service
 * starts and stops, that the progress dialog closes and that the failure alert shows. Storage
 * state and the active network are set through Robolectric shadows before the click that reads
 * them.
 */
package com.dalrotro.CWMinstaler.UI;

import static com.dalrotro.CWMinstaler.AppHost.tab;
import static com.dalrotro.CWMinstaler.AppHost.text;
import static com.dalrotro.CWMinstaler.AppHost.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.CWMinstaler.CWMInstallerMain;
import com.dalrotro.CWMinstaler.R;
import com.dalrotro.CWMinstaler.utils.xparts_tools;
import com.dalrotro.standard.root.FileTools;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class cwm_fragTest {
	/**
	 * The action of the intent the tab uses to start and to stop the locker service around an
	 * install.
	 */
	private static final String LOCKER = "com.dalrotro.CWMinstaler.utils.locker";
	/**
	 * The title of the alert the install shows on failure; tests poll for it because the install
	 * ends in the background.
	 */
	private static final String FAILED = "Instal Failed\nPlease Try Again";
	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager network =
			(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	/**
	 * Waits only on this tab's own progress view, so the other tabs may still be busy.
	 */
	private cwm_frag detected(CWMInstallerMain main) throws Exception {
		final cwm_frag cwm = tab(main, 1);
		AppHost.waitFor(() -> view(cwm, R.id.progress).getVisibility() == View.GONE);
		return cwm;
	}

	private String latestAlertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// This is null until an alert has shown, so waitFor can poll it before the failure dialog
		// exists.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void detectsThePhoneAndShowsItsRecoveryWithTheInstallSection() throws Exception {
		cwm_frag cwm = detected(AppHost.start());
		// The selected recovery's name, with its Android version on a second line.
		assertEquals("CWM 6.0.4.5\nAndroid 15", text(cwm, R.id.CWM_selection));
		assertEquals(View.VISIBLE, view(cwm, R.id.CWM_layout).getVisibility());
		assertEquals(View.GONE, view(cwm, R.id.progress_frame).getVisibility());
	}

	@Test
	public void pickListsTheRecoveriesAndShowsThePick() throws Exception {
		CWMInstallerMain main = AppHost.start();
		cwm_frag cwm = detected(main);
		view(cwm, R.id.pick_cwm).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.pick_cmw), shadowOf(pick).getTitle());
		// The picker items give the os value in parentheses on the second line.
		assertArrayEquals(new CharSequence[] { "CWM 5.0.2.7\n(Android 2.3)", "CWM 6.0.4.5\n(Android 15)" },
				shadowOf(pick).getItems());
		shadowOf(pick).clickOnItem(0);
		// After item 0 is picked, the selection reads Gingerbread instead of 2.3, so the shown
		// text maps the version to a name.
		assertEquals("CWM 5.0.2.7\nGingerbread", text(cwm, R.id.CWM_selection));
	}

	@Test
	public void unsupportedWhenNoPhoneOfTheListMatches() throws Exception {
		// A model that is not in the served phone list must give the unsupported message.
		ShadowBuild.setModel("Nexus One");
		CWMInstallerMain main = AppHost.start();
		cwm_frag cwm = detected(main);
		assertEquals(main.getString(R.string.unsuported), text(cwm, R.id.prog_text));
		assertEquals(View.GONE, view(cwm, R.id.CWM_layout).getVisibility());
	}

	@Test
	public void noDataWithoutANetwork() throws Exception {
		// With no active network the tab stops before any fetch: progress is already hidden right
		// after start, with no wait.
		shadowOf(network).setActiveNetworkInfo(null);
		CWMInstallerMain main = AppHost.start();
		cwm_frag cwm = tab(main, 1);
		assertEquals(main.getString(R.string.nodata), text(cwm, R.id.prog_text));
		assertEquals(View.GONE, view(cwm, R.id.progress).getVisibility());
	}

	@Test
	public void installDownloadsTheRecoveryChecksItsMd5AndReports() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cwm_frag cwm = detected(AppHost.startSettled());
		// the list's md5 no longer matches the download: the install must stop before any root step
		cwm.ph.recovery_type.get(cwm.rec_int).md5 = "00000000000000000000000000000000";
		AppHost.clearSu();

		view(cwm, R.id.install_cwm).performClick();
		// The locker is started as soon as install is clicked, before the background work ends.
		assertEquals(LOCKER, shadowOf(app).getNextStartedService().getAction());
		ProgressDialog installing = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Installing", shadowOf(installing).getMessage());

		AppHost.waitFor(() -> FAILED.equals(latestAlertTitle()));
		// The failure path stops the locker it started and closes the progress dialog.
		assertEquals(LOCKER, shadowOf(app).getNextStoppedService().getAction());
		assertFalse(installing.isShowing());
		File tar = new File((String) ReflectionHelpers.getStaticField(xparts_tools.class, "basepath"), "recovery.tar");
		// recovery.tar is still saved under xparts_tools' basepath and its hash matches a fixed
		// value, so the failure comes from the edited list entry and not from the download.
		assertEquals("897fce5a7ee9708e5e6a3eb5a7c163ae", FileTools.MD5(tar));
		// An empty list shows that no su command ran after clearSu.
		assertEquals(Collections.emptyList(), AppHost.suCommands());
	}

	@Test
	public void installReportsADownloadThatFailed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cwm_frag cwm = detected(AppHost.startSettled());
		// A URL that can't be fetched makes the download fail, and that must end in the same
		// alert.
		cwm.ph.recovery_type.get(cwm.rec_int).url = "no-such-url";
		view(cwm, R.id.install_cwm).performClick();
		AppHost.waitFor(() -> FAILED.equals(latestAlertTitle()));
	}

	@Test
	public void installStopsTheLockerWhenTheAppIsClosedMeanwhile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<CWMInstallerMain> main = AppHost.launch();
		cwm_frag cwm = tab(AppHost.settled(main.get()), 1);
		cwm.ph.recovery_type.get(cwm.rec_int).md5 = "00000000000000000000000000000000";
		view(cwm, R.id.install_cwm).performClick();
		// The activity is destroyed while the install runs; the wait passes only if the locker is
		// stopped anyway.
		main.pause().stop().destroy();
		AppHost.waitFor(() -> shadowOf(app).getNextStoppedService() != null);
	}

	@Test
	public void installSaysWhatIsMissingWithoutStorageOrNetwork() throws Exception {
		cwm_frag cwm = detected(AppHost.start());
		// Storage is checked before the network: the first click fails on storage, and the second,
		// with storage back, on the missing network.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		view(cwm, R.id.install_cwm).performClick();
		assertEquals("SD-Card is not available",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(network).setActiveNetworkInfo(null);
		view(cwm, R.id.install_cwm).performClick();
		assertEquals("Data connection required to download the latest CWM files for your phone",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Neither refused click started the locker.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
