/*
 * Asks for a snackbar showing the string resource with the given id.
 */
package com.rennenor.hi25.error;

public class SnackBarErrorEvent {

    public final int textResourceId;

    public SnackBarErrorEvent(int textResourceId) {
        this.textResourceId = textResourceId;
    }

}
