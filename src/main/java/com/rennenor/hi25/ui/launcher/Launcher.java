package com.rennenor.hi25.ui.launcher;

import android.os.Bundle;

import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseActivity;

/**
 * Splash and start screen. It shows while the app signs in, has no network or resolves a deep
 * link; ActivitiesDispatcher replaces it with the screen for the next state and finishes it.
 */
public class Launcher extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LauncherPresenter presenter = new LauncherPresenter();
        ((Hi25App) getApplication()).component().inject(presenter);
        setLifecycleListener(presenter);

        setContentView(R.layout.activity_launcher);
    }
}
