/*
 * Immutable device record that PlugsTotalActivity builds from each Device element of the server's
 * answer and stores in ObvebexApplication's registry. Adapters choose its icon from the metering
 * type, the producer or center-meter role, and the online and switched-on state.
 */
package com.obvebex.flowhome.entities;

/**
 * A device of the home energy system as the server lists it. The metering type is one of
 * "electricity", "gas", "water" or "thermostat".
 */
public class Device {
	private String deviceId;
	private String name;
	private String meteringType;
	/**
	 * A producer counts toward the electricity-production total instead of consumption.
	 */
	private boolean producer;
	private boolean centerMeter;
	private boolean online;
	private boolean switchedOn;

	public Device(String deviceId, String name, String meteringType, boolean producer,
			boolean centerMeter, boolean online, boolean switchedOn) {
		this.deviceId = deviceId;
		this.name = name;
		this.meteringType = meteringType;
		this.producer = producer;
		this.centerMeter = centerMeter;
		this.online = online;
		this.switchedOn = switchedOn;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public String getMeteringType() {
		return meteringType;
	}

	public boolean isProducer() {
		return producer;
	}

	public boolean isCenterMeter() {
		return centerMeter;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isSwitchedOn() {
		return switchedOn;
	}
}
