/*
 * Shows one row per metering total for today. onCreate starts a usage task with this activity as
 * its listener, and the answer arrives in onResult. showTotals then pulls every Device element
 * from the XML, refills ObvebexApplication's device registry and adds each device's Value to the
 * total of its kind. The list has no adapter until a successful answer has been parsed.
 */
package com.obvebex.flowhome.fragment.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Xml;
import android.widget.ListView;

import com.obvebex.flowhome.R;
import com.obvebex.flowhome.aplication.ObvebexApplication;
import com.obvebex.flowhome.entities.Device;
import com.obvebex.flowhome.entities.DeviceType;
import com.obvebex.flowhome.tasks.GetDeviceHistoryPerQuaterTask;
import com.obvebex.flowhome.tasks.callback.HistoryCallbackListener;
import com.obvebex.flowhome.ui.adpters.TotalPlusgAdapter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The launcher: today's totals per metering type, from the server's list of devices.
 */
public class PlugsTotalActivity extends FragmentActivity implements HistoryCallbackListener {
	private static final String TAG = "PlugsTotalActivity";
	private static final String CONSUMPTION = "consumption";
	// Row order; producers count as "electricity", other electricity as consumption.
	private static final String[] TITLES = { DeviceType.ELECTRICITY.name().toLowerCase(),
			DeviceType.GAS.name().toLowerCase(), DeviceType.WATER.name().toLowerCase(), CONSUMPTION };
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		setContentView(list);
		// This activity serves both as the task's context and as its listener, so the answer comes
		// back to onResult.
		new GetDeviceHistoryPerQuaterTask(this, null, GetDeviceHistoryPerQuaterTask.TODAY, this,
				GetDeviceHistoryPerQuaterTask.TOTAL_TYPE).startTask();
	}

	/**
	 * error is true when the server answered 200.
	 */
	@Override
	public void onResult(String result, boolean error, int period) {
		// A failed request leaves the list as it was. A parse failure is only logged, and it also
		// leaves the registry unchanged, because setDevices runs after the loop.
		if (!error) {
			return;
		}
		try {
			showTotals(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	private void showTotals(String xml) throws Exception {
		List<Device> devices = new ArrayList<Device>();
		double[] sums = new double[TITLES.length];
		boolean[] present = new boolean[TITLES.length];
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		Map<String, String> fields = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && parser.getName().equals("Device")) {
				fields = new HashMap<String, String>();
			} else if (event == XmlPullParser.START_TAG && fields != null) {
				// nextText leaves the parser on the field's end tag, so the loop's next() moves
				// past it. A field that holds child elements would make nextText throw.
				fields.put(parser.getName(), parser.nextText());
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("Device")) {
				// Missing flags come out false, since Boolean.parseBoolean gives false for null.
				Device device = new Device(fields.get("DeviceId"), fields.get("Name"),
						fields.get("MeteringType"), Boolean.parseBoolean(fields.get("Producer")),
						Boolean.parseBoolean(fields.get("CenterMeter")),
						Boolean.parseBoolean(fields.get("Online")),
						Boolean.parseBoolean(fields.get("SwitchedOn")));
				devices.add(device);
				// kind is the TITLES index. A non-producer "electricity" meter gives 0 and is
				// moved to 3, consumption; "thermostat" gives -1.
				int kind = indexOf(device.getMeteringType());
				if (kind == 0 && !device.isProducer()) {
					kind = TITLES.length - 1;
				}
				// Thermostats add to no total.
				if (kind >= 0) {
					// A device without a Value throws here, and the whole answer is dropped.
					// present marks that a device of this kind was listed even when its value is
					// 0, as for a switched-off water meter.
					sums[kind] += Double.parseDouble(fields.get("Value"));
					present[kind] = true;
				}
				fields = null;
			}
		}
		// The registry is replaced only after the whole document has parsed.
		ObvebexApplication.setDevices(devices);

		// All four rows are always added in TITLES order, and a kind with no device shows 0.
		List<TotalHolder> totals = new ArrayList<TotalHolder>();
		for (int i = 0; i < TITLES.length; i++) {
			totals.add(new TotalHolder(TITLES[i], sums[i]));
		}
		// The flags go in the order gas, water, electricity, consumption, which is not the row
		// order. AdaptersTest shows that a flag decides whether its row's arrow is visible.
		list.setAdapter(new TotalPlusgAdapter(this, R.layout.total_list_item, totals, present[1],
				present[2], present[0], present[3]));
	}

	/**
	 * Searches only the three metering types, so no server type can map to consumption.
	 */
	private static int indexOf(String meteringType) {
		for (int i = 0; i < TITLES.length - 1; i++) {
			if (TITLES[i].equals(meteringType)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * One list row: a TITLES entry and its sum.
	 */
	public static class TotalHolder {
		private String title;
		private double value;

		public TotalHolder(String title, double value) {
			this.title = title;
			this.value = value;
		}

		public String getTitle() {
			return title;
		}

		public double getValue() {
			return value;
		}
	}
}
