/*
 * An externalizator factory that maps numbered externalizators to integer keys and hands
 * everything else to a fallback factory. When writing, an externalizable object whose
 * externalizator is numbered gets that number as a CloudObjLong key. When reading, a Long key is
 * looked up in the registered array, and any other key goes to the default factory. Registration
 * must therefore happen before any matching key is read.
 */
package com.ralvilin.cloud.objs.externalizable;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjSerializable;
import com.ralvilin.cloud.objs.TypeCloudObj;
import com.ralvilin.cloud.util.NumerableArray;

public class ExternalizatorNumerableFactory implements CloudObjExternalizatorFactory {
	private final NumerableArray<CloudObjExternalizatorNumerable> externalizators;
	private final CloudObjExternalizatorFactory defaultFactory;
	
	public ExternalizatorNumerableFactory(int size, CloudObjExternalizatorFactory defaultFactory) {
		super();
		this.externalizators = new NumerableArray<CloudObjExternalizatorNumerable>(size);
		this.defaultFactory = defaultFactory;
	}

	public void registerExternalizator(CloudObjExternalizatorNumerable externalizer) {
		int extNum = externalizer.getExtNum();
		
		// Holding the lock across the check and the add keeps two registrations with the same
		// number from both passing the duplicate check.
		synchronized (externalizators) {
			if(externalizators.get(extNum) != null) {
				throw new IllegalStateException("Duplicate externalizer ID: " + externalizators.get(extNum));
			}
			externalizators.add(extNum, externalizer);
		}
	}
	
	@Override
	public CloudObj getExternalizableKey(CloudObjSerializable serializable) {
		if(serializable instanceof CloudObjExternalizable) {
			CloudObjExternalizator externalizator = ((CloudObjExternalizable)serializable).getExternalizator();
			if(externalizator instanceof CloudObjExternalizatorNumerable) {
				return new CloudObjLong(((CloudObjExternalizatorNumerable)externalizator).getExtNum());
			}
		}
		return defaultFactory.getExternalizableKey(serializable);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public CloudObjExternalizator getExternalizator(CloudObj cloudKey)	throws CloudDecodeException {
		try {
			if(cloudKey.getType() == TypeCloudObj.Long) {
				// The Long is narrowed with intValue before lookup, so only keys that fit the
				// registered number range can match.
				return externalizators.get(((CloudObjLong)cloudKey).getValue().intValue());
			} else {
				return defaultFactory.getExternalizator(cloudKey);
			}
		} catch (Throwable e) {
			throw new CloudDecodeException("Can not instatinate externalizator from: " + cloudKey, e);
		}
	}
}
