// Stand-in for FlipView (eu.davidea:flipview; Maven Central serves only Java 21 class files, which
// this build can't load). Plain stand-in of the animated view: a ViewFlipper, plus the shared
// switch and start delay of the first flip animation of views laid out in a list.
package eu.davidea.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class FlipView extends ViewFlipper {

    private static boolean layoutAnimationEnabled;
    private static long layoutAnimationDelay;

    public FlipView(Context context) {
        super(context);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the first-flip animation on or off and sets its start delay in milliseconds. */
    public static void resetLayoutAnimationDelay(boolean enabled, long delay) {
        layoutAnimationEnabled = enabled;
        layoutAnimationDelay = delay;
    }

    public static void stopLayoutAnimation() {
        layoutAnimationEnabled = false;
    }
}
