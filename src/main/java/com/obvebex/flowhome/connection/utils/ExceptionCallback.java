/*
 * Lets a request's caller choose, per failure, whether ConnectionManager retries.
 */
package com.obvebex.flowhome.connection.utils;

public interface ExceptionCallback<T> {

	/**
	 * Receives what failed a request; returning true asks for the request to be sent again.
	 */
	public boolean onException(T ex);
}
