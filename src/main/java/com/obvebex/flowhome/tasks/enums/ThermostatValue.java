/*
 * Maps each thermostat reading type to the string that getName returns.
 */
package com.obvebex.flowhome.tasks.enums;

public enum ThermostatValue {

	VALUE_SETPOINT,VALUE_TEMPERATURE;

	private static final String SETPOINT = "Setpoint";
	private static final String TEMPERATURE = "Temperature";
	
	public String getName(){
		// With only these two constants, the empty-string fallback is never reached.
		return (this == VALUE_SETPOINT) ? SETPOINT: (this == VALUE_TEMPERATURE) ? TEMPERATURE : "";
	}
}
