package com.ralvilin.android.config;

/**
 * Turns a setting's text form into its typed value, or throws if it cannot.
 */
public interface ConfValueParser<T> {
	
	/**
	 * parse String value
	 * @param value
	 * @return value object
	 * @exception if value can't be parsed
	 */
	T parseValue(String value);
	
}
