/*
 * Starts the whole app against EnergyServer. launch resolves the launcher activity from the
 * manifest, waits until its progress dialog closes, and returns the ListView the activity set as
 * its content.
 */
package com.obvebex.flowhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvebex.flowhome.aplication.ObvebexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.EnergyServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ListView launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obvebex.flowhome");
		// The launcher class comes from the package manager rather than being named, so the test
		// follows whatever activity the manifest declares.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		TestServer.await(() -> !TestServer.progressShowing());
		assertFalse(activity.isFinishing());
		// The content frame's first child is the view that was passed to setContentView.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void showsTodaysTotals() throws Exception {
		TestServer.start();
		ListView list;
		try {
			list = launch();
		} finally {
			// In finally, so the port is freed even when launch fails.
			TestServer.stop();
		}
		// From the stand-in's table: producers 1.25 an hour, other electricity 0.75 + 0.5 (the
		// offline lamp and the thermostat add nothing), gas 0.125, water switched off.
		int hours = EnergyServer.hours("Today");
		String[] titles = { "Electricity production", "Gas", "Water", "Electricity consumption" };
		// hours is the current hour plus one: at 14:20 it is 15, so production shows 18.75 kWh.
		double[] values = { 1.25 * hours, 0.125 * hours, 0, 1.25 * hours };
		String[] units = { "kWh", "m\u00B3", "m\u00B3", "kWh" };
		ListAdapter adapter = list.getAdapter();
		assertEquals(4, adapter.getCount());
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, list);
			String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
			String total = ((TextView) row.findViewById(R.id.total)).getText().toString();
			System.out.println(title + "  " + total);
			assertEquals(titles[i], title);
			assertEquals(String.format("Total: %.2f %s", values[i], units[i]), total);
			// Every arrow is visible because each kind had a listed device, even water with its
			// total of 0.
			assertEquals(View.VISIBLE, row.findViewById(R.id.icon_arrow).getVisibility());
		}
		assertTrue(ObvebexApplication.findDeviceById("solar-1").isProducer());
	}

	@Test
	public void withoutServerTheListStaysEmpty() throws Exception {
		// No server is started here, so the request fails and showTotals never sets an adapter.
		assertNull(launch().getAdapter());
	}
}
