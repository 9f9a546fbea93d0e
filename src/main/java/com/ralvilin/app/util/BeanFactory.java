/*
 * Builds beans from their serial version and converts tuple element values to and from cloud
 * objects. Bean classes must be registered by module/number key before decoding; createTupleExt
 * then looks up the class, instantiates it and applies the decoded version.
 */
package com.ralvilin.app.util;

import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjBoolean;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.util.TupleExt;
import com.ralvilin.cloud.objs.externalizable.util.TupleExtFactory;
import com.ralvilin.cloud.objs.externalizable.util.TupleExternalizator;
import com.ralvilin.cloud.util.NumerableArray;

public class BeanFactory implements TupleExtFactory {

    /**
     * Maps each bean's module/number key to its class, one class per key.
     */
    private final NumerableArray<Class> register;

    public BeanFactory(int hrimsConstructorNum) {
        // The constructor argument is passed straight to NumerableArray's constructor.
        register = new NumerableArray<Class>(hrimsConstructorNum);
    }

    public void registerBean(Bean b) {
        int beanId = b.getBeanModNum();
        Class clazz = register.get(beanId);
        if (clazz != null) {
            // A second registration under the same key is rejected even when it is the same class,
            // so each bean type is registered exactly once.
            throw new RuntimeException("For " + b + " yet registered Bean: " + clazz);
        }
        // Stores only the class; the passed instance serves just to read its key.
        register.add(beanId, b.getClass());
    }

    /**
     * Protected so that subclasses can return a fallback; the default throws with the module,
     * number and version split from the key.
     */
    protected TupleExt createNotRegisteredBean(int cnum, int version) {
        int moduleId = NumerableArray.getModuleId(cnum);
        int num = NumerableArray.getNum(cnum);
        throw new RuntimeException("Not registered Bean for " + moduleId + ":" + num + ":" + version);
    }

    public TupleExt createTupleExt(TupleExternalizator externalizator, long serialVersion) {
        int cnum = Bean.getBeanModNum(serialVersion);
        int version = Bean.getBeanVersion(serialVersion);
        Class clazz = register.get(cnum);
        if (clazz == null) {
            return createNotRegisteredBean(cnum, version);
        }
        try {
            // Needs a public no-argument constructor, which every bean shown here has; any
            // instantiation failure is wrapped with the serial version.
            Bean bean = (Bean) clazz.newInstance();
            // Replaces the constructor's default version with the one decoded from the stream.
            bean.setBeanVersion(version);
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Can not instantiate Bean for serial version: " + serialVersion, e);
        }
    }

    public Object cloudObjToValue(long serialVersion, int index, FromCloudObjConverter converter, Object baseObject, CloudObj cloudObj)
            throws CloudDecodeException {
        // Long, binary and boolean cloud objects are unwrapped directly, so the converter sees
        // only other kinds.
        if (cloudObj instanceof CloudObjLong) {
            return ((CloudObjLong) cloudObj).getValue();
        } else if (cloudObj instanceof CloudObjBinary) {
            return ((CloudObjBinary) cloudObj).getValue();
        } else if (cloudObj instanceof CloudObjBoolean) {
            return ((CloudObjBoolean) cloudObj).getValue();
        }
        Object result = converter.fromCloudObj(baseObject, cloudObj);
        // Strings come back as PString from the converter and are unwrapped to plain String,
        // mirroring valueToCloudObj.
        if (result instanceof PString) {
            return ((PString) result).getValue();
        }
        return result;
    }

    public CloudObj valueToCloudObj(long serialVersion, int index, ToCloudObjConverter converter, Object baseObject, Object value)
            throws CloudDecodeException {

        if (value instanceof Number) {
            // Every Number becomes a long, so an Integer widens and a Double such as 2.7 is
            // truncated to 2.
            return new CloudObjLong(((Number) value).longValue());
        } else if (value instanceof byte[]) {
            // byte[], String and Boolean are wrapped first and then still passed through the
            // converter, unlike Number, which returns early.
            value = new CloudObjBinary((byte[]) value);
        } else if (value instanceof String) {
            value = new PString((String) value);
        } else if (value instanceof Boolean) {
            value = new CloudObjBoolean((Boolean) value);
        }
        return converter.toCloudObj(baseObject, value);
    }
}
