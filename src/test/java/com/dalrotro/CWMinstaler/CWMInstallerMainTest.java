package com.dalrotro.CWMinstaler;

import static com.dalrotro.CWMinstaler.AppHost.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.dalrotro.CWMinstaler.UI.about_frag;
import com.dalrotro.CWMinstaler.UI.cwm_frag;
import com.dalrotro.CWMinstaler.UI.extra_frag;
import com.dalrotro.CWMinstaler.UI.home_frag;
import com.dalrotro.CWMinstaler.UI.test_frag;
import com.dalrotro.CWMinstaler.UI.tools_frag;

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
			assertTrue(kinds[i].isInstance(tab(main, i)));
		}
	}
}
