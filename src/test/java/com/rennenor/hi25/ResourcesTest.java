/*
 * Robolectric tests that inflate the app's layouts and load its drawables, bitmaps and strings in
 * a themed context. They check that each view id the code looks up exists, and that each drawable
 * has the class the code casts it to. inflate is the shared step: it inflates a layout with no
 * parent and asserts every id passed to it, so each test lists the ids one layout must hold. Where
 * the covered code uses raw resource numbers, the test uses the same numbers, so those numbers
 * must still resolve in the current build.
 */
package com.rennenor.hi25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.ui.util.TextViewFontSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The layouts hold the views the code binds, and the resources hold what the code casts them to.
 * Not inflated yet, as their view classes are not in the build: fragment_camera, layout_fragment_room,
 * rooms_fragment, item_room, item_room_search. ParticipantsPagerAdapterTest covers view_participant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    /**
     * Wraps the application in AppTheme so layouts and drawables that refer to theme attributes
     * resolve against it.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout, int... ids) {
        // With no parent, the root's layout params are not applied; only the presence of the views
        // matters here.
        View root = LayoutInflater.from(context).inflate(layout, null);
        for (int id : ids) {
            // The message is the id's resource name, so a failure names the missing view.
            assertNotNull(context.getResources().getResourceName(id), root.findViewById(id));
        }
        return root;
    }

    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() {
        inflate(R.layout.ac_add_story, R.id.snackbar_container, R.id.main_content, R.id.full_content);
        // No ids are given, so inflating without an exception is the whole check.
        inflate(R.layout.activity_maintenance);
        inflate(R.layout.fragment_profile, R.id.profile_preview_root, R.id.profile_name_edit_root, R.id.profile_avatar_edit_root,
                R.id.profile_avatar_edit_select_stub_root, R.id.profile_preview_title, R.id.profile_preview_sub_title,
                R.id.profile_name, R.id.profile_avatar_preview_selected_stub, R.id.profile_avatar_preview_default_stub,
                R.id.avatarPreview, R.id.avatarPreviewForeground, R.id.profile_close_button, R.id.profile_name_edit_title,
                R.id.profile_name_edit_sub_title, R.id.profile_name_editor, R.id.profile_name_edit_submit_button,
                R.id.profile_avatar_edit_title, R.id.profile_avatar_edit_sub_title, R.id.glSurfaceViewProfile,
                R.id.profile_avatar_edit_close_button, R.id.profile_avatar_edit_submit_button,
                R.id.profile_avatar_edit_retake_button, R.id.profile_avatar_edit_gallery_button,
                R.id.profile_avatar_edit_select_stub, R.id.profile_avatar_grabbed, R.id.x_view_circle,
                R.id.profile_avatar_edit_avatar_stubs, R.id.profile_avatar_edit_select_stub_submit_button,
                R.id.profile_avatar_edit_select_stub_cancel_button, R.id.profile_name_edit_close);
        inflate(R.layout.fragment_permission, R.id.headerText, R.id.messageText, R.id.button_cancel, R.id.button1Text, R.id.button2Text);
        inflate(R.layout.i_dialog_story_report_action, R.id.story_report_action_label);
        inflate(R.layout.v_dialog_story_report_actions, R.id.story_report_action_list);
        // Both participant row layouts must hold the same three ids.
        inflate(R.layout.widget_room_participant, R.id.row_counter_view, R.id.row_stub_view, R.id.row_avatar_view);
        inflate(R.layout.widget_conference_participant, R.id.row_counter_view, R.id.row_stub_view, R.id.row_avatar_view);
        // RoomsSearchAdapter inflates and looks up by number
        inflate(2131427433, 2131296618, 2131296485, 2131296486, 2131296487, R.id.title);
    }

    @Test
    public void storyEditorBackgroundsTakeTheirColours() {
        // Inflating also builds each view's background, which the casts below inspect.
        View editor = inflate(R.layout.fragment_story_editor, R.id.root, R.id.drawingRegion, R.id.textsContainer,
                R.id.itemsContainer, R.id.drawingContainer, R.id.drawingView, R.id.cancel, R.id.drawingUndo,
                R.id.drawingDone, R.id.camera, R.id.addLine, R.id.addText, R.id.progressWheel, R.id.submit,
                R.id.progressWheelLoad, R.id.colorButtonsPanel, R.id.colorBackground, R.id.colorButton0, R.id.colorButton1,
                R.id.colorButton2, R.id.colorButton3, R.id.colorButton4, R.id.colorButton5, R.id.colorButton6,
                R.id.colorButton7, R.id.colorButton8);
        // the casts AddStoryPageHolder makes
        assertTrue(((LayerDrawable) editor.findViewById(R.id.colorButton8).getBackground()).getDrawable(1) instanceof GradientDrawable);
        // This checks layer 0 of colorBackground, where colorButton8 was checked at layer 1. A
        // background that is not a LayerDrawable fails through ClassCastException rather than
        // through the assertion.
        assertTrue(((LayerDrawable) editor.findViewById(R.id.colorBackground).getBackground()).getDrawable(0) instanceof GradientDrawable);
        View text = LayoutInflater.from(context).inflate(R.layout.layout_story_text, null);
        // The story text layout is checked the same way, on the background of its root view.
        assertTrue(((LayerDrawable) text.getBackground()).getDrawable(0) instanceof GradientDrawable);
        // RoomFlexibleBean starts these as animations
        assertTrue(context.getDrawable(2131230944) instanceof AnimationDrawable);
        assertTrue(context.getDrawable(2131230959) instanceof AnimationDrawable);
    }

    @Test
    public void avatarStubNumbersAreBitmaps() {
        // Each AvatarStub value is checked at its four sizes. The resource name must contain the
        // stub's name in lower case, so a number that belongs to another stub fails. BitmapFactory
        // must also decode the resource, since decodeResource returns null when the resource is
        // not a bitmap.
        for (AvatarStub stub : AvatarStub.values()) {
            for (int id : new int[]{stub.smallResourceId, stub.bigResourceId, stub.roomResourceId, stub.conferenceResourceId}) {
                assertTrue(context.getResources().getResourceName(id), context.getResources().getResourceName(id).contains(stub.name().toLowerCase()));
                assertNotNull(BitmapFactory.decodeResource(context.getResources(), id));
            }
        }
    }

    @Test
    public void fontStringsNameAssets() {
        // TextViewFontSetter.init receives the context before setBoldFont is called. The test then
        // requires only that some typeface ends up set on the view.
        TextViewFontSetter.init(context);
        TextView view = new TextView(context);
        TextViewFontSetter.setBoldFont(view);
        assertNotNull(view.getTypeface());
        // RoomFlexibleBean reads its font paths by number
        assertEquals(context.getString(R.string.font_bold), context.getString(2131689632));
    }
}
