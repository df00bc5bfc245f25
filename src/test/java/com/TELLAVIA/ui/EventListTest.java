package com.TELLAVIA.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import ca.brinenix.shukaansi.R;

import com.TELLAVIA.EventTestBase;
import com.TELLAVIA.MainActivity;
import com.TELLAVIA.firebase.ShukEvent;
import com.TELLAVIA.utils.Constant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J36: my events and the open events near me. */
public class EventListTest extends EventTestBase {

	@Test
	public void listsMyCurrentEventsAndOpenEventsWithinRadiusWindowAndAge() {
		people();
		event("mine", ana, 3 * 3600, 2);
		member("mine", ana, Constant.owner_member);
		event("joined", bo, 2 * 3600, 2);
		member("joined", ana, Constant.member);
		event("old", bo, -26 * 3600, 2);
		member("old", ana, Constant.member);
		event("near", bo, 3600, 2);
		event("wide", bo, 5400, 2);
		write(Constant.eventNode + "/wide/l", Arrays.asList(LAT + 0.45, LNG));
		write(Constant.eventNode + "/wide/radius", 60);
		event("narrow", bo, 3600, 2);
		write(Constant.eventNode + "/narrow/l", Arrays.asList(LAT + 0.45, LNG));
		event("soon", bo, 20 * 60, 2);
		event("older", bo, 3600, 2);
		write(Constant.eventNode + "/older/minAge", 40);
		signIn("ana@example.com");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tabevent);

		assertEquals(Arrays.asList("joined", "mine"), ids(main, R.id.myeventlist));
		click(main, R.id.openeventlayout);
		assertEquals(Arrays.asList("near", "wide"), ids(main, R.id.openeventlist));

		write(Constant.eventNode + "/near", null);
		tapRow(main, R.id.openeventlist, 0);
		assertSaid(R.string.eventdeleted);
	}

	@Test
	public void withNoStoredPositionOpenEventsAreFoundAroundTheSavedCoordinates() {
		people();
		event("near", bo, 3600, 2);
		signIn("ana@example.com");
		write(Constant.userNode + "/" + ana, null);
		app().getSharedPreferences(Constant.prefranceName, Context.MODE_PRIVATE).edit()
				.putString(Constant.latitude, "" + LAT).putString(Constant.lognitude, "" + LNG).commit();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tabevent);
		click(main, R.id.openeventlayout);
		assertEquals(Arrays.asList("near"), ids(main, R.id.openeventlist));
	}

	private List<String> ids(MainActivity main, int listId) {
		ListView list = main.findViewById(listId);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((ShukEvent) list.getAdapter().getItem(i)).getUid());
		}
		return ids;
	}
}
