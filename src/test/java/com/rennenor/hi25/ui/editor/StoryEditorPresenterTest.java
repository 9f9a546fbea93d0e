/*
 * Drives StoryEditorPresenter's publish flow with hand-built fakes. The view, support presenter
 * and stats registrar are dynamic proxies that log method names to calls, and the bus records what
 * is posted. setUp assigns the presenter's fields and then completes a photo story, which posts an
 * AddStoryEvent. The tests feed AddedStoryEvents back through handle and check which callbacks
 * follow. The fields must be assigned before completeStory runs.
 */
package com.rennenor.hi25.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.AddStoryEvent;
import com.rennenor.hi25.story.AddedStoryEvent;
import com.rennenor.hi25.story.StoriesModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryEditorPresenterTest {

    /**
     * Names of the methods called on the three proxies, in call order. The two getters that return
     * objects are not logged.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every event given to the fake bus through either post path, in order.
     */
    private final List<Object> posted = new ArrayList<>();
    private StoryEditorPresenter presenter;
    private StoryMetaData metaData;

    @Before
    public void setUp() {
        // Room 7, started as a reply, replying to a VIDEO story; each of these is checked on the
        // posted AddStoryEvent.
        StoryEditorContract.CreateStoryParameters parameters = new StoryEditorContract.CreateStoryParameters() {
            @Override public Long getRoomId() { return 7L; }
            @Override public BusinessAnalyticsTracker.StorySource getStartedSource() { return BusinessAnalyticsTracker.StorySource.reply; }
            @Override public StoryType getReplyOnStoryType() { return StoryType.VIDEO; }
        };
        StoryEditorContract.StoryEditorSupportPresenter support = (StoryEditorContract.StoryEditorSupportPresenter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StoryEditorContract.StoryEditorSupportPresenter.class},
                (proxy, method, args) -> {
                    // Returned without logging, so the presenter's lookups on its way to the
                    // parameters never show up in calls. The same holds for the view's getter
                    // below.
                    if (method.getName().equals("getCreateStoryParameters")) return parameters;
                    calls.add(method.getName());
                    return null;
                });
        StoryEditorContract.View view = (StoryEditorContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{StoryEditorContract.View.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getStoryEditorSupportPresenter")) return support;
                    calls.add(method.getName());
                    return null;
                });
        presenter = new StoryEditorPresenter(view);
        // Both post paths add to one list, so the tests don't depend on which path the presenter
        // uses.
        presenter.appBus = new AppBus() {
            @Override public void register(Object listener) { }
            @Override public void unRegister(Object listener) { }
            @Override public void post(Object event) { posted.add(event); }
            @Override public void postOverBackground(Object event) { posted.add(event); }
        };
        presenter.statsRegistrar = (StatsRegistrar) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{StatsRegistrar.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        KeyValueStorage storage = (KeyValueStorage) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{KeyValueStorage.class},
                (proxy, method, args) -> args != null && args.length > 1 ? args[1] : null);
        presenter.userRoomsModel = new UserRoomsModel(storage, presenter.statsRegistrar);
        presenter.storiesModel = new StoriesModel(presenter.appBus, storage, null, null, null);

        metaData = new StoryMetaData();
        // The story itself is a PHOTO, while the reply-on type VIDEO comes from the parameters.
        metaData.setStoryType(StoryType.PHOTO);
        // Three arbitrary bytes. The progress callback ignores its arguments.
        presenter.completeStory(new byte[]{1, 2, 3}, metaData, (total, remaining) -> { });
    }

    @Test
    public void publishesTheStoryAndFinishesOnItsOwnAnswer() {
        // The request posted by completeStory in setUp is the first event on the bus, at index 0.
        AddStoryEvent request = (AddStoryEvent) posted.get(0);
        assertEquals(Long.valueOf(7), request.roomId);
        assertEquals(StoryType.VIDEO, request.replyOn);
        // assertSame: the request holds the very metadata object that was passed in.
        assertSame(metaData, request.storyMetaData);

        // An answer to another request is not this editor's.
        presenter.handle(new AddedStoryEvent((com.ralvilin.videchat.model.story.StoryBean) null,
                new AddStoryEvent(7L, null, BusinessAnalyticsTracker.StorySource.camera, metaData, new byte[0], null)));
        // This other request names the same room and metadata but differs in source, reply type
        // and bytes, and it leads to no callback at all.
        assertTrue(calls.isEmpty());

        presenter.handle(new AddedStoryEvent((com.ralvilin.videchat.model.story.StoryBean) null, request));
        // Answering its own request gives exactly these two calls, in this order.
        assertEquals(List.of("addStory", "storyAdded"), calls);
    }

    @Test
    public void failedPublishingGoesBackToEditing() {
        // An answer that carries an AppError for the posted request.
        presenter.handle(new AddedStoryEvent(new AppError(ErrorExt.Type.internal, null), (AddStoryEvent) posted.get(0)));

        // The error is reported first, then editing resumes.
        assertEquals(List.of("addStoryError", "resumePreview"), calls);
        // Index 1, right after the request: the failure is also posted to the bus as an
        // OperationErrorEvent.
        assertTrue(posted.get(1) instanceof OperationErrorEvent);
    }
}
