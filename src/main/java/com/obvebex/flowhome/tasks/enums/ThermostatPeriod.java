/*
 * Maps each thermostat history period to the fixed string that getName returns.
 */
package com.obvebex.flowhome.tasks.enums;

public enum ThermostatPeriod {

	TODAY,LAST_WEEK,LAST_MONTH,LAST_YEAR;
	
	private static final String HISTORY_TODAY = "Today";
	private static final String HISTORY_LAST_WEEK = "Last7Days";
	private static final String HISTORY_LAST_MONTH = "Last31Days";
	private static final String HISTORY_LAST_YEAR = "Last12Months";
	
	public String getName(){
		// The nested ternaries test TODAY, LAST_WEEK and LAST_MONTH in turn, so LAST_YEAR and any
		// constant not matched earlier get the twelve-month name.
		return (this == TODAY) ? HISTORY_TODAY: ((this == LAST_WEEK) ? HISTORY_LAST_WEEK : ((this == LAST_MONTH) ? HISTORY_LAST_MONTH : HISTORY_LAST_YEAR));
	}
}
