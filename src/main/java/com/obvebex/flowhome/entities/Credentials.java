/*
 * Immutable account row for AccountAdapter: id identifies the account, login is shown, and checked
 * marks the one in use.
 */
package com.obvebex.flowhome.entities;

/**
 * An account the user can sign in with; the checked one is in use.
 */
public class Credentials {
	private int id;
	private String login;
	private boolean checked;

	public Credentials(int id, String login, boolean checked) {
		this.id = id;
		this.login = login;
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}

	public boolean isChecked() {
		return checked;
	}
}
