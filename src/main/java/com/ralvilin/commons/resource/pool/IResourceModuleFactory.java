/*
 * Hands out an IResourceModule for resource ids of type T.
 */
package com.ralvilin.commons.resource.pool;

public interface IResourceModuleFactory<T> {

    IResourceModule<T> get();
}
