/*
 * Callback that passes a plug status string and a boolean result flag.
 */
package com.obvebex.flowhome.tasks.callback;

public interface PlugStatusListener {
	public void onPlugStatus(String status, boolean result);
}
