/*
 * Each call makes a new Ext converter around whatever the wrapped factory returns for that call,
 * plus the one externalizator factory shared by all of them, so externalizable handling is layered
 * over the wrapped factory's conversions in both directions.
 */
package com.ralvilin.cloud.objs.externalizable.converter;

import com.ralvilin.cloud.objs.converter.CloudObjConverterFactory;
import com.ralvilin.cloud.objs.converter.FromCloudObjConverter;
import com.ralvilin.cloud.objs.converter.ToCloudObjConverter;
import com.ralvilin.cloud.objs.externalizable.CloudObjExternalizatorFactory;

/**
 * Converters that turn externalizables into records and back, leaving every other value to the
 * wrapped factory's converters.
 */
public class ExtConverterFactory implements CloudObjConverterFactory {

    private final CloudObjConverterFactory wrapFactory;
    private final CloudObjExternalizatorFactory extFactory;

    /**
     * Both factories are kept as given and used on every create call.
     */
    public ExtConverterFactory(CloudObjConverterFactory wrapFactory, CloudObjExternalizatorFactory extFactory) {
        this.wrapFactory = wrapFactory;
        this.extFactory = extFactory;
    }

    @Override
    public FromCloudObjConverter createFromConverter() {
        return new ExtFromConverter(wrapFactory.createFromConverter(), extFactory);
    }

    @Override
    public ToCloudObjConverter createToConverter() {
        return new ExtToConverter(wrapFactory.createToConverter(), extFactory);
    }
}
