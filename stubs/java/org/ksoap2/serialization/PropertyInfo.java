/*
 * Stand-in for ksoap2's PropertyInfo: a named, typed request parameter.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	private String name;
	private Object type;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
