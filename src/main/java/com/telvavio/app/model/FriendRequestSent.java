/*
 * Holds a vendor's profile from the people lists as strings. isFriend() and isFollows() turn the
 * raw flags into booleans. The flag fields can only be written as text, never read back as text.
 */
package com.telvavio.app.model;

/**
 * A vendor in the people lists. isFriend and isFollows hold the server's text, "Yes" when true.
 */
public class FriendRequestSent {

	private String id;
	private String firstName;
	private String lastName;
	private String country;
	private String isFriend;
	private String isFollows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsFollows(String isFollows) {
		this.isFollows = isFollows;
	}

	public boolean isFriend() {
		// A case-insensitive match, so "yes" and "YES" also give true; "No" and null give false.
		// Calling it on the constant means a null field never throws.
		return "Yes".equalsIgnoreCase(isFriend);
	}

	public boolean isFollows() {
		// The same rule as isFriend, applied to the follow flag.
		return "Yes".equalsIgnoreCase(isFollows);
	}
}
