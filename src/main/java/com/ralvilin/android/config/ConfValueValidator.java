package com.ralvilin.android.config;

/**
 * Returns the value to use, possibly corrected, or throws to reject it.
 */
public interface ConfValueValidator<T> {
	
	/**
	 * validate value or create new one
	 * @param value
	 * @return validated value
	 * @exception if value can't be validated
	 */
	T validateValue(T value);
	
}
