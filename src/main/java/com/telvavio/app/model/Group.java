/*
 * A label plus a final, initially empty list of child strings that callers fill.
 */
package com.telvavio.app.model;

import java.util.ArrayList;
import java.util.List;

public class Group {
	public String string;
	public final List<String> children = new ArrayList<String>();
	public Group(String string) {
		this.string = string;
	}
}
