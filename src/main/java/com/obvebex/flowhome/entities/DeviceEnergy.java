/*
 * Mutable holder for one GetDeviceEnergy answer. Its fields stay null when no answer came, and
 * only fault is fixed at construction.
 */
package com.obvebex.flowhome.entities;

/**
 * A device's latest energy reading. fault is true when the server answered with a SOAP Fault.
 */
public class DeviceEnergy {
	public String uuid;
	public String timeStamp;
	public String unit;
	public String value;
	public final boolean fault;

	public DeviceEnergy() {
		this(false);
	}

	public DeviceEnergy(boolean fault) {
		this.fault = fault;
	}
}
