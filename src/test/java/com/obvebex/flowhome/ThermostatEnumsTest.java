/*
 * Pins the getName strings of the thermostat period and value enums, which differ from the
 * constant names: LAST_WEEK gives Last7Days.
 */
package com.obvebex.flowhome;

import static org.junit.Assert.assertEquals;

import com.obvebex.flowhome.tasks.enums.ThermostatPeriod;
import com.obvebex.flowhome.tasks.enums.ThermostatValue;

import org.junit.Test;

public class ThermostatEnumsTest {

	@Test
	public void namesAreTheServersNames() {
		assertEquals("Today", ThermostatPeriod.TODAY.getName());
		assertEquals("Last7Days", ThermostatPeriod.LAST_WEEK.getName());
		assertEquals("Last31Days", ThermostatPeriod.LAST_MONTH.getName());
		assertEquals("Last12Months", ThermostatPeriod.LAST_YEAR.getName());
		assertEquals("Setpoint", ThermostatValue.VALUE_SETPOINT.getName());
		assertEquals("Temperature", ThermostatValue.VALUE_TEMPERATURE.getName());
	}
}
