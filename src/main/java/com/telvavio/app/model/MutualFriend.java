/*
 * A mutual friend's id and name parts; getFullName joins the two name parts for display.
 */
package com.telvavio.app.model;

public class MutualFriend {

	private String id;
	private String firstName;
	private String lastName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFullName() {
		// The parts are always joined with one space. A null part prints as the word "null", so
		// "A" with a null last name gives "A null".
		return firstName + " " + lastName;
	}
}
