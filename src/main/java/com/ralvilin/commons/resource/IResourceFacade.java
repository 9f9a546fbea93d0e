/*
 * Fetches or stores a resource image and reports the outcome to a listener.
 */
package com.ralvilin.commons.resource;

public interface IResourceFacade<T> {

    void get(T resourceId, IResourceListener<T> listener);

    void set(T resourceId, byte[] image, IResourceListener<T> listener);

}
