/*
 * Stand-in for ksoap2's PropertyInfo: a named request parameter, written as text.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	private String name;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Every value goes out as its text, so the type is not kept. */
	public void setType(Object type) {
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
