// Stand-in for Fabric (io.fabric.sdk.android:fabric is not on Maven Central). Plain stand-in of
// the crash-report service: it keeps the kits it is started with and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static volatile List<Kit> kits = java.util.Collections.emptyList();

    public static void with(Context context, Kit... kitArray) {
        kits = Arrays.asList(kitArray.clone());
    }

    /** The started kit of the given type, or null before with() started one. */
    public static <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
