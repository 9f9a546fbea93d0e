package com.ralvilin.android.config;

/**
 * Typed configuration value whose changes listeners can observe.
 */
public interface ConfProperty<T> {
	
	/**
	 * get property value
	 * @return property value
	 */
	T getValue();
	
	/**
	 * add property listener on changes
	 * @param listener
	 */
	void addListener(ConfPropertyListener listener);
	
	/**
	 * remove a listener added before
	 * @param listener
	 */
	void removeListener(ConfPropertyListener listener);
	
}
