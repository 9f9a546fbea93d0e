// Stand-in for Answers (Crashlytics' analytics kit, not on Maven Central). Plain stand-in of the
// analytics service: custom events go to the device log.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    /** The kit Fabric was started with, or null before that. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
