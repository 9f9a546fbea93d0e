/*
 * A Long definition that acts as its own parser and validator. Parsing uses Long.parseLong, which
 * throws NumberFormatException on non-numeric or out-of-range text. Validation returns every value
 * unchanged.
 */
package com.ralvilin.android.config.impl.def;

import com.ralvilin.android.config.ConfValueParser;
import com.ralvilin.android.config.ConfValueValidator;

public class ConfDefinitionLong extends AConfDefinition<Long> implements ConfValueParser<Long>, ConfValueValidator<Long>{
	
	
	public ConfDefinitionLong(String confKey, Long defaultValue){
		super(confKey, defaultValue);
	}

	@Override
	public ConfValueParser<Long> getParser() {
		return this;
	}

	@Override
	public ConfValueValidator<Long> getValidator() {
		return this;
	}

	@Override
	public Long parseValue(String value) {
		return Long.parseLong(value);
	}

	@Override
	public Long validateValue(Long value) {
		return value;
	}

	@Override
	public String toString() {
		return "Long:" + super.toString();
	}
	
}
