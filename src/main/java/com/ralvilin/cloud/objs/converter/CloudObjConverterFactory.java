/*
 * Supplies on request one converter from cloud objects and one into them.
 */
package com.ralvilin.cloud.objs.converter;

public interface CloudObjConverterFactory {

    FromCloudObjConverter createFromConverter();

    ToCloudObjConverter createToConverter();
}
