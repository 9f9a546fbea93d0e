/*
 * Base for the app's activities. It wraps the base context with Calligraphy, takes localization
 * from the application, and reports each lifecycle step to a listener that by default forwards to
 * the application. Each instance registers a receiver in onCreate and drops it in onDestroy, and
 * broadcasting CLEAR_STACK_INTENT makes every registered instance finish. Intent extras reach
 * subclasses through the state field.
 */
package com.rennenor.hi25.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.ralvilin.android.l10n.LocalizableActivity;
import com.ralvilin.android.l10n.LocalizationFactory;
import com.ralvilin.android.l10n.LocalizationSupplier;
import com.ralvilin.android.l10n.LocalizationSupplierProvider;
import com.rennenor.hi25.Hi25App;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

public abstract class BaseActivity extends LocalizableActivity {
    private static final String TAG = makeLogTag(BaseActivity.class);

    /**
     * The anonymous subclass sets its MIME type at construction; action "clear" and type
     * text/plain match the filter registered in onCreate.
     */
    public static final Intent CLEAR_STACK_INTENT = new Intent("clear") {{
        setType("text/plain");
    }};

    protected Context context;
    /**
     * Set in onCreate from the saved state, then from the intent's extras when an intent exists,
     * and replaced by each new intent's extras.
     */
    protected Bundle state;

    private final LocalizationFactory localizationFactory = new LocalizationFactory(this, new LocalizationSupplierProvider() {
        @Override
        public LocalizationSupplier getLocalizationSupplier() {
            Hi25App app = (Hi25App) getApplication();
            // Returns null while getApplication() yields no application.
            if (app == null) {
                return null;
            } else {
                return app.getLocalizationSupplier();
            }
        }
    });
    private IntentReceiver killReceiver;

    /**
     * Defaults to forwarding straight to the application.
     */
    private LifecycleListener<Activity> lifecycleListener = ActivityLifecycleListener.SINGLETON;

    public BaseActivity() {
        context = this;
    }

    public void setLifecycleListener(LifecycleListener<Activity> listener) {
        // The given listener comes first in the chain, so it sees start events before the
        // application and teardown events after it.
        lifecycleListener = new ChainLifecycleListener<>(listener, ActivityLifecycleListener.SINGLETON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOGD(TAG, "create @ " + this + " : " + savedInstanceState);

        killReceiver = new IntentReceiver();
        // Paired with the unregister in onDestroy; the filter accepts only action "clear" with
        // type text/plain.
        registerReceiver(killReceiver, IntentFilter.create("clear", "text/plain"));

        if (savedInstanceState != null) {
            state = savedInstanceState;
        }

        Intent intent = getIntent();
        if (intent != null) {
            state = intent.getExtras();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        LOGD(TAG, "start @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Start);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LOGD(TAG, "restart @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Restart);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LOGD(TAG, "resume @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Resume);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LOGD(TAG, "pause @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Pause);
    }

    @Override
    protected void onStop() {
        super.onStop();

        LOGD(TAG, "stop @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Stop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LOGD(TAG, "destroy @ " + this);
        // Unregistering a receiver that was never registered throws, so this relies on onCreate
        // having run.
        unregisterReceiver(killReceiver);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Destroy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LOGD(TAG, "new intent : " + intent);

        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent() calls return this one rather than
        // the launch intent.
        setIntent(intent);
        if (intent != null) {
            state = intent.getExtras();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOGD(TAG, "configuration changed : " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LOGV(TAG, "create options menu @ " + menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LOGV(TAG, "prepare options menu @ " + menu);
        // Always returns true without calling super, so the options menu is shown on every
        // request.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOGD(TAG, "options item selected : " + item.getItemId());

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home button closes this activity and reports the item as handled.
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected LocalizationFactory getLocalizationFactory() {
        return localizationFactory;
    }

    private final class IntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            LOGD(TAG, "receive : " + intent + "@" + context);

            String action = intent.getAction();
            // Only "clear" is acted on; any other action is ignored.
            switch (action) {
                case "clear":
                    LOGD(TAG, "clear stack");
                    finish();
                    break;
            }
        }
    }
}
