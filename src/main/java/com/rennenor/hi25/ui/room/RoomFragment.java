/*
 * Implements RoomContract.View as a fragment that builds and injects its presenter in onCreate,
 * inflates and binds its layout in onCreateView, and creates a ViewStoriesPageHolder in
 * onViewCreated. Nearly every playback call from the presenter is forwarded to that holder, while
 * back presses go from the fragment to the presenter. The holder is null until onViewCreated runs,
 * so the forwarding methods depend on the view having been created first.
 */
package com.rennenor.hi25.ui.room;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rennenor.hi25.ApplicationComponent;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseFragment;
import com.rennenor.hi25.ui.room.presentation.ViewStoriesPageHolder;
import com.rennenor.hi25.ui.util.TextViewFontSetter;
import com.rennenor.hi25.ui.util.UiUtils;

public class RoomFragment extends BaseFragment implements RoomContract.View {

    @BindView(R.id.root)
    ConstraintLayout root;


    private ViewStoriesPageHolder viewStoriesPageHolder;
    private RoomContract.Presenter presenter;

    public RoomFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and injected before being registered with setLifecycleListener,
        // so its dependencies are set before it receives lifecycle callbacks.
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextViewFontSetter.init(getContext());
        android.view.View view = inflater.inflate(R.layout.layout_fragment_room, container, false);
        // Fills the @BindView fields such as root from the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here because the holder needs both the inflated view and the presenter, which
        // already exists from onCreate.
        viewStoriesPageHolder = new ViewStoriesPageHolder(getActivity(), view, presenter);

    }

    @Override
    public Activity getContext() {
        // Returns the Activity type that RoomContract.View requires; getActivity gives null while
        // the fragment is not attached.
        return this.getActivity();
    }

    @Override
    public void processOnBackPressed() {
        presenter.processOnBackPressed();
    }

    @Override
    public void startShowStories(Long roomId) {
        // Entering a room hides the status bar, makes the holder visible, then starts the show;
        // exitFromRoom undoes these steps in reverse order.
        hideStatusBar();
        viewStoriesPageHolder.setVisible(true);
        viewStoriesPageHolder.startShow(roomId);
    }

    @Override
    public void pauseShowingStories() {
        viewStoriesPageHolder.pauseShowing();
    }

    @Override
    public void resumeShowingStories() {
        viewStoriesPageHolder.resumeShowing();
    }

    @Override
    public void syncShowStories(Long roomId) {
        viewStoriesPageHolder.syncShow(roomId);
    }

    @Override
    public void refreshScores() {
        viewStoriesPageHolder.refreshScores();
    }

    @Override
    public void exitFromRoom() {
        showStatusBar();
        viewStoriesPageHolder.stopShow();
        viewStoriesPageHolder.setVisible(false);
    }
    
    @Override
    public void releaseResources() {
        viewStoriesPageHolder.releaseResources();
    }

    private RoomPresenter createPresenter() {
        // The application is cast to Hi25App to reach its dependency component.
        ApplicationComponent appComponent = ((Hi25App) getActivity().getApplication()).component();

        RoomPresenter presenter = new RoomPresenter(this);
        appComponent.inject(presenter);

        return presenter;
    }

    private void hideStatusBar() {
        UiUtils.hideStatusBar(getActivity());
    }

    private void showStatusBar() {
        UiUtils.showStatusBar(getActivity());
    }
}
