package com.bravaza.languish.message;

public class DefaultResponse implements Response {

	private int code;

	private String name;

	public DefaultResponse(int aCode, String aName){
		code = aCode;
		name = aName;
	}

	/**
	 * Returns the code.
	 * @return int
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}
}
