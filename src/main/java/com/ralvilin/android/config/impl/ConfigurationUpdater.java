/*
 * Applies string values from outside to registered properties one key at a time, then publishes
 * the changes in a batch. Each update parses, validates and writes through an
 * EditableStorageAdapter into a caller-supplied editor, reporting each outcome to an
 * UpdaterListener. Successful updates are remembered until commitUpdates clears their cached
 * values and notifies their listeners, or until rollbackUpdates forgets them.
 */
package com.ralvilin.android.config.impl;

import com.ralvilin.android.config.ConfDefinition;
import com.ralvilin.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationUpdater<E> {

	public static interface UpdaterListener{

		void notFoundProperty(String propertyKey);

		void setError(String propertyKey, Exception e);

		void validationError(String propertyKey, Exception e);

		void parseError(String propertyKey, Exception e);

		void setOk(String propertyKey);
	}


	private final EditableStorageAdapter<E> adapter;
	private final ConfigurationImpl configuration;
	private final UpdaterListener listener;

	/**
	 * Holds the properties written since the last commit or rollback; a key updated twice appears
	 * twice.
	 */
	private final List<ConfigurationImpl.ConfPropertyImpl> updatedProperties = new ArrayList<ConfigurationImpl.ConfPropertyImpl>();

	public ConfigurationUpdater(ConfigurationImpl configuration, EditableStorageAdapter<E> adapter, UpdaterListener listener){
		this.configuration = configuration;
		this.adapter = adapter;
		this.listener = listener;
	}


	/**
	 * Steps stop at the first failure and report it: unknown key, parse error, validation error,
	 * then adapter error. setOk is called only after the adapter write succeeds.
	 */
	@SuppressWarnings("unchecked")
	public void updateConfiguration(E storage, String key, String strValue) {
		LogUtils.LOGV("ConfigurationUpdater", "update : " + key + "=" + strValue);
		
		final ConfigurationImpl.ConfPropertyImpl confPropertyImpl = configuration.getConfPropertyImpl(key);

		if (confPropertyImpl == null){
			listener.notFoundProperty(key);
			return;
		}

		final ConfDefinition confDefinition = confPropertyImpl.getConfDefinition();

		final Object value;

		// A null string restores the default, which skips parsing and validation; strValue stays
		// null when passed to the adapter.
		if (strValue == null) {
			value = confDefinition.getDefaultValue();
		} else {

			final Object parsedValue;
			try {
				parsedValue = confDefinition.getParser().parseValue(strValue);
			} catch (Exception e) {
				LogUtils.LOGE("ConfigurationUpdater", "parser error", e);
				
				listener.parseError(key, e);
				return;
			}

			try {
				value = confDefinition.getValidator().validateValue(parsedValue);
			} catch (Exception e) {
				LogUtils.LOGE("ConfigurationUpdater", "validator error", e);

				listener.validationError(key, e);
				return;
			}
		}

		try {
			adapter.setConfValue(storage, confDefinition, strValue, value);
			updatedProperties.add(confPropertyImpl);
		} catch (Exception e) {
			LogUtils.LOGE("ConfigurationUpdater", "adapter error", e);
			
			listener.setError(key, e);
			return;
		}

		listener.setOk(key);
	}


	/**
	 * All caches are cleared before any listener runs, so a listener that reads another property
	 * updated in this batch sees its new value. Duplicates in the list cause repeated
	 * notification.
	 */
	public void commitUpdates() {
		LogUtils.LOGV("ConfigurationUpdater", "commit updates");
		
		for(ConfigurationImpl.ConfPropertyImpl confPropertyImpl : updatedProperties){
			confPropertyImpl.resetValue();
		}

		for(ConfigurationImpl.ConfPropertyImpl confPropertyImpl : updatedProperties){
			confPropertyImpl.notifyListeners();
		}

		updatedProperties.clear();		
	}

	/**
	 * Only forgets the pending list; values already given to the adapter's editor are not taken
	 * back here.
	 */
	public void rollbackUpdates() {
		LogUtils.LOGV("ConfigurationUpdater", "rollback updates");

		updatedProperties.clear();		
	}

}
