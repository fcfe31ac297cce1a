/*
 * Callback that reports the list position of an account to delete.
 */
package com.obvebex.flowhome.tasks.callback;

public interface OnDeleteAccountListener {

	public void onDelete(int position);
}
