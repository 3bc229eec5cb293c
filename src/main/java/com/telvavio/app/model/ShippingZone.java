/*
 * Holds a shipping zone's id, name, states and countries as plain Strings with getters and setters
 * and no checks.
 */
package com.telvavio.app.model;

public class ShippingZone {

	private String id;
	private String name;
	/**
	 * states and countries are each a single String; nothing here splits or parses them.
	 */
	private String states;
	private String countries;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getCountries() {
		return countries;
	}

	public void setCountries(String countries) {
		this.countries = countries;
	}
}
