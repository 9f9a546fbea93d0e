/*
 * Caches typed configuration properties over a storage object, reading each value lazily through a
 * StorageAdapter and clamping or checking it with the definition's validator. Definitions are
 * registered on first request and looked up by key. The adapter's storage-change callback and the
 * ConfigurationUpdater only clear a property's cached value, so the next getValue reads storage
 * again. Listener notification is not done here but by ConfigurationUpdater.commitUpdates. The
 * properties map is guarded by this object's monitor, while each property guards its own listener
 * list.
 */
package com.ralvilin.android.config.impl;

import com.ralvilin.android.config.ConfDefinition;
import com.ralvilin.android.config.ConfProperty;
import com.ralvilin.android.config.ConfPropertyListener;
import com.ralvilin.android.config.Configuration;
import com.ralvilin.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationImpl<S> implements Configuration, StorageAdapter.IStorageListener{

	
	/**
	 * Passed back to the adapter on every read, and once at construction to register for change
	 * callbacks.
	 */
	private final S storage;
	private final StorageAdapter<S> storageAdapter;
	/**
	 * Keyed by definition key; an entry exists only after getConfProperty was called for that key.
	 */
	private final Map<String, ConfPropertyImpl> properties = new HashMap<>();

	
	
	public ConfigurationImpl(StorageAdapter<S> storageAdapter, S storage){
		this.storageAdapter = storageAdapter;
		this.storage = storage;
		this.storageAdapter.addStorageListener(this.storage, this);
	}
	
	
	/**
	 * Returns null for a key never requested through getConfProperty; ConfigurationUpdater reports
	 * such keys as not found.
	 */
	synchronized ConfPropertyImpl getConfPropertyImpl(String propertyKey){
		return properties.get(propertyKey);
	}
	
	
	/**
	 * The default is validated outside the lock, so a bad definition throws before anything is
	 * stored. If a key is already registered, the existing property is returned even when a
	 * different definition is passed, so the first definition for a key wins.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> ConfProperty<T> getConfProperty(ConfDefinition<T> definition) {
		validateDefinition(definition);
		String key = definition.getConfKey();
		synchronized (this) {
			ConfPropertyImpl confPropertyImpl = properties.get(key);
			if(confPropertyImpl == null){
				confPropertyImpl = new ConfPropertyImpl<T>(definition);
				
				LogUtils.LOGV("Configuration", "put : " + key + "/" + confPropertyImpl);
				
				properties.put(key, confPropertyImpl);
			}
			return confPropertyImpl;
		}
	}
	
	/**
	 * The lookup is done under the lock, but the reset is done outside it. This only drops the
	 * cached value; listeners are not told of the change.
	 */
	@Override
	public void changeConfiguration(String key) {
		LogUtils.LOGV("Configuration", "change @ " + key);
		
		final ConfPropertyImpl confPropertyImpl;
		synchronized (this) {
			confPropertyImpl = properties.get(key);
		}
		if(confPropertyImpl != null){
			confPropertyImpl.resetValue();
		}
	}
	
	
	/**
	 * Any exception the validator throws on the default value is rethrown as
	 * IllegalStateException. Its returned value is discarded, so a clamping validator does not
	 * change the default.
	 */
	@SuppressWarnings("unchecked")
	private void validateDefinition(ConfDefinition definition){
		final Object defaultValue = definition.getDefaultValue();
		try {
			definition.getValidator().validateValue(defaultValue);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	
	/**
	 * property impl
	 * @param <T>
	 */
	class ConfPropertyImpl<T> implements ConfProperty<T> {
		
		/**
		 * Copy-on-write: the list is replaced, never changed in place, so readers iterate a
		 * snapshot.
		 */
		private volatile List<ConfPropertyListener> listeners;
		private final ConfDefinition<T> definition;
		/**
		 * A null value means nothing is cached, so the next getValue goes to storage.
		 */
		private T value;
		
		public ConfPropertyImpl(ConfDefinition<T> definition){
			this.definition = definition;
		}
		
		void resetValue(){
			this.value = null;
		}
		
		void notifyListeners(){
			// The field is read once; addListener and removeListener always publish a new list, so
			// this loop needs no lock.
			final List<ConfPropertyListener> listeners = this.listeners;
			if(listeners != null){
				for(ConfPropertyListener listener : listeners){
					listener.propertyChanged(this);
				}
			}
		}
		
		public ConfDefinition getConfDefinition() {
			return definition;
		}
		
		/**
		 * The value is taken from the cache, else from storage through the validator, else from
		 * the default. A stored value that fails validation falls through to the default. When
		 * both storage and default give null, null is cached, so every call reads storage again.
		 */
		@Override
		public T getValue() {
			T tmpValue = this.value;
			if(tmpValue != null){
				return tmpValue;
			}
			
			final T valueFromStorage = storageAdapter.getConfValue(storage, definition);
			if(valueFromStorage != null){
				try {
					tmpValue = definition.getValidator().validateValue(valueFromStorage);
				} catch (Exception e) {
					// invalid stored value: fall back to the default below
				}
			}
			if(tmpValue == null){
				tmpValue = definition.getDefaultValue();
			}
			

			this.value = tmpValue;

			return tmpValue;
		}
		
		@Override
		public void addListener(ConfPropertyListener listener) {
			synchronized (this) {
				final List<ConfPropertyListener> listeners;
				if(this.listeners == null){
					listeners = Collections.singletonList(listener);
				}else{
					listeners = new ArrayList<ConfPropertyListener>(this.listeners.size() + 1);
					listeners.addAll(this.listeners);
					listeners.add(listener);
				}
				this.listeners = listeners;
			}
		}
		
		/**
		 * A copy is made even when the listener is absent; the field stays non-null once set.
		 */
		@Override
		public void removeListener(ConfPropertyListener listener) {
			synchronized (this) {
				if(this.listeners != null){
					final List<ConfPropertyListener> listeners = new ArrayList<ConfPropertyListener>(this.listeners);
					listeners.remove(listener);
					this.listeners = listeners;
				}
			}
		}
		
		@Override
		public String toString() {
			return "ConfProperty:" + definition + "=" + value;
		}
		
	}

}
