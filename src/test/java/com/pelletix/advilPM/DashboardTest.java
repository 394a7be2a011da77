/*
 * Starts the dashboard twice in one fresh process. The first start, with toSync at 0, stores the
 * bundled tips. The second start follows emptying of the in-memory tip and issue lists, so it must
 * rebuild its rows from that storage. The test then checks the first and last rows' text and
 * images, and checks that clicking a row opens the details screen for that row's tip.
 */
package com.pelletix.advilPM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletix.advilPM.activities.DashboardActivity;
import com.pelletix.advilPM.activities.TipDetails;
import com.pelletix.advilPM.common.Globals;
import com.pelletix.sleephelp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bundled tips go through the database onto the dashboard's list. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void listsBundledTipsFromDatabaseAndOpensDetails() {
		// TestApp.onCreate sets toSync to 1 for every process. Clearing it here keeps the list at
		// the 16 bundled tips rather than the 17 that a service update yields.
		Globals.toSync = 0;
		Robolectric.buildActivity(DashboardActivity.class).setup();
		// A later start reads what the first one stored.
		Globals.arrayList_Tip.clear();
		Globals.arrayList_Issue.clear();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		ListView list = (ListView) dashboard.findViewById(R.id.list_tips);
		ListAdapter adapter = list.getAdapter();
		assertEquals(16, adapter.getCount());

		android.view.View row = adapter.getView(0, null, list);
		assertEquals("Dim the screens", ((TextView) row.findViewById(R.id.text_tip_list_above)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.image_tip_list_item);
		assertEquals(R.drawable.preparingforbed, shadowOf(image.getDrawable()).getCreatedFromResId());
		android.view.View travelRow = adapter.getView(15, null, list);
		assertEquals(R.drawable.travel,
				shadowOf(((ImageView) travelRow.findViewById(R.id.image_tip_list_item)).getDrawable()).getCreatedFromResId());

		// Position 2 is the third row and carries tip id 3, so here each id is its position plus
		// one.
		list.performItemClick(row, 2, 0);
		android.content.Intent details = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(TipDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("tID", 0));
	}
}
