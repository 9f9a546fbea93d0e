/*
 * Builds the intents that open AddStoryActivity and turns an incoming intent back into
 * InviteParameters. The camera, gallery and reply builders write a room id and a started-source
 * name. Reply intents also carry the story type, an optional instrument and a PNG of the reply
 * content as EXTRA_STREAM. parseInviteParameters reads these extras back, or treats image and
 * video shares from other apps as the share source. Enum values travel as their names and are read
 * back with valueOf.
 */
package com.rennenor.hi25.ui.story.add;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddStoryIntentUtil {

    /**
     * These keys are the only link between the builders and the private getters below, so renaming
     * one changes both sides at once.
     */
    static private final String INTENT_KEY_ROOM = "roomId";
    static private final String INTENT_KEY_REPLY_ON_STORY_TYPE = "replyStoryType";
    static private final String INTENT_KEY_REPLY_INSTRUMENT = "replyInstrument";
    static private final String INTENT_KEY_STARTED_SOURCE = "startedSource";

    static public Intent createCameraIntent(Context from, Long roomId) {
        Intent result = new Intent(from, AddStoryActivity.class);
        result.putExtra(INTENT_KEY_ROOM, roomId);
        result.putExtra(INTENT_KEY_STARTED_SOURCE, BusinessAnalyticsTracker.StorySource.camera.name());
        return result;
    }

    static public Intent createGalleryIntent(Context from, Long roomId) {
        Intent result = new Intent(from, AddStoryActivity.class);
        result.putExtra(INTENT_KEY_ROOM, roomId);
        result.putExtra(INTENT_KEY_STARTED_SOURCE, BusinessAnalyticsTracker.StorySource.gallery.name());
        return result;
    }

    /**
     * replyOnStoryType must not be null, as its name is read unconditionally; replyInstrument may
     * be null, and the extra is then left out.
     */
    static public Intent createReplyIntent(Context from, Long roomId, StoryType replyOnStoryType, Bitmap replyContent, StoryEditorContract.Instrument replyInstrument) {
        Intent result = new Intent(from, AddStoryActivity.class);
        result.putExtra(INTENT_KEY_ROOM, roomId);
        result.putExtra(INTENT_KEY_REPLY_ON_STORY_TYPE, replyOnStoryType.name());

        // The bitmap is written to a file so that only its Uri travels in the intent.
        Uri replyContentUri = serializeReplyContent(from, replyContent);
        if (replyContentUri != null) {
            result.putExtra(INTENT_KEY_STARTED_SOURCE, BusinessAnalyticsTracker.StorySource.reply.name());
            result.putExtra(Intent.EXTRA_STREAM, replyContentUri);
        } else { // NOTE: if the reply content can't be serialized, fall back to starting as from camera
            result.putExtra(INTENT_KEY_STARTED_SOURCE, BusinessAnalyticsTracker.StorySource.camera.name());
        }

        if (replyInstrument != null) {
            result.putExtra(INTENT_KEY_REPLY_INSTRUMENT, replyInstrument.name());
        }

        return result;
    }

    static public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // The fade replaces the default opening animation and matches AddStoryActivity.finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    static public Long getRoomId(Intent intent) {
        // An absent extra and an id of 0 both come back as null, so 0 cannot serve as a real room
        // id.
        long result = intent.getLongExtra(INTENT_KEY_ROOM, 0L);
        return result == 0L ? null : result;
    }

    static private StoryType getReplyOnStoryType(Intent intent) {
        String data = intent.getStringExtra(INTENT_KEY_REPLY_ON_STORY_TYPE);
        // valueOf throws IllegalArgumentException for a name with no matching constant, so these
        // extras are expected to come from the builders above.
        return data == null ? null : StoryType.valueOf(data);
    }

    static private StoryEditorContract.Instrument getReplyInstrument(Intent intent) {
        String data = intent.getStringExtra(INTENT_KEY_REPLY_INSTRUMENT);
        return data == null ? null : StoryEditorContract.Instrument.valueOf(data);
    }

    static private BusinessAnalyticsTracker.StorySource getStartedSource(Intent intent) {
        String data = intent.getStringExtra(INTENT_KEY_STARTED_SOURCE);
        // Falls back to camera when no source was stored, matching the camera fallback in
        // createReplyIntent.
        return data == null ? BusinessAnalyticsTracker.StorySource.camera :  BusinessAnalyticsTracker.StorySource.valueOf(data);
    }

    static AddStoryContract.InviteParameters parseInviteParameters(ContentResolver contentResolver, Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        final Long roomId = getRoomId(intent);
        final BusinessAnalyticsTracker.StorySource startedSource;
        final List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> startedContent;
        final StoryType replyOnStoryType;
        final StoryEditorContract.Instrument replyInstrument;
        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) && type != null && (type.startsWith("image/") || type.startsWith("video/") || type.equals("*/*"))) { // NOTE: share from external app
            startedSource = BusinessAnalyticsTracker.StorySource.share;
            // Shares are never replies, so both reply fields stay null, while the room id is still
            // read from the intent.
            replyOnStoryType = null;
            replyInstrument = null;

            if (Intent.ACTION_SEND.equals(action)) {
                Uri content = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                AddStoryContract.InviteParameters.ContentType resolved = type.equals("*/*") && content != null ? getContentType(contentResolver, content) : null;
                AddStoryContract.InviteParameters.ContentType ct = resolved != null ? resolved : (type.startsWith("video/") ? AddStoryContract.InviteParameters.ContentType.VIDEO : AddStoryContract.InviteParameters.ContentType.IMAGE);
                startedContent = Collections.singletonList(new Pair<>(ct, content));
            } else {
                List<Uri> contents = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (contents != null && contents.size() > 0) {
                    startedContent = new ArrayList<>(contents.size());
                    for (Uri content : contents) {
                        // Each item is typed through the content resolver regardless of the
                        // intent's type. Items that are unknown or neither image nor video are
                        // dropped, so the list can end up empty.
                        AddStoryContract.InviteParameters.ContentType contentType = getContentType(contentResolver, content);
                        if (contentType != null) {
                            startedContent.add(new Pair<>(contentType, content));
                        }
                    }
                } else {
                	// Null also covers a missing or empty EXTRA_STREAM list.
                	startedContent = null;
                }
            }
        } else {
            startedSource = getStartedSource(intent);
            replyOnStoryType = getReplyOnStoryType(intent);
            replyInstrument = getReplyInstrument(intent);

            Uri replyContent = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (replyContent != null) {
                // Of the builders here, only createReplyIntent sets EXTRA_STREAM, and it writes a
                // PNG, so the item is typed IMAGE.
                startedContent = Collections.singletonList(new Pair<>(AddStoryContract.InviteParameters.ContentType.IMAGE, replyContent));
            } else {
                startedContent = null;
            }
        }

        // The anonymous object captures the final locals, so the result is a fixed snapshot of the
        // intent at parse time.
        return new AddStoryContract.InviteParameters() {

            @Override
            public Long getRoomId() {
                return roomId;
            }

            @Override
            public BusinessAnalyticsTracker.StorySource getStartedSource() {
                return startedSource;
            }

            @Override
            public List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> getStartedContent() {
                return startedContent;
            }

            @Override
            public StoryEditorContract.Instrument getReplyInstrument() {
                return replyInstrument;
            }

            @Override
            public StoryType getReplyOnStoryType() {
                return replyOnStoryType;
            }

        };
    }

    static private Uri serializeReplyContent(Context context, Bitmap replyContent) {
        Uri replyContentUri = null;
        try {
            // The same file name is used every time, so each reply overwrites the previous one.
            File destinationFile = FileUtils.getExternalPictureFile(context, "TMP_REPLY.png");
            FileOutputStream out = new FileOutputStream(destinationFile);
            try {
                // PNG is lossless, so the quality of 100 has no effect; the finally block closes
                // the stream even when compress throws.
                replyContent.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            replyContentUri = Uri.fromFile(destinationFile);
        } catch (Throwable t) {
            // Any failure, including a null bitmap or an unwritable file, is logged and leaves the
            // result null, which makes createReplyIntent fall back to the camera source.
            Crashlytics.logException(t);
        }
        return replyContentUri;
    }

    static private AddStoryContract.InviteParameters.ContentType getContentType(ContentResolver contentResolver, Uri content) {
        String type = contentResolver.getType(content);
        if (type != null) {
            // Matches on the bare prefix "image" or "video"; a null type or any other type gives
            // null, which callers treat as unusable.
            if (type.startsWith("image")) {
                return AddStoryContract.InviteParameters.ContentType.IMAGE;
            } else if (type.startsWith("video")) {
                return AddStoryContract.InviteParameters.ContentType.VIDEO;
            }
        }

        return null;
    }

}
