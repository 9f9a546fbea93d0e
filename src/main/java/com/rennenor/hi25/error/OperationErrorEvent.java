package com.rennenor.hi25.error;

/**
 * Send when some operation is failed.
 * Controller will display generic error.
 */
public class OperationErrorEvent {

}
