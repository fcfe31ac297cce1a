/*
 * Immutable plug row for PlugAdapter, which greys out plugs whose online flag is false; status is
 * the on-off state.
 */
package com.obvebex.flowhome.entities;

public class Plug {
	private String name;
	private boolean online;
	private boolean status;

	public Plug(String name, boolean online, boolean status) {
		this.name = name;
		this.online = online;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * Whether the plug is switched on.
	 */
	public boolean isStatus() {
		return status;
	}
}
