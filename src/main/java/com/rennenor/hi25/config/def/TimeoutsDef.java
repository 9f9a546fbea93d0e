/*
 * Configuration entry for a list of timeouts, parsed item by item with Long.parseLong and checked
 * so the list is non-empty and each item lies in range.
 */
package com.rennenor.hi25.config.def;

import com.ralvilin.android.config.ConfValueParser;
import com.ralvilin.android.config.impl.def.ConfDefinitionList;

import java.util.List;

public class TimeoutsDef extends ConfDefinitionList<Long> {

  public TimeoutsDef(String key, List<Long> defaultValues) {
    super(key, "[,]", new ConfValueParser<Long>() {
      @Override
      public Long parseValue(String string) {
        return Long.parseLong(string);
      }
    }, defaultValues);
  }

  @Override
  public List<Long> validateValue(List<Long> value) {
    if (value.isEmpty()) {
      throw new IllegalArgumentException("list is empty");
    }

    return value;
  }

  @Override
  public Long validateListValue(Long value) {
    // The accepted range is 1 to 300000 (5 * 60 * 1000): 0 is rejected, 300000 passes, 300001 is
    // rejected.
    if (value < 1 || value > 5 * 60 * 1000L) {
      throw new IllegalArgumentException("wrong timeout");
    }

    return value;
  }
}
