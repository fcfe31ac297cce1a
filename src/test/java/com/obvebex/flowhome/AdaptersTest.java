/*
 * Robolectric checks of the list adapters. Each test builds rows with getView and reads back the
 * icon resource, the texts and the visibility, so it pins how each adapter maps entity state to a
 * row.
 */
package com.obvebex.flowhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvebex.flowhome.aplication.ObvebexApplication;
import com.obvebex.flowhome.entities.Credentials;
import com.obvebex.flowhome.entities.Device;
import com.obvebex.flowhome.entities.Plug;
import com.obvebex.flowhome.fragment.activity.PlugsTotalActivity.TotalHolder;
import com.obvebex.flowhome.ui.adpters.AccountAdapter;
import com.obvebex.flowhome.ui.adpters.DeviceAdapter;
import com.obvebex.flowhome.ui.adpters.FavouritesAdapter;
import com.obvebex.flowhome.ui.adpters.PlugAdapter;
import com.obvebex.flowhome.ui.adpters.TotalPlusgAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric's shadow reports the resource id the drawable was created from, so icons compare
	 * as R.drawable ids.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void deviceRowsTakeTheirIconFromTypeRoleAndState() {
		// One device per icon branch. The thermostat shows offline though it is switched on, gas
		// and water follow switchedOn, a producer gets the generator icon, an offline center meter
		// gets gen_offline, and an online plug that is switched off gets plug_disable.
		Device[] devices = { new Device("t", "Hall", "thermostat", false, false, false, true),
				new Device("g", "Gas meter", "gas", false, false, true, false),
				new Device("w", "Water meter", "water", false, false, true, true),
				new Device("s", "Solar", "electricity", true, false, false, false),
				new Device("m", "Meter", "electricity", false, true, false, true),
				new Device("p", "Kettle", "electricity", false, false, true, false) };
		int[] icons = { R.drawable.ico_thermometr_offline, R.drawable.ico_gas_off, R.drawable.ico_water_on,
				R.drawable.ico_generator_off, R.drawable.ico_gen_offline, R.drawable.plug_disable };
		// Built empty and filled through setDate, so the test also covers replacing the adapter's
		// list.
		DeviceAdapter adapter = new DeviceAdapter(context, R.layout.device_list_element, new ArrayList<Device>(), false);
		adapter.setDate(Arrays.asList(devices));
		for (int i = 0; i < devices.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(devices[i].getName(), icons[i], icon(row, R.id.plug_icon));
			assertEquals(devices[i].getName(), text(row, R.id.title));
		}
	}

	@Test
	public void plugRowsGreyOutOfflinePlugs() {
		PlugAdapter adapter = new PlugAdapter(context, new ArrayList<Plug>());
		adapter.setDate(Arrays.asList(new Plug("Kettle", true, true), new Plug("Lamp", false, true)));
		View row = adapter.getView(0, null, null);
		assertEquals(R.drawable.plug, icon(row, R.id.plug_icon));
		assertEquals(context.getColor(R.color.dark_gray), ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
		// Passing the first row back as convertView checks that a reused row gets its icon and
		// colour reset for the offline plug.
		row = adapter.getView(1, row, null);
		assertEquals(R.drawable.plug_offline, icon(row, R.id.plug_icon));
		assertEquals(context.getColor(R.color.offline_plug), ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals("Lamp", text(row, R.id.title));
	}

	@Test
	public void accountRowsMarkTheCheckedAccount() {
		AccountAdapter adapter = new AccountAdapter(context,
				Arrays.asList(new Credentials(7, "anna", false), new Credentials(9, "ben", true)));
		assertEquals(View.INVISIBLE, adapter.getView(0, null, null).findViewById(R.id.checked).getVisibility());
		View row = adapter.getView(1, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.checked).getVisibility());
		assertEquals("ben", text(row, R.id.login));
		// getCheckedIndex gives the checked account's id (9), while getCredentialIndex gives its
		// position (1).
		assertEquals(9, adapter.getCheckedIndex());
		assertEquals(1, adapter.getCredentialIndex());
	}

	@Test
	public void favouriteElectricityTakesItsIconFromTheRegistry() {
		// The registry marks a producer and a center meter, while the favourites themselves carry
		// all-false flags, so the icons prove the adapter looks devices up by id. Gas meter "g" is
		// not in the registry, yet it still gets ico_gas_on. The static registry stays set after
		// this test.
		ObvebexApplication.setDevices(Arrays.asList(new Device("s", "Solar", "electricity", true, false, true, true),
				new Device("m", "Meter", "electricity", false, true, true, true)));
		FavouritesAdapter adapter = new FavouritesAdapter(context, R.layout.favourites_list_element,
				Arrays.asList(new Device("s", "Solar", "electricity", false, false, false, false),
						new Device("m", "Meter", "electricity", false, false, false, false),
						new Device("g", "Gas meter", "gas", false, false, false, false)));
		View row = adapter.getView(0, null, null);
		assertEquals(R.drawable.ico_generator_on, icon(row, R.id.favourites_plug_icon));
		assertEquals("Solar", text(row, R.id.favourites_title));
		assertEquals(R.drawable.ico_gen_on, icon(adapter.getView(1, null, null), R.id.favourites_plug_icon));
		assertEquals(R.drawable.ico_gas_on, icon(adapter.getView(2, null, null), R.id.favourites_plug_icon));
	}

	@Test
	public void totalRowsShowValueUnitAndArrowByFlag() {
		// Flags are in PlugsTotalActivity's order (gas, water, electricity, consumption): gas true
		// shows the arrow, and water false hides it.
		TotalPlusgAdapter adapter = new TotalPlusgAdapter(context, R.layout.total_list_item, Arrays.asList(
				new TotalHolder("gas", 12.3), new TotalHolder("water", 0.5), new TotalHolder("consumption", 3.456)),
				true, false, false, true);
		View row = adapter.getView(0, null, null);
		// The lower-case title is capitalised, and the value gets two decimals and the kind's
		// unit: 12.3 becomes 12.30 m³, and 3.456 rounds to 3.46 kWh.
		assertEquals("Gas", text(row, R.id.title));
		assertEquals("Total: 12.30 m\u00B3", text(row, R.id.total));
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon_arrow).getVisibility());
		row = adapter.getView(1, null, null);
		assertEquals(R.drawable.ico_water_on, icon(row, R.id.plug_icon));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.icon_arrow).getVisibility());
		row = adapter.getView(2, null, null);
		// The consumption row gets a longer title and the generator icon.
		assertEquals("Electricity consumption", text(row, R.id.title));
		assertEquals("Total: 3.46 kWh", text(row, R.id.total));
		assertEquals(R.drawable.ico_gen_on, icon(row, R.id.plug_icon));
	}
}
