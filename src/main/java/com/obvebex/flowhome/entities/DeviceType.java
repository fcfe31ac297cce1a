/*
 * Lower-cased, the names match the server's metering types and PlugsTotalActivity's row order.
 */
package com.obvebex.flowhome.entities;

/**
 * Metering types; the lower-case names are the types' titles.
 */
public enum DeviceType {
	ELECTRICITY, GAS, WATER
}
