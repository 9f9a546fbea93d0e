/*
 * A converter factory that passes cloud values through unchanged. Decoding returns the given
 * CloudObj as it is, and encoding accepts only values that already are CloudObj instances,
 * rejecting anything else with CloudDecodeException. Both converters are built once in the
 * constructor, and the same two instances are handed out on every call.
 */
package com.ralvilin.cloud.objs.converter.impl;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.converter.CloudObjConverterFactory;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;

public class StrictCloudObjConverterFactory implements CloudObjConverterFactory {
	private final ToCloudObjConverter toConverter;
	private final FromCloudObjConverter fromConverter;
	
	public StrictCloudObjConverterFactory() {
		super();
		this.toConverter = new ToConverter();
		this.fromConverter = new FromConverter();
	}

	@Override
	public FromCloudObjConverter createFromConverter() {
		return fromConverter;
	}

	@Override
	public ToCloudObjConverter createToConverter() {
		return toConverter;
	}

	private static class FromConverter implements FromCloudObjConverter {

		@Override
		public Object fromCloudObj(Object context, CloudObj cloudValue) {
			return cloudValue;
		}
	}
	
	private static class ToConverter implements ToCloudObjConverter {

		@Override
		public CloudObj toCloudObj(Object context, Object value) throws CloudDecodeException {
			if(value == null) {
				return null;
			}
			// Null has already passed through as null at this point, so only non-null objects of a
			// foreign type reach this rejection.
			if(!(value instanceof CloudObj)) {
				throw new CloudDecodeException("Attempt to convert non-externalized data: " + value);
			}
			return (CloudObj) value;
		}
		
	}
}
