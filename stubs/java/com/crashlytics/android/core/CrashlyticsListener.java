// Stand-in for Crashlytics' CrashlyticsListener (not on Maven Central): told of a crash in the
// previous run. The crash-report stand-in finds none, so it never calls it.
package com.crashlytics.android.core;

public interface CrashlyticsListener {

    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
