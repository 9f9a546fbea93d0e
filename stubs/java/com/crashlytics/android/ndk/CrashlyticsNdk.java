// Stand-in for the Crashlytics NDK kit (not on Maven Central): plain stand-in, reports no native
// crashes.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
