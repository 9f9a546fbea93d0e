package com.rennenor.hi25.collaboration;

import android.content.Intent;

/**
 * An activity result handed on over the bus, for whichever controller started that request.
 */
public class ActivityResultEvent {

    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
