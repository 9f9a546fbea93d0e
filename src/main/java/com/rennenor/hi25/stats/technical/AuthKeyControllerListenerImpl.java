/*
 * Turns auth-key generation callbacks into analytics events. Each event is built through the
 * shared statistics helper, tagged with a capped attempt count, and registered at once.
 */
package com.rennenor.hi25.stats.technical;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.ralvilin.android.authkey.AuthKeyControllerListener;
import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.rennenor.hi25.config.VideoChatInformation;

public class AuthKeyControllerListenerImpl extends TechnicalRegistrarImpl
        implements AuthKeyControllerListener {

    public AuthKeyControllerListenerImpl(EventBuilderFactory eventFactory, VideoChatInformation vci) {
        super(eventFactory, vci);
    }

    @Override
    public void authKeyGenerated(long time, int tryCount, AuthKeyBean soundSecure) {
        // Success goes under its own module name. Failure and interruption share the error module
        // and are told apart by their action and failure attributes.
        createAuthKeyStatsEvent("AndroidAuthKeyController","generated", tryCount).register();
    }

    @Override
    public void authKeyGenerationError(long time, int tryCount, Exception e) {
        // Only the exception's simple class name is recorded, so an IOException is stored as
        // "IOException" with no message.
        createAuthKeyStatsEvent("AndroidAuthKeyControllerError","generated", tryCount)
                .setAttr("failure", e.getClass().getSimpleName())
                .register();
    }

    @Override
    public void authKeyGenerationInterrupt(long time, int tryCount) {
        createAuthKeyStatsEvent("AndroidAuthKeyControllerError", "interrupt", tryCount).register();
    }

    /**
     * tryCount goes through formatAttempt, so a seventh attempt is recorded as "5+".
     */
    private EventBuilder createAuthKeyStatsEvent(final String module, final String action, final int tryCount) {
        return createStatsEvent(module, action).setAttr("tryCount", formatAttempt(tryCount));
    }
}
