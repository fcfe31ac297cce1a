/*
 * Callback that hands back a task's result text and an error flag.
 */
package com.obvebex.flowhome.tasks.callback;

public interface CommonListener {

	public void onResult(String result, boolean error);
}
