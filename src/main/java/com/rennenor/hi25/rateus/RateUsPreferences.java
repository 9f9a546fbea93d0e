/*
 * Persists the two rate-us counters, the first-time skip count and the show count, as ints in a
 * private SharedPreferences file. Both read as 0 until they are first written.
 */
package com.rennenor.hi25.rateus;

import android.content.Context;
import android.content.SharedPreferences;

public class RateUsPreferences {

    private final SharedPreferences sharedPreferences;

    public RateUsPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("rate_us_storage", Context.MODE_PRIVATE);
    }

    public int getSkipCountBeforeShowingForTheFirstTime() {
        return sharedPreferences.getInt("SkipCountBeforeShowingForTheFirstTime", 0);
    }

    public void incrementSkipCountBeforeShowingForTheFirstTime() {
        int currentValue = getSkipCountBeforeShowingForTheFirstTime();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("SkipCountBeforeShowingForTheFirstTime", currentValue + 1);
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // next read already sees the new count.
        editor.apply();
    }

    public int getShowCount() {
        return sharedPreferences.getInt("ShowCount", 0);
    }

    /**
     * Overwrites the count instead of adding to it, which is how the dialog handlers lift the
     * count past the maximum.
     */
    public void setShowCount(int showCount) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ShowCount", showCount);
        editor.apply();
    }

    public void incrementShowCount() {
        int currentValue = sharedPreferences.getInt("ShowCount", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ShowCount", currentValue + 1);
        editor.apply();
    }
}
