package com.ralvilin.commons.resource.chunk;

/**
 * What the generic resource engine needs to know about a resource id type.
 */
public interface IResourceIdAdapter<T> {

    /**
     * Jobs with a higher value are scheduled first.
     */
    Integer getPriority(T resourceId);

    /**
     * Must round-trip with convertToString.
     */
    T convertFromString(String value);

    String convertToString(T resourceId);

    String getResourceFilename(T resourceId);

    String getResourceMetadataFilename(T resourceId);
}
