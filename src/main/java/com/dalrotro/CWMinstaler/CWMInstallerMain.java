/*
 * Shows the app as a pager of six tabs, each built by its own fragment class from the title at the
 * same index of TABS. TabsAdapter turns a position into a fragment and a title. The pager is told
 * to keep every page, since its offscreen limit is the page count less one.
 */
package com.dalrotro.CWMinstaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalrotro.CWMinstaler.UI.about_frag;
import com.dalrotro.CWMinstaler.UI.cwm_frag;
import com.dalrotro.CWMinstaler.UI.extra_frag;
import com.dalrotro.CWMinstaler.UI.home_frag;
import com.dalrotro.CWMinstaler.UI.test_frag;
import com.dalrotro.CWMinstaler.UI.tools_frag;

/**
 * Launcher activity: the six screens as tabs of a ViewPager. All six pages are kept, so each
 * fragment keeps its activity and view for its background task when its tab is left.
 */
public class CWMInstallerMain extends FragmentActivity {

	/**
	 * The order here is the tab order: getItem's switch and the tests' positions (1 CWM, 2 Extras,
	 * 3 Tools, 5 Test) depend on it.
	 */
	static final String[] TABS = { "Home", "CWM", "Extras", "Tools", "About", "Test" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Six tabs give a limit of 5, which with the shown page covers all six.
		pager.setOffscreenPageLimit(TABS.length - 1);
		pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
	}

	private static class TabsAdapter extends FragmentPagerAdapter {

		TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// This is read before the switch, so a position past the array throws here instead of
			// falling to default.
			String content = TABS[position];
			switch (position) {
			case 0:
				return home_frag.newInstance(content);
			case 1:
				return cwm_frag.newInstance(content);
			case 2:
				return extra_frag.newInstance(content);
			case 3:
				return tools_frag.newInstance(content);
			case 4:
				return about_frag.newInstance(content);
			// Only position 5, the Test tab, lands here, since getCount bounds positions to
			// TABS.length.
			default:
				return test_frag.newInstance(content);
			}
		}

		@Override
		public int getCount() {
			return TABS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TABS[position];
		}
	}
}
