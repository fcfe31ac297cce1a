/*
 * Callback that reports a device id together with its new on/off state.
 */
package com.obvebex.flowhome.tasks.callback;

public interface OnPlugStateChangeListener{
	public void onStateChange(String deviceId, boolean state);
}
