/*
 * Keeps one authentication key available to the app. On an init event it posts the stored key as
 * ready, or starts a background thread that asks the auth server for a new key and retries until
 * it gets one. Each attempt runs under a watchdog thread that closes the generator's connection if
 * the attempt runs past the wait timeout, which makes the blocked attempt fail and go to the retry
 * path. Events that report a wrong key or ask for a reset clear the stored key and post an
 * invalidate event. The key is read and written only through AuthKeyModel.
 */
package com.ralvilin.android.authkey;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.ralvilin.net.transport.socket.SocketAddress;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.LOGW;

@Singleton
public class AuthKeyController {

    private static final String TAG = "AuthKeyController";

    /**
     * The watchdog lets one generation attempt run for fifteen seconds (15000 ms) before it closes
     * the connection; the pause between failed attempts is five seconds (5000 ms).
     */
    private static final long AUTH_WAIT_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    private static final long AUTH_RETRY_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    private final AppBus appBus;
    private final AuthKeyModel authKeyModel;
    private final AuthKeyConfig config;
    private final AuthKeyControllerListener listener;

    @Inject
    public AuthKeyController(AppBus appBus, AuthKeyModel authKeyModel, AuthKeyConfig config, AuthKeyControllerListener listener) {
        this.appBus = appBus;
        appBus.register(this);
        this.authKeyModel = authKeyModel;
        this.config = config;
        this.listener = listener;
    }

    @BusSubscribe
    public void handle(AuthKeyInitEvent event) {
        LOGV(TAG, "handle : " + event);
        AuthKeyBean authKey = authKeyModel.getAuthKey();
        // A null key starts a new generation thread, whether no key was ever stored or a wrong-key
        // or reset event cleared it; each such event that finds no key starts its own thread.
        if (authKey == null) {
            new GenerationThread().start();
        } else {
            LOGD(TAG, "auth key ready : " + authKey);
            appBus.post(new AuthKeyReadyEvent(authKey));
        }

    }

    @BusSubscribe
    public void handle(AuthKeyWrongEvent event) {
        LOGV(TAG, "handle : " + event);
        synchronized (AuthKeyController.this) {
            // A report clears the key only if it names the key currently held, so a report about a
            // key that was already replaced leaves the newer key alone.
            if(event.wrongKey.equals(authKeyModel.getAuthKey())) {
                LOGW(TAG, "invalidate auth key");
                authKeyModel.store(null);
                // The invalidate event is queued to the bus's background thread, so its
                // subscribers run after this lock is released rather than inside it.
                appBus.postOverBackground(new AuthKeyInvalidateEvent());
            }
        }
    }

    @BusSubscribe
    public void handle(AuthKeyResetEvent event) {
        LOGV(TAG, "handle : " + event);
        synchronized (AuthKeyController.this) {
            LOGW(TAG, "reset auth key");
            authKeyModel.store(null);
            appBus.postOverBackground(new AuthKeyInvalidateEvent());
        }
    }

    private AuthKeyGenerator createAuthKeyGenerator() throws KeyManagementException, NoSuchAlgorithmException {
        SocketAddress socketAddress = new SocketAddress(config.getAuthServerHost(), config.getAuthServerPort());
        String version = config.getAppVersion();
        String country = config.getCountry();
        LOGV(TAG, "create auth key generator : " + version + "/" + country + "@" + socketAddress);
        // With certificate checking on, the connection uses the platform's default SSL socket
        // factory; otherwise a DevAuthKeyGenerator is built from the same address, version and
        // country.
        return config.checkSSLCertificate()
                ? new AuthKeyGenerator((SSLSocketFactory) SSLSocketFactory.getDefault(), socketAddress, version, country)
                : new DevAuthKeyGenerator(socketAddress, version, country);
    }

    /**
     * Watchdog for one generation attempt: it sleeps up to the wait timeout and, unless cancel()
     * cleared the generator first, reports an interrupt to the listener and closes the generator,
     * which makes the pending generateAuthKey call fail.
     */
    private class Checker extends Thread {

        private AuthKeyGenerator generator;
        private long start;
        private int tryCount;

        void check(long start, int tryCount, AuthKeyGenerator generator) {
            this.start = start;
            this.tryCount = tryCount;
            this.generator = generator;
            start();
        }

        @Override
        public synchronized void run() {
            try {
                // wait releases this object's monitor, so cancel() can enter, clear the generator
                // and wake this thread early.
                wait(AUTH_WAIT_TIMEOUT);
            } catch (InterruptedException ignored) {
            }
            if (generator != null) {
                if (listener != null) {
                    listener.authKeyGenerationInterrupt(start, tryCount);
                }
                generator.close();
            }
        }

        public synchronized void cancel() {
            // A null generator marks the attempt as finished; even if cancel() runs before the
            // wait begins, run() finds null once the timeout ends and does nothing.
            generator = null;
            notifyAll();
        }
    }

    private class GenerationThread extends Thread {

        private GenerationThread() {
            super("auth key generation thread");
        }

        @Override
        public void run() {
            int tryCount = 1;
            // Loops until a key is generated. Attempt 1 starts at once; after each failure an
            // unavailable event carries the try count, the thread sleeps five seconds, and the
            // next attempt runs with the count raised by one.
            while (true) {
                LOGI(TAG, "generating auth key # " + tryCount);
                long start = System.currentTimeMillis();
                Checker checker = new Checker();
                try {
                    AuthKeyGenerator generator = createAuthKeyGenerator();
                    checker.check(start, tryCount, generator);
                    AuthKeyBean bean = generator.generateAuthKey();
                    // Cancelling right after success stops the watchdog from reporting an
                    // interrupt for an attempt that has already finished.
                    checker.cancel();
                    authKeyModel.store(bean);
                    LOGI(TAG, "auth key generated : " + bean);
                    listener.authKeyGenerated(start, tryCount, bean);
                    appBus.post(new AuthKeyReadyEvent(bean));
                    break;
                } catch (Exception e) {
                    LOGE(TAG, "error while generating auth key", e);
                    checker.cancel();
                    listener.authKeyGenerationError(start, tryCount, e);
                    appBus.post(new AuthKeyUnavailableEvent(tryCount, e));
                }
                try {
                    Thread.sleep(AUTH_RETRY_TIMEOUT);
                } catch (InterruptedException ignored) {
                }
                tryCount++;
            }
        }
    }
}
