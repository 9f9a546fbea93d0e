package com.ralvilin.cloud;

/**
 * A value could not be converted to or from its cloud object form.
 */
public class CloudDecodeException extends Exception {

    public CloudDecodeException(String message) {
        super(message);
    }

    public CloudDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
