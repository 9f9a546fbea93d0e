/*
 * Base fragment that logs each lifecycle callback and, after the superclass call, reports it to an
 * optional listener. With no listener set, events are only logged. Unlike BaseActivity, there is
 * no default listener, and setting one replaces the previous listener instead of chaining.
 */
package com.rennenor.hi25.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

public class BaseFragment extends Fragment {

    private static final String TAG = makeLogTag(BaseFragment.class);

    /**
     * Null until set, so every report below is guarded.
     */
    private LifecycleListener<Fragment> lifecycleListener;

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setLifecycleListener(LifecycleListener<Fragment> listener) {
        this.lifecycleListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        LOGD(TAG, "onAttach @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Attach);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOGD(TAG, "onCreate @ " + this);
        // Events such as Create, CreateView and HiddenChanged are reported here, but
        // ChainLifecycleListener does not forward them.
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Create);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LOGD(TAG, "onViewCreated @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.CreateView);
    }

    /**
     * onStart, onResume, onPause and onStop are final, so subclasses cannot bypass these reports
     * and hook in through the listener instead.
     */
    @CallSuper
    @Override
    public final void onStart() {
        super.onStart();

        LOGD(TAG, "onStart @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Start);
    }

    @CallSuper
    @Override
    public final void onResume() {
        super.onResume();

        LOGD(TAG, "onResume @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Resume);
    }

    @CallSuper
    @Override
    public final void onPause() {
        super.onPause();

        LOGD(TAG, "onPause @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Pause);
    }

    @CallSuper
    @Override
    public final void onStop() {
        super.onStop();

        LOGD(TAG, "onStop @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Stop);
    }

    /**
     * Unlike the final callbacks, this and the later callbacks stay overridable; their report runs
     * only when an override calls super.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LOGD(TAG, "onDestroyView @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.DestroyView);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();

        LOGD(TAG, "onDestroy @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Destroy);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LOGD(TAG, "onDetach @ " + this);
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.Detach);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LOGD(TAG, "onHiddenChanged " + hidden + " @ "  + this);
        // The listener is not told the new value; it has to read isHidden() on the fragment.
        if (lifecycleListener != null) lifecycleListener.onLifecycleEvent(this, LifecycleListener.Event.HiddenChanged);
    }
}
