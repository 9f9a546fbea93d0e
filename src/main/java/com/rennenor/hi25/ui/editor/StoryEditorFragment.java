/*
 * Implements the editor's View by passing every call to the AddStoryPageHolder that onCreateView
 * builds over the inflated layout. The presenter is made in onAttach, gets its fields from the
 * application component, and is registered through setLifecycleListener. The same presenter is
 * handed to the holder, so the page's own events reach it. The host's support presenter is not
 * stored: each request casts the current activity again. Every forwarding method uses the holder,
 * so it must not be called before onCreateView has run.
 */
package com.rennenor.hi25.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.rennenor.hi25.ApplicationComponent;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.BaseFragment;

/**
 * Story editor screen. The editing itself is done by AddStoryPageHolder over this fragment's
 * view; the presenter feeds it content and publishes the result.
 */
public class StoryEditorFragment extends BaseFragment implements StoryEditorContract.View {

    /**
     * Set once in onAttach and then shared by the lifecycle hook and the holder.
     */
    private StoryEditorContract.Presenter presenter;
    /**
     * Null until onCreateView; each View method below dereferences it.
     */
    private AddStoryPageHolder holder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach, before any view exists, so the presenter receives CreateView.
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    private StoryEditorContract.Presenter createPresenter() {
        // getActivity is non-null here because this runs from onAttach, after super.onAttach.
        ApplicationComponent component = ((Hi25App) getActivity().getApplication()).component();
        StoryEditorPresenter presenter = new StoryEditorPresenter(this);
        // Fills the presenter's injected fields before it is returned, so no lifecycle callback
        // reaches a presenter without them.
        component.inject(presenter);
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_story_editor, container, false);
        // The holder binds itself through the checked-in AddStoryPageHolder_ViewBinding.
        holder = new AddStoryPageHolder(getActivity(), h -> ButterKnife.bind(h, root), presenter);
        return root;
    }

    @Override
    public StoryEditorContract.StoryEditorSupportPresenter getStoryEditorSupportPresenter() {
        // The cast is repeated on every call, so it follows the current activity; a host that does
        // not implement ActivityView throws ClassCastException here.
        return ((StoryEditorContract.ActivityView) getActivity()).getStoryEditorSupportPresenter();
    }

    @Override
    public void startEditor() {
        // Starts the holder's editing session; the presenter decides when, after the view exists.
        holder.startEditor();
    }

    @Override
    public void addStoryPhoto(Bitmap bitmap) {
        holder.addStoryPhoto(bitmap);
    }

    @Override
    public void addStoryGif(Bitmap bitmap, Uri uri) {
        holder.addStoryGif(bitmap, uri);
    }

    @Override
    public void addStoryVideo(Object dataSource) {
        holder.addStoryVideo(dataSource);
    }

    @Override
    public void selectInstrument(StoryEditorContract.Instrument instrument) {
        // Same as tapping the editor's own buttons.
        switch (instrument) {
            case CAMERA:
                holder.onClickCamera();
                break;
            case TEXT:
                holder.onClickAddText();
                break;
            case LINE:
                holder.onClickAddLine();
                break;
        }
    }

    @Override
    public void pausePreview() {
        // Pause and resume only pass through to the holder, which owns the preview.
        holder.pausePreview();
    }

    @Override
    public void resumePreview() {
        holder.resumePreview();
    }

    @Override
    public void releaseResources() {
        // The holder frees what it holds; later forwarding calls still reach the same holder
        // object.
        holder.releaseResources();
    }
}
