/*
 * A Boolean definition that acts as its own parser and validator. Parsing uses
 * Boolean.parseBoolean, which yields true only for "true" in any case and false for anything else,
 * so it never reports a parse error. Validation returns the value unchanged.
 */
package com.ralvilin.android.config.impl.def;

import com.ralvilin.android.config.ConfValueParser;
import com.ralvilin.android.config.ConfValueValidator;

public class ConfDefinitionBoolean extends AConfDefinition<Boolean> implements ConfValueParser<Boolean>, ConfValueValidator<Boolean>{
	
	
	public ConfDefinitionBoolean(String confKey, Boolean defaultValue){
		super(confKey, defaultValue);
	}


	@Override
	public ConfValueParser<Boolean> getParser() {
		return this;
	}

	@Override
	public ConfValueValidator<Boolean> getValidator() {
		return this;
	}

	@Override
	public Boolean parseValue(String value) {
		return Boolean.parseBoolean(value);
	}

	@Override
	public Boolean validateValue(Boolean value) {
		return value;
	}

	@Override
	public String toString() {
		return "Boolean:" + super.toString();
	}
	
}
