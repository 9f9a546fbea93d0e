/*
 * A definition for a list of elements stored as one delimited string. Elements are parsed by a
 * separate element parser. parseValue splits with StringTokenizer, which treats each character of
 * the delimiter as a separator and skips empty tokens. With "," the text "a,,b" gives two
 * elements, and an empty string gives an empty list. Each element passes through
 * validateListValue, a hook that here returns it unchanged. An exception from the element parser
 * aborts the whole parse.
 */
package com.ralvilin.android.config.impl.def;

import com.ralvilin.android.config.ConfValueParser;
import com.ralvilin.android.config.ConfValueValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ConfDefinitionList<T> extends AConfDefinition<List<T>> implements ConfValueParser<List<T>>, ConfValueValidator<List<T>>{
	
	private final String delimetr;
	private final ConfValueParser<T> listValueParser;
	
	public ConfDefinitionList(String confKey, String delimetr, ConfValueParser<T> listValueParser, List<T> defaultList){
		super(confKey, defaultList);
		this.delimetr = delimetr;
		this.listValueParser = listValueParser;
	}


	@Override
	public ConfValueParser<List<T>> getParser() {
		return this;
	}

	@Override
	public ConfValueValidator<List<T>> getValidator() {
		return this;
	}

	@Override
	public List<T> parseValue(String value) {
		final List<T> result = new ArrayList<T>();
		final StringTokenizer stringTokenizer = new StringTokenizer(value, delimetr);
		
		while(stringTokenizer.hasMoreTokens()){
			final String token = stringTokenizer.nextToken();
			final T val = listValueParser.parseValue(token);
			result.add(validateListValue(val));
		}
		return result;
	}
	
	public T validateListValue(T value){
		return value;
	}

	@Override
	public List<T> validateValue(List<T> value) {
		return value;
	}

	@Override
	public String toString() {
		return "List:" + super.toString();
	}
	
	
}
