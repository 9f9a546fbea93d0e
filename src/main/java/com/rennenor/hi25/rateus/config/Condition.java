/*
 * Represents one rule that checks a supplied value against a stored threshold, using either string
 * equality or integer comparison depending on the sign.
 */
package com.rennenor.hi25.rateus.config;

public class Condition {
    public final String key;
    public final String sign;
    public final String value;

    public Condition(String key, String sign, String value) {
        this.key = key;
        this.sign = sign;
        this.value = value;
    }

    public boolean isEqualKey(String key) {
        return this.key != null && this.key.equals(key);
    }

    /**
     * Returns false for any null input, an unknown sign or a non-integer threshold. Example: sign
     * ">", value "3", input "5" parses to 5 > 3, true. "==" uses String.equals, so an Integer 5
     * never matches "5".
     */
    public boolean isSatisfiedByValue(Object value) {
        if (this.sign == null || this.value == null || value == null) {
            return false;
        }
        if (this.sign.equals("==")) {
            return this.value.equals(value);
        }
        int condition;
        try {
            condition = Integer.parseInt(this.value);
        } catch (NumberFormatException e) {
            return false;
        }
        int longValue;
        try {
            if (value instanceof String) {
                longValue = Integer.parseInt((String) value);
            } else {
                // A non-String input must be a boxed Integer; any other type ends in the
                // ClassCastException handler and yields false.
                longValue = (int) value;
            }
        } catch (ClassCastException e) {
            return false;
        }
        if (this.sign.equals(">")) {
            return longValue > condition;
        } else if (this.sign.equals("<")) {
            return longValue < condition;
        }
        return false;
    }
}
