/*
 * Starts uploading a resource's image and returns the scheduler's control callback for that
 * upload.
 */
package com.ralvilin.commons.resource;

import com.ralvilin.commons.resource.job.IResourceJobScheduler;

public interface IResourceUploader<T> {

    IResourceJobScheduler.ControlCallback<T> upload(T resourceId, byte[] image, IResourceListener<T> listener);
    
}
