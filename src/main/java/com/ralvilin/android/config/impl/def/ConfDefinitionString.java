/*
 * A String definition that acts as its own parser and validator. Both steps return the input
 * unchanged, so neither parsing nor validation can fail for a non-null value.
 */
package com.ralvilin.android.config.impl.def;

import com.ralvilin.android.config.ConfValueParser;
import com.ralvilin.android.config.ConfValueValidator;

public class ConfDefinitionString extends AConfDefinition<String> implements ConfValueParser<String>, ConfValueValidator<String>{
	
	
	public ConfDefinitionString(String confKey, String defaultValue){
		super(confKey, defaultValue);
	}

	@Override
	public ConfValueParser<String> getParser() {
		return this;
	}

	@Override
	public ConfValueValidator<String> getValidator() {
		return this;
	}

	@Override
	public String parseValue(String value) {
		return value;
	}

	@Override
	public String validateValue(String value) {
		return value;
	}

	@Override
	public String toString() {
		return "String:" + super.toString();
	}
	
}
