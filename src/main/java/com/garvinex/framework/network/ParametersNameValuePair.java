package com.garvinex.framework.network;

import java.io.Serializable;

/**
 * One request parameter, kept in the order it was added.
 */
public class ParametersNameValuePair implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String value;

	public ParametersNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
