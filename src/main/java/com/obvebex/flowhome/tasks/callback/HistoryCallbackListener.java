/*
 * Callback for history requests that returns the result text, an error flag and the period
 * constant below that was asked for.
 */
package com.obvebex.flowhome.tasks.callback;

public interface HistoryCallbackListener {
	
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;
	public static final int YEAR = 4;
	public static final int QUATER = 5;
	
	public void onResult(String result, boolean error, int period);
}
