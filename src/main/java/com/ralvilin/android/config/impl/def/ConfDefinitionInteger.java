/*
 * An Integer definition that acts as its own parser and validator. Parsing uses Integer.parseInt,
 * which throws NumberFormatException for text such as "12a" or values beyond the int range.
 * ConfigurationUpdater reports that as a parse error. Validation accepts any value.
 */
package com.ralvilin.android.config.impl.def;

import com.ralvilin.android.config.ConfValueParser;
import com.ralvilin.android.config.ConfValueValidator;

public class ConfDefinitionInteger extends AConfDefinition<Integer> implements ConfValueParser<Integer>, ConfValueValidator<Integer>{
	
	
	public ConfDefinitionInteger(String confKey, Integer defaultValue){
		super(confKey, defaultValue);
	}

	@Override
	public ConfValueParser<Integer> getParser() {
		return this;
	}

	@Override
	public ConfValueValidator<Integer> getValidator() {
		return this;
	}

	@Override
	public Integer parseValue(String value) {
		return Integer.parseInt(value);
	}

	@Override
	public Integer validateValue(Integer value) {
		return value;
	}

	@Override
	public String toString() {
		return "Integer:" + super.toString();
	}
	
}
