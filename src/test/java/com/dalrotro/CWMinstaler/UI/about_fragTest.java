/*
 * Checks the About tab's list: nine rows with a title, an icon and a caption, and a tap on a link
 * row starting a VIEW intent. The caption-less header row must start nothing, and a toast must
 * show when no activity can take the link. Rows are built through the list's adapter, so all nine
 * are checked whether or not they are laid out.
 */
package com.dalrotro.CWMinstaler.UI;

import static com.dalrotro.CWMinstaler.AppHost.tab;
import static com.dalrotro.CWMinstaler.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotro.CWMinstaler.AppHost;
import com.dalrotro.CWMinstaler.CWMInstallerMain;
import com.dalrotro.CWMinstaler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class about_fragTest {

	private ListView list(CWMInstallerMain main) {
		// The tab's list uses the platform id android.R.id.list, not an app id.
		return (ListView) view(tab(main, 4), android.R.id.list);
	}

	@Test
	public void listsNineRowsAndATapOpensTheRowsLink() throws Exception {
		CWMInstallerMain main = AppHost.start();
		ListView list = list(main);
		String[] titles = { "Example Devs", "Thread Link", "RecDev CWM Recovery", "Version", "Credits!",
				"tester_one", "translator_el", "translator_ja", "ActionBar" };
		assertEquals(9, list.getAdapter().getCount());
		for (int i = 0; i < 9; i++) {
			// A null convertView makes each row a new view, not a recycled one.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.iv_icon).getVisibility());
			// only the Credits! header has no caption
			assertEquals(i == 4 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_caption).getVisibility());
		}

		// Position 1 is the Thread Link row; the clicked view may be null here, since only the
		// position and id are passed on.
		list.performItemClick(null, 1, 1);
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://forum.xda-developers.com/", link.getDataString());

		list.performItemClick(null, 4, 4);
		// Row 4, the Credits! header, starts nothing, so no intent is queued.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aToastSaysSoWhenNoAppCanOpenTheLink() throws Exception {
		// With checkActivities on, starting an intent that no activity matches throws, which is
		// how the tab's no-browser branch is reached.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		CWMInstallerMain main = AppHost.start();
		list(main).performItemClick(null, 0, 0);
		assertEquals("She's Dead Jim! Cannot launch Browser!", ShadowToast.getTextOfLatestToast());
	}
}
