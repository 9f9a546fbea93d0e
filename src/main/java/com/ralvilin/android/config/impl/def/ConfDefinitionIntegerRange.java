/*
 * An integer definition whose validator clamps values into the min to max range: with min 1 and
 * max 10, 15 becomes 10 and -3 becomes 1.
 */
package com.ralvilin.android.config.impl.def;

public class ConfDefinitionIntegerRange extends ConfDefinitionInteger {
	
	private final int min;
	private final int max;
	
	public ConfDefinitionIntegerRange(String confKey, Integer defaultValue, int min, int max){
		super(confKey, defaultValue);
		this.min = min;
		this.max = max;
	}

	@Override
	public Integer validateValue(Integer value) {
		return Math.max(min, Math.min(max, value));
	}
	

	@Override
	public String toString() {
		return "Range:" + super.toString() + "@" + min + "/" + max;
	}

	
}
