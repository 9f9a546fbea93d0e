// Stand-in for Crashlytics' CrashlyticsCore (not on Maven Central): plain stand-in of the
// crash-report core kit, built with a listener.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    public static class Builder {

        public Builder listener(CrashlyticsListener listener) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
