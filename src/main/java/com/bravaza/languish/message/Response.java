package com.bravaza.languish.message;

/**
 * Standard button names
 * The button codes are the same as for JOptionPane
 */
public interface Response{

	public int getCode();


	public String getName();

}
