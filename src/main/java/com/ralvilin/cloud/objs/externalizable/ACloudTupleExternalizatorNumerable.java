/*
 * Base for numbered tuple externalizators: it keeps the number given at construction and returns
 * it as the external number, leaving the conversion itself to subclasses.
 */
package com.ralvilin.cloud.objs.externalizable;

import com.ralvilin.cloud.objs.CloudObjTuple;

public abstract class ACloudTupleExternalizatorNumerable<T extends CloudObjExternalizable> implements CloudObjExternalizatorNumerable<CloudObjTuple,T> {
	private final int extNum;
	
	public ACloudTupleExternalizatorNumerable(int extNum) {
		super();
		this.extNum = extNum;
	}

	@Override
	public int getExtNum() {
		return extNum;
	}
}
