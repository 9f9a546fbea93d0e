package com.rennenor.hi25.ui.snackbar;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps at most one CustomSnackbar on screen: a new one replaces the shown one, and each is
 * removed once its duration has passed. Durations are read from the callback on every show, so
 * config changes apply to the next banner.
 */
public class CustomSnackbarManager {

    private static final CustomSnackbarManager INSTANCE = new CustomSnackbarManager();

    public interface MinMaxDurationCallback {
        Integer getShortDuration();

        Integer getLongDuration();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MinMaxDurationCallback durationCallback;
    private CustomSnackbar current;

    public static CustomSnackbarManager getInstance() {
        return INSTANCE;
    }

    public void setupMinMaxDurationCallback(MinMaxDurationCallback callback) {
        this.durationCallback = callback;
    }

    void show(final CustomSnackbar snackbar) {
        if (current != null) {
            dismiss(current);
        }
        current = snackbar;
        snackbar.parent.addView(snackbar.view);
        int duration = snackbar.duration == CustomSnackbar.LENGTH_SHORT
                ? durationCallback.getShortDuration()
                : durationCallback.getLongDuration();
        handler.postDelayed(() -> dismiss(snackbar), duration);
    }

    void dismiss(CustomSnackbar snackbar) {
        if (current == snackbar) {
            current = null;
            handler.removeCallbacksAndMessages(null);
        }
        if (snackbar.view.getParent() != null) {
            snackbar.parent.removeView(snackbar.view);
        }
    }
}
