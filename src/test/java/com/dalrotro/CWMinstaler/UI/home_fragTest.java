/*
 * Checks the Home tab: its version line, and that its thread and rate buttons each start a VIEW
 * intent for their own page.
 */
package com.dalrotro.CWMinstaler.UI;

import static com.dalrotro.CWMinstaler.AppHost.tab;
import static com.dalrotro.CWMinstaler.AppHost.text;
import static com.dalrotro.CWMinstaler.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.CWMinstaler.CWMInstallerMain;
import com.dalrotro.CWMinstaler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class home_fragTest {

	@Test
	public void showsTheVersionAndEachButtonOpensItsPage() throws Exception {
		CWMInstallerMain main = AppHost.start();
		home_frag home = tab(main, 0);
		assertEquals("Version - 1.0", text(home, R.id.ver));

		view(home, R.id.home_thread).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// rate button's intent.
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, thread.getAction());
		assertEquals("http://forum.xda-developers.com/showthread.php?t=1437840", thread.getDataString());

		view(home, R.id.rate_me).performClick();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dalrotro.CWMinstaler&hl=en",
				rate.getDataString());
	}
}
