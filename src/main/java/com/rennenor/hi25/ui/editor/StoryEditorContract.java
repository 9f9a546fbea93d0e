package com.rennenor.hi25.ui.editor;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;

import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.story.add.AddStoryContract;

import java.util.List;

/**
 * Contract between the story editor screen, its presenter and the hosting activity.
 * StoryEditorFragment implements View and StoryEditorPresenter implements Presenter.
 */
public class StoryEditorContract {

    /**
     * The activity hosting StoryEditorFragment must implement this, because the fragment casts its
     * activity to it.
     */
    public interface ActivityView {
        StoryEditorSupportPresenter getStoryEditorSupportPresenter();
    }

    /**
     * The host side of the editor: it gives the editor its parameters and content, and receives
     * the editor's requests.
     */
    public interface StoryEditorSupportPresenter {
        CreateStoryParameters getCreateStoryParameters();

        /**
         * Content chosen since the last call (started, captured or picked); each item is handed
         * out once.
         */
        List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> takeNewContent();

        /**
         * The instrument a reply starts with, or null.
         */
        Instrument getStartInstrument();

        void openCameraFromEditor();

        void openGalleryFromEditor();

        void cancelEditor();

        void storyAdded();
    }

    public interface CreateStoryParameters {
        Long getRoomId();

        BusinessAnalyticsTracker.StorySource getStartedSource();

        StoryType getReplyOnStoryType();
    }

    /**
     * Kept by name in the add-story intent.
     */
    public enum Instrument {
        CAMERA,
        TEXT,
        LINE
    }

    public interface View {
        boolean isHidden();

        FragmentActivity getActivity();

        StoryEditorSupportPresenter getStoryEditorSupportPresenter();

        void startEditor();

        void addStoryPhoto(Bitmap bitmap);

        void addStoryGif(Bitmap bitmap, Uri uri);

        void addStoryVideo(Object dataSource);

        void selectInstrument(Instrument instrument);

        void pausePreview();

        void resumePreview();

        void releaseResources();
    }

    public interface Presenter extends LifecycleListener<Fragment>, AddStoryPageHolder.AddStoryPagePresenter {
    }
}
