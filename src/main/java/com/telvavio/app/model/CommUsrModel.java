/*
 * Holds a username and its thread count as Strings, plus key constants. The count is not parsed,
 * so under text comparison "10" sorts before "9".
 */
package com.telvavio.app.model;

public class CommUsrModel {
	private String username;
	private String threadcount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getThreadcount() {
		return threadcount;
	}

	public void setThreadcount(String threadcount) {
		this.threadcount = threadcount;
	}

	//Fields UserList
    public static final String USR_LIST = "UsersList";
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_THREADCOUNT = "threadcount";
    /**
     * FIELD_STATUS has no matching field in this class.
     */
    public static final String FIELD_STATUS = "status";
}
