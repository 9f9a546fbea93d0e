/*
 * Holds the tag, message and cause of an error, each set once at construction.
 */
package com.ralvilin.android.log;

public class ErrorEvent {

    public final String tag;
    public final String message;
    public final Throwable cause;

    public ErrorEvent(String tag, String message, Throwable cause) {
        this.tag = tag;
        this.message = message;
        this.cause = cause;
    }
}
