// Stand-in for an obfuscated start-up hook of a library (x.startup.AppInitializer) whose identity
// its single call does not show. Plain stand-in: nothing to set up.
package x.startup;

import android.app.Application;

public final class AppInitializer {

    public static void init(Application application) {
    }
}
