/*
 * Shows a GIF story element as a still bitmap until a preview starts, then loads the animated
 * drawable from the URI through Glide and shows it in place. The still bitmap supplies the
 * reported width and height. The first load also reads each decoded frame and its delay into
 * arrays that callers fetch afterwards. A generation counter is shared by startPreview,
 * stopPreview and releaseItem, so a load that finishes after a stop or release is dropped. The
 * loaded drawable is kept and reused until releaseItem clears it.
 */
package com.rennenor.hi25.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;

public class StoryGif extends AppCompatImageView implements StoryItem {
    private final Bitmap bitmap;
    private final Uri uri;
    private Drawable gifResource;
    /**
     * Incremented by startPreview before a load and by stopPreview and releaseItem; a load
     * callback acts only while its captured value still equals this.
     */
    private int previewGeneration;
    private Scale storyScale;
    /**
     * Null until a load succeeds and the frames are read; frames and frameDelays share indexes.
     */
    private Bitmap[] frames;
    private int[] frameDelays;
    private OnTouchListener touchListener;

    public StoryGif(final Context context, final Bitmap bitmap, final Uri uri) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);

        this.bitmap = bitmap;
        this.uri = uri;

        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only ACTION_DOWN reaches the item listener and its result is ignored; the view's own
        // handling still runs for every event.
        if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(this, event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public int getItemWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getItemHeight() {
        return bitmap.getHeight();
    }

    @Override
    public boolean isBackground() {
        // A null scale gives false, since equals on a constant with null is false.
        return Scale.FILL.equals(storyScale) || Scale.CENTER.equals(storyScale);
    }

    @Override
    public void setItemScale(final Scale scale) {
        this.storyScale = scale;
    }

    @Override
    public void doItemScale(final float scale) {
        this.storyScale = Scale.MANUAL;
        // Y copies the new X so both axes stay equal, e.g. X 1.5 with factor 2 gives X and Y of 3.
        setScaleX(getScaleX() * scale);
        setScaleY(getScaleX());
    }

    @Override
    public Scale getItemScale() {
        return storyScale;
    }

    @Override
    public void setItemTouchListener(final OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void startPreview() {
        // A drawable cached by an earlier load is shown again without a new Glide request.
        if (gifResource != null) {
            setImageDrawable(gifResource);
            return;
        }

        // Captured for the callback: start (1) then stop (2) before the load ends leaves 1 != 2,
        // so the result is discarded.
        final int generation = ++previewGeneration;
        Glide.with(getContext())
                .load(uri)
                .apply(new RequestOptions().dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new ImageViewTarget<Drawable>(this) {
                    @Override
                    protected void setResource(final Drawable resource) {
                        if (resource != null && generation == previewGeneration) {
                            final GifDrawable gifDrawable = (GifDrawable) resource;
                            try {
                                // Read the decoded frames out of the GIF drawable's internal decoder
                                final Class drawableState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                                final Field frameLoaderField = drawableState.getDeclaredField("frameLoader");
                                frameLoaderField.setAccessible(true);
                                final Object frameLoader = frameLoaderField.get(gifDrawable.getConstantState());
                                final Class gifFrameLoader = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                                final Field gifDecoderField = gifFrameLoader.getDeclaredField("gifDecoder");
                                gifDecoderField.setAccessible(true);
                                final GifDecoder gifDecoder = (GifDecoder) gifDecoderField.get(frameLoader);

                                final int count = gifDecoder.getFrameCount();
                                final Bitmap[] frames = new Bitmap[count];
                                final int[] delays = new int[count];
                                // Each frame is read, then its delay, then the decoder advances,
                                // so frames[i] and delays[i] belong to the same frame.
                                for (int i = 0; i < count; i++) {
                                    frames[i] = gifDecoder.getNextFrame();
                                    delays[i] = gifDecoder.getNextDelay();
                                    gifDecoder.advance();
                                }

                                StoryGif.this.frames = frames;
                                StoryGif.this.frameDelays = delays;
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                            // Cached and shown even when frame extraction failed.
                            gifResource = resource;
                            StoryGif.this.setImageDrawable(resource);
                        }
                    }
                });
    }

    @Override
    public void stopPreview() {
        // Restores the still bitmap but keeps the cached drawable, so the next startPreview shows
        // it at once.
        previewGeneration++;
        setImageBitmap(bitmap);
    }

    @Override
    public void releaseItem() {
        // Only the cache is cleared; the displayed image and the frame arrays are left as they
        // are.
        previewGeneration++;
        gifResource = null;
    }

    public Bitmap[] getGifFrames() {
        return frames;
    }

    public int[] getGifFrameDelays() {
        return frameDelays;
    }
}
