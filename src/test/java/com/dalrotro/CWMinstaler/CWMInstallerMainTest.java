/*
 * Checks the main activity under Robolectric. The pager must build the six tabs in order, with
 * their titles and fragment classes. Destroying the activity while the tabs' background checks may
 * still be queued must let them end without throwing.
 */
package com.dalrotro.CWMinstaler;

import static com.dalrotro.CWMinstaler.AppHost.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalrotro.CWMinstaler.UI.about_frag;
import com.dalrotro.CWMinstaler.UI.cwm_frag;
import com.dalrotro.CWMinstaler.UI.extra_frag;
import com.dalrotro.CWMinstaler.UI.home_frag;
import com.dalrotro.CWMinstaler.UI.test_frag;
import com.dalrotro.CWMinstaler.UI.tools_frag;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CWMInstallerMainTest {

	@Test
	public void startShowsSixTabsEachMadeByItsFragment() throws Exception {
		CWMInstallerMain main = AppHost.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		String[] titles = { "Home", "CWM", "Extras", "Tools", "About", "Test" };
		Class<?>[] kinds = { home_frag.class, cwm_frag.class, extra_frag.class, tools_frag.class,
				about_frag.class, test_frag.class };
		assertEquals(6, pager.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
			// tab finds a fragment by the tag FragmentPagerAdapter gives each page, so a match
			// means the page was built at start.
			assertTrue(kinds[i].isInstance(tab(main, i)));
		}
	}

	@Test
	public void closingTheAppDuringTheTabsChecksEndsThemQuietly() throws Exception {
		// The activity is destroyed straight after setup, so checks that are still queued end with
		// their fragments gone.
		AppHost.launch().pause().stop().destroy();
		// the tabs' checks run one after another on AsyncTask's serial executor; this one ends last
		AtomicBoolean ended = new AtomicBoolean();
		// The serial executor runs tasks in the order they were queued, so this flag is set only
		// after every check queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
		AppHost.waitFor(ended::get);
		// Runs whatever the checks posted back to the main looper; an exception thrown there fails
		// the test.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
