/*
 * Stores configuration values in Android SharedPreferences, choosing a ValueAdapter by the exact
 * runtime class of the definition's default value. Integer, Float, Boolean, Long and String
 * defaults use native preference types. Any other type, or a null default, is kept as the raw
 * string and parsed by the definition's parser on every read. Reads return null when the key is
 * absent, so the caller falls back to the default. Preference change callbacks are forwarded to
 * IStorageListener.changeConfiguration.
 */
package com.ralvilin.android.config.impl;

import android.content.SharedPreferences;

import com.ralvilin.android.config.ConfDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPreferencesStorageAdapterImpl implements EditableStorageAdapter<SharedPreferences.Editor>, StorageAdapter<SharedPreferences>{
	
	/**
	 * value adapter from/to shared preferences
	 * @param <T>
	 */
	public static interface ValueAdapter<T> {
		
		/**
		 * get value
		 * @param definition
		 * @param key
		 * @param defaultValue
		 * @param preferences
		 * @return value
		 */
		T getValue(ConfDefinition<T> definition, String key, T defaultValue, SharedPreferences preferences);
		
		/**
		 * set value
		 * @param key
		 * @param strValue
		 * @param value
		 * @param editor
		 */
		void setValue(String key, String strValue, T value, SharedPreferences.Editor editor);
	}
	
	
	/**
	 * Fallback for types without a registered adapter, such as list definitions.
	 */
	private final ValueAdapter parseableAdapter;
	/**
	 * Keyed by exact class: the lookup uses getClass(), so a subclass of a registered type falls
	 * back to the parseable adapter.
	 */
	private final Map<Class, ValueAdapter> valueAdapters = new HashMap<Class, ValueAdapter>();
	// SharedPreferences holds its listeners weakly; these references keep them registered.
	private final List<SharedPreferences.OnSharedPreferenceChangeListener> storageListeners = new ArrayList<>();
	
	
	public SharedPreferencesStorageAdapterImpl(){
		parseableAdapter = new ValueAdapter<Object>() {

			@Override
			public Object getValue(ConfDefinition<Object> definition, String key, Object defaultValue, SharedPreferences preferences) {
				// Absent key gives null, not the default, so ConfPropertyImpl can tell stored from
				// unset.
				if(!preferences.contains(key)){
					return null;
				}
				// A null stored string or a parse failure both yield the default rather than an
				// exception.
				final String str = preferences.getString(key, null);
				if(str == null){
					return defaultValue;
				}
				try {
					return definition.getParser().parseValue(str);
				} catch (Exception e) {
					return defaultValue;
				}
			}

			@Override
			public void setValue(String key, String strValue, Object value, SharedPreferences.Editor editor) {
				editor.putString(key, strValue);
			}
		};
		
		// Each typed adapter is reached only when the default is non-null, so the default passed
		// to getInt and the other getters unboxes safely.
		registerValueAdapter(Integer.class, new ValueAdapter<Integer>() {
			
			@Override
			public Integer getValue(ConfDefinition<Integer> definition, String key, Integer defaultValue, SharedPreferences preferences) {
				if(preferences.contains(key)){
					return preferences.getInt(key, defaultValue);
				}
				return null;
			}
			@Override
			public void setValue(String key, String strValue, Integer value, SharedPreferences.Editor editor) {
				editor.putInt(key, value);
			}
		});

		registerValueAdapter(Float.class, new ValueAdapter<Float>() {
			
			@Override
			public Float getValue(ConfDefinition<Float> definition, String key, Float defaultValue, SharedPreferences preferences) {
				if(preferences.contains(key)){
					return preferences.getFloat(key, defaultValue);
				}
				return null;
			}
			@Override
			public void setValue(String key, String strValue, Float value, SharedPreferences.Editor editor) {
				editor.putFloat(key, value);
			}
		});

		registerValueAdapter(Boolean.class, new ValueAdapter<Boolean>() {
			
			@Override
			public Boolean getValue(ConfDefinition<Boolean> definition, String key, Boolean defaultValue, SharedPreferences preferences) {
				if(preferences.contains(key)){
					return preferences.getBoolean(key, defaultValue);
				}
				return null;
			}
			@Override
			public void setValue(String key, String strValue, Boolean value, SharedPreferences.Editor editor) {
				editor.putBoolean(key, value);
			}
		});

		registerValueAdapter(Long.class, new ValueAdapter<Long>() {
			
			@Override
			public Long getValue(ConfDefinition<Long> definition, String key, Long defaultValue, SharedPreferences preferences) {
				if(preferences.contains(key)){
					return preferences.getLong(key, defaultValue);
				}
				return null;
			}
			@Override
			public void setValue(String key, String strValue, Long value, SharedPreferences.Editor editor) {
				editor.putLong(key, value);
			}
		});

		registerValueAdapter(String.class, new ValueAdapter<String>() {
			
			@Override
			public String getValue(ConfDefinition<String> definition, String key, String defaultValue, SharedPreferences preferences) {
				if(preferences.contains(key)){
					return preferences.getString(key, defaultValue);
				}
				return null;
			}
			@Override
			public void setValue(String key, String strValue, String value, SharedPreferences.Editor editor) {
				editor.putString(key, value);
			}
		});
	}
	

	/**
	 * A later registration for the same class replaces the earlier adapter.
	 */
	public <T> void registerValueAdapter(Class<T> type, ValueAdapter<T> adapter){
		valueAdapters.put(type, adapter);
	}
	
	/**
	 * Each call adds a new wrapper; the same listener registered twice is called twice per change.
	 */
	@Override
	public void addStorageListener(SharedPreferences preferences, final StorageAdapter.IStorageListener listener) {
		final SharedPreferences.OnSharedPreferenceChangeListener preferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				listener.changeConfiguration(key);
			}
		};
		storageListeners.add(preferencesListener);
		preferences.registerOnSharedPreferenceChangeListener(preferencesListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getConfValue(SharedPreferences preferences, ConfDefinition<T> definition) {
		final ValueAdapter valueAdapter;
		
		// A null default cannot select a typed adapter, so the raw string path is used.
		if(definition.getDefaultValue() != null){
			valueAdapter = valueAdapters.get(definition.getDefaultValue().getClass());
		}else{
			valueAdapter = null;
		}	
		return (T) (valueAdapter != null ? valueAdapter : parseableAdapter).getValue(definition, definition.getConfKey(), definition.getDefaultValue(), preferences);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void setConfValue(SharedPreferences.Editor editor, ConfDefinition<T> definition, String strValue, T value) {
		// Writes pick the adapter by the default's class, as reads do, so a value reads back.
		final ValueAdapter valueAdapter = definition.getDefaultValue() != null ? valueAdapters.get(definition.getDefaultValue().getClass()) : null;
		(valueAdapter != null ? valueAdapter : parseableAdapter).setValue(definition.getConfKey(), strValue, value, editor);
	}

}
