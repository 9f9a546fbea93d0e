/*
 * Runs a story editor screen where the user stacks photos, GIFs and videos, draws strokes and
 * types text, then submits one flattened result. A single state field (PREVIEW, ADDING_LINE,
 * EDITING_TEXT, SUBMIT) decides which controls are shown and whether the drawing region handles
 * touches, and switchState is where it changes. touchedView is shared by the gesture handlers, the
 * color actions and the text editing logic: item or text touch listeners set it, and drags,
 * deletion and the end of text editing clear it. On submit, items become movie layers that
 * StoryVideoBuilder mixes into a video, or the drawing region is captured as a JPEG, and the bytes
 * go to the presenter's completeStory while a progress wheel fills. startEditor has to run before
 * a submit, because it creates the metadata object that doAddStory fills.
 */
package com.rennenor.hi25.ui.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.arlib.floatingsearchview.util.Util;
import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.media.mixer.MovieLayerMixerRxWrapper;
import com.ralvilin.media.mixer.MovieLayer;
import com.ralvilin.media.mixer.impl.AMovieLayerImpl;
import com.ralvilin.media.mixer.impl.ImageMovieLayerImpl;
import com.ralvilin.media.mixer.impl.VideoMovieLayerImpl;
import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.R;
import com.rennenor.hi25.config.ImageScaleConfig;
import com.rennenor.hi25.config.StoryConfig;
import com.rennenor.hi25.ui.room.presentation.StoryVideoBuilder;
import com.zomato.photofilters.FilterPack;
import com.rennenor.hi25.ui.util.RotationGestureDetector;
import com.rennenor.hi25.ui.util.StringUtils;
import com.rennenor.hi25.ui.widget.DrawingView;
import com.rennenor.hi25.ui.widget.ProgressWheel;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

/**
 * Owns the bound views of the editor page and all editing state. The presenter supplies
 * configuration and receives the finished content, and the Binder injects the views before any
 * setup step reads them.
 */
public class AddStoryPageHolder {
    private static final String TAG = LogUtils.makeLogTag(AddStoryPageHolder.class);

    private final Activity activity;
    private final AddStoryPagePresenter presenter;
    private final DisplayMetrics displayMetrics;
    /**
     * Built once from the filter pack and handed to every StoryImage that addStoryPhoto creates.
     */
    private final Filter[] filters;

    /**
     * Current editor mode. It starts in PREVIEW and is written at the end of switchState, after
     * the controls for the new mode are set.
     */
    private State state = State.PREVIEW;
    /**
     * Flags and counters describing the story. prepareForNewStory replaces it and doAddStory fills
     * it just before upload.
     */
    private StoryMetaData metaData;

    /**
     * The id order must match ColorDef, because the panel maps button index i to
     * ColorDef.values()[i]. There are nine ids and nine ColorDef entries.
     */
    @BindViews({R.id.color_white, R.id.color_mangenta_dark, R.id.color_mangenta_light, R.id.color_red, R.id.color_orange, R.id.color_yellow, R.id.color_green, R.id.color_blue, R.id.color_black})
    protected List<ImageButton> colorButtons;
    /**
     * Side length of an unselected color button. The selected button uses the dimension below, and
     * setColorInColorsPanel switches between the two.
     */
    @BindDimen(R.dimen.drawing_button_color_size)
    int buttonColorSize;
    @BindDimen(R.dimen.drawing_button_color_size_selected)
    int buttonColorSelectedSize;

    @BindView(R.id.text_container)
    protected RelativeLayout textsContainer;
    @BindView(R.id.items_container)
    protected RelativeLayout itemsContainer;
    @BindView(R.id.cancel)
    protected ImageButton cancel;
    @BindView(R.id.camera)
    protected ImageButton camera;
    @BindView(R.id.draw)
    protected ImageButton addLine;
    @BindView(R.id.text)
    protected ImageButton addText;
    @BindView(R.id.progress_wheel_submit)
    protected ProgressWheel progressWheel;
    @BindView(R.id.progress_wheel_load)
    protected ProgressWheel progressWheelLoad;
    @BindView(R.id.add_story)
    protected ImageButton submit;
    @BindView(R.id.root)
    protected ConstraintLayout root;
    @BindView(R.id.drawing_done)
    protected View drawingDone;
    @BindView(R.id.drawing_container)
    protected ConstraintLayout drawingContainer;
    @BindView(R.id.drawing_region)
    protected ConstraintLayout drawingRegion;
    @BindView(R.id.drawing_view)
    protected DrawingView drawingView;
    @BindView(R.id.color_buttons_panel)
    protected View colorButtonsPanel;
    @BindView(R.id.background_color)
    protected ImageButton colorBackground;

    /**
     * These three fields are indexes, not ARGB values. textColor and lineColor index ColorDef, and
     * textBackgroundColor indexes BackgroundColorDef.
     */
    private int textColor;
    private int lineColor;
    private int textBackgroundColor;

    /**
     * Holds the video mixing subscription so releaseResources can dispose it. It stays null until
     * the first video submit.
     */
    private CompositeDisposable mixerProcess;
    /**
     * The item or text the current gesture or edit acts on. Item listeners claim it only when it
     * is null, while text listeners claim it whenever no text is held. It is cleared when a drag
     * ends, when an item is deleted and when text editing ends.
     */
    private View touchedView;
    /**
     * Zero-width popup that exists only while text is edited, used to track the keyboard height.
     * It is dismissed when the editor returns to PREVIEW.
     */
    private PopupWindow popupWindow;
    /**
     * Pose the edited text had before it was moved to the editing position. It is restored and
     * cleared when the text leaves EDITING_TEXT.
     */
    private MovementTextProperties movementTextProperties;

    /**
     * Binding must come first because every init step reads bound views. The color panel, the
     * drawing view callbacks and the drawing region's touch handling are then set up once for the
     * life of the holder.
     */
    public AddStoryPageHolder(Activity activity, Binder binder, AddStoryPagePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        displayMetrics = activity.getResources().getDisplayMetrics();
        filters = FilterPack.getFilterPack(activity).toArray(new Filter[0]);

        binder.bind(this);
        initColorButtonsPanel();
        initControlDrawingView();
        initControlTextMovement();
    }

    /**
     * Walks the buttons from last to first. Each button's inner oval, layer 1 of its
     * LayerDrawable, is tinted with the matching ColorDef, and click handlers are attached that
     * act according to the current mode.
     */
    private void initColorButtonsPanel() {
        for (int i = colorButtons.size(); --i >= 0; ) {
            int finalI = i;
            ColorDef def = ColorDef.values()[i];

            ImageButton button = colorButtons.get(i);
            LayerDrawable background = (LayerDrawable) button.getBackground();
            // mutate gives this button its own drawable state, so tinting it does not recolor
            // other buttons that share the same background resource.
            background.mutate();
            GradientDrawable ovalDrawable = (GradientDrawable) background.getDrawable(1);
            ovalDrawable.setColor(def.color);

            // In ADDING_LINE a tap sets the stroke color, and in EDITING_TEXT it sets the text
            // color. In every mode the tapped button is then highlighted.
            button.setOnClickListener(v -> {
                if (state == State.ADDING_LINE) {
                    // Choosing the same color again changes the stroke width
                    if (drawingView.getPaintStrokeColor() == ColorDef.values()[finalI].color) {
                        drawingView.changePaintStrokeWidth();
                    } else {
                        setLineColor(finalI);
                    }
                } else if (state == State.EDITING_TEXT) {
                    setTextColor(finalI);
                }
                setColorInColorsPanel(finalI);
            });

            // A long press in draw mode switches to the half-transparent variant of the current
            // line color, not of the pressed button. Outside draw mode the long press is left
            // unconsumed.
            button.setOnLongClickListener(v -> {
                if (state == State.ADDING_LINE) {
                    setHalfLineColor();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    /**
     * Hides every control while a stroke is being drawn so the canvas is unobstructed, then
     * restores the draw-mode controls when the stroke ends.
     */
    private void initControlDrawingView() {
        drawingView.setOnStateChangeListener(new DrawingView.OnStateChangeListener() {
            @Override
            public void startDrawing() {
                hideAllControls();
            }

            @Override
            public void stopDrawing() {
                switchState(State.ADDING_LINE);
            }

            @Override
            public void onStateChanged() {
                // Undo visibility follows the drawing history only in draw mode. In the other
                // modes switchState decides it.
                if (state == State.ADDING_LINE) {
                    drawingUndo.setVisibility(drawingView.canUndo() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Sets up a newly created text so that touching it can claim touchedView, and limits it to the
     * configured line count.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEditText(final StoryText storyText) {
        // Claims touchedView whenever no text is held, so a text can take over from a held item.
        // addStoryItem's listener refuses in that case.
        storyText.setItemTouchListener((touchedView, event) -> {
            if (getTouchedText() == null) {
                this.touchedView = touchedView;
                return true;
            } else {
                return false;
            }
        });
        storyText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the content wraps past getNewLineMaxCount lines, the last character of the
                // buffer is dropped wherever the cursor is. For example, with a limit of 3, typing
                // the first character of a fourth line removes it again. setText triggers this
                // watcher again, so trimming repeats until the text fits.
                int length = s.length();
                if (storyText.getLineCount() > getConfig().getNewLineMaxCount()) {
                    int selectionStart = storyText.getSelectionStart();
                    storyText.setText(s.subSequence(0, length - 1));
                    // The cursor goes back to its old position, clamped to the shorter length. If
                    // that still fails, the error is logged to Crashlytics and not rethrown.
                    try {
                        storyText.setSelection(Math.min(selectionStart, storyText.length()));
                    } catch (Throwable e) {
                        Crashlytics.logException(e);
                    }
                }
                // The emoji flag is recomputed on every change, and also after a trim.
                storyText.setHasEmoji(StringUtils.containsEmoji(storyText.getText().toString()));
            }
        });
    }

    /**
     * Builds four handlers: a hand-written drag tracker, a pinch-scale detector, a rotation
     * detector and a tap/long-press detector. Each touch on the drawing region is fed to all four,
     * but only in PREVIEW.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initControlTextMovement() {
        // Detect single finger move
        View.OnTouchListener singleFingerListener = new View.OnTouchListener() {
            // Per-gesture state that is kept between events and reset on UP or CANCEL.
            long downTime;
            boolean dragging;
            // Only the first finger drives translation. Later fingers only mark the gesture as
            // two-finger.
            int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
            // wasTwoFinger stays true for the rest of the gesture once a second finger lands.
            // twoFinger drops back on POINTER_UP. The swipe effects require wasTwoFinger to be
            // false, and background moves require twoFinger to be true.
            boolean wasTwoFinger;
            boolean twoFinger;

            float downX;
            float downY;

            float startPosX;
            float startPosY;
            float prevPosX;
            float prevPosY;

            // Translation of the held view when the drag began. Each move adds finger travel to
            // it.
            float startTranslationX;
            float startTranslationY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long time = System.currentTimeMillis();

                int pointerIndex = event.getActionIndex();
                int action = event.getActionMasked();
                int pointerId = event.getPointerId(pointerIndex);

                // Records where and when the finger went down. The drag itself starts only on a
                // later move.
                if (action == MotionEvent.ACTION_DOWN) {
                    mActivePointerId = event.getPointerId(0);
                    downX = event.getX(0);
                    downY = event.getY(0);
                    downTime = time;
                    dragging = false;
                    return true;
                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    twoFinger = wasTwoFinger = true;
                    return true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (dragging) {
                        StoryImage touchedImage = getTouchedImage();
                        // A one-finger swipe that ends on a background image changes its look.
                        // More than 200 px horizontally picks the next filter (swipe right) or the
                        // previous one (swipe left). Otherwise, more than 200 px vertically lowers
                        // alpha (swipe down) or raises it (swipe up). For example, down at (100,
                        // 500) and up at (350, 520) gives dx 250 > 200 to the right, so nextFilter
                        // runs.
                        if (!wasTwoFinger && action == MotionEvent.ACTION_UP && touchedImage != null && touchedImage.isBackground()) {
                            float upX = event.getX(0);
                            float upY = event.getY(0);
                            if (Math.abs(upX - downX) > 200) {
                                if (upX > downX) {
                                    touchedImage.nextFilter();
                                } else {
                                    touchedImage.prevFilter();
                                }
                            } else if (Math.abs(upY - downY) > 200) {
                                if (upY > downY) {
                                    touchedImage.downAlpha();
                                } else {
                                    touchedImage.upAlpha();
                                }
                            }
                        }

                        // Returning to PREVIEW restores the controls that were hidden when the
                        // drag began.
                        switchState(State.PREVIEW);
                    }
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    dragging = false;
                    downTime = 0L;
                    wasTwoFinger = false;
                    twoFinger = false;
                    // Clearing touchedView lets the next gesture claim a different item.
                    touchedView = null;
                    return true;
                } else if (action == MotionEvent.ACTION_POINTER_UP) {
                    twoFinger = false;
                    if (pointerId == mActivePointerId) {
                        mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                        return true;
                    }
                }

                // Events from other fingers are consumed without moving anything. For ACTION_MOVE,
                // getActionIndex is 0, so this compares the first pointer's id.
                if (pointerId != mActivePointerId) {
                    return true;
                }
                int pointerIndex2 = event.findPointerIndex(mActivePointerId);
                float mPosX = event.getX(pointerIndex2);
                float mPosY = event.getY(pointerIndex2);
                if (!dragging) {
                    // A drag starts on the first move at least 100 ms after DOWN. Earlier moves
                    // are swallowed, so a quick tap does not hide the controls. downTime 0 means
                    // no DOWN was seen, and the drag then starts at once.
                    if (downTime == 0L || time - downTime >= 100L) {
                        hideAllControls();

                        dragging = true;
                        prevPosX = startPosX = mPosX;
                        prevPosY = startPosY = mPosY;
                        if (touchedView != null) {
                            startTranslationX = touchedView.getTranslationX();
                            startTranslationY = touchedView.getTranslationY();
                        }
                    } else {
                        return true;
                    }
                }
                // Offsets are measured from the drag start, not from the previous event. The
                // view's translation is always its start translation plus the total finger travel.
                float dx = mPosX - startPosX;
                float dy = mPosY - startPosY;
                if (touchedView != null) {
                    // Texts always follow the finger. A background item moves only while two
                    // fingers are down. Moving any item sets its scale mode to MANUAL, so a double
                    // tap can refit it later.
                    if (touchedView instanceof StoryText) {
                        touchedView.setTranslationY(startTranslationY + dy);
                        touchedView.setTranslationX(startTranslationX + dx);
                    } else {
                        StoryItem storyItem = (StoryItem) touchedView;
                        if (!storyItem.isBackground() || twoFinger) {
                            storyItem.setItemScale(StoryItem.Scale.MANUAL);
                            touchedView.setTranslationY(startTranslationY + dy);
                            touchedView.setTranslationX(startTranslationX + dx);
                        }
                    }
                }
                prevPosX = mPosX;
                prevPosY = mPosY;
                return true;
            }
        };

        // Detect two finger scale
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // Multiplies the held item's scale by each frame's pinch factor. Nothing changes
                // when nothing is held.
                if (touchedView != null) {
                    ((StoryItem) touchedView).doItemScale(scaleGestureDetector.getScaleFactor());
                }
                return true;
            }
        });

        // Detect two finger rotation
        RotationGestureDetector rotationGestureDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
            float prevRotation;
            float startRotation;

            @Override
            public void beginRotation(RotationGestureDetector detector) {
                // Captures the held view's rotation at the start, because each later angle is
                // applied relative to it.
                prevRotation = 0;
                if (touchedView != null) {
                    startRotation = touchedView.getRotation();
                }
            }

            @Override
            public void OnRotation(RotationGestureDetector detector) {
                // The detector's angle is subtracted from the starting rotation. Because the
                // rounded value is divided by 90 as an int, margin is the remainder past a
                // multiple of 90: 92 gives 2, and -92 also gives 2.
                float angle = detector.getAngle();
                float rotation = startRotation - angle;
                // Distance past the multiple of 90 degrees
                float margin = Math.abs(rotation) - Math.abs(Math.round(rotation) / 90) * 90;
                if (touchedView != null) {
                    ((StoryItem) touchedView).setItemScale(StoryItem.Scale.MANUAL);
                    // Snapping happens only within 5 degrees of a multiple of 90, and only when
                    // the new margin is larger than the current one. For example, with rotation 92
                    // and current 91, margin 2 > 1, so the view is set to 90. With current 80
                    // (margin 80), no snap happens.
                    if (margin < 5) {
                        float current = touchedView.getRotation();
                        float currentMargin = Math.abs(current) - Math.abs(Math.round(current) / 90) * 90;
                        // Snap to a multiple of 90 degrees
                        if (margin > currentMargin) {
                            rotation = Math.round(rotation) / 90 * 90;
                        }
                    }
                    touchedView.setRotation(rotation);
                }
                prevRotation = angle;
            }
        });

        GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            // Text touched at DOWN. onSingleTapConfirmed arrives after UP, by which time the drag
            // tracker has already cleared touchedView.
            private StoryText textDown;
            // Deleting needs two long presses on the same item. The first one only records the
            // item here.
            private View firstLongPressed;

            @Override
            public boolean onDown(MotionEvent e) {
                textDown = getTouchedText();
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (textDown != null) {
                    touchedView = textDown;
                    // A confirmed single tap on a text opens that text for editing.
                    switchState(State.EDITING_TEXT);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // switchScaleStoryItem returns immediately when nothing is held.
                switchScaleStoryItem((StoryItem) touchedView);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Background items can never be deleted this way.
                if (touchedView != null && !((StoryItem) touchedView).isBackground()) {

                    if (touchedView != firstLongPressed) {
                        firstLongPressed = touchedView;
                    } else {
                        // touchedView is cleared before the animation so later gestures do not act
                        // on a view that is being removed. After a 500 ms shrink to 2%, the item
                        // is released and removed from whichever container holds it.
                        final View deleteItem = touchedView;
                        touchedView = null;
                        AnimatorSet set = new AnimatorSet();
                        set.play(ObjectAnimator.ofFloat(deleteItem, View.SCALE_X, 0.02f))
                                .with(ObjectAnimator.ofFloat(deleteItem, View.SCALE_Y, 0.02f));
                        set.setDuration(500);
                        set.setInterpolator(new DecelerateInterpolator());
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ((StoryItem) deleteItem).releaseItem();
                                if (deleteItem instanceof StoryText) {
                                    textsContainer.removeView(deleteItem);
                                    textsContainer.invalidate();
                                } else {
                                    itemsContainer.removeView(deleteItem);
                                    itemsContainer.invalidate();
                                }
                            }
                        });
                        set.start();
                    }
                }
            }
        });

        // Touches are handled only in PREVIEW; in other modes they are left unconsumed. Rotation
        // detector exceptions are logged so the other handlers still run. The drag tracker runs
        // before the tap detector, so on UP touchedView is already null when gestureDetector sees
        // the event.
        drawingRegion.setOnTouchListener((v, event) -> {
            if (state != State.PREVIEW) {
                return false;
            }
            try {
                rotationGestureDetector.onTouchEvent(event);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            scaleGestureDetector.onTouchEvent(event);
            singleFingerListener.onTouch(v, event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    @OnClick(R.id.cancel)
    void onClickCancel() {
        presenter.cancelStory();
    }

    @OnClick(R.id.camera)
    void onClickCamera() {
        presenter.addContentOverCamera();
    }

    /**
     * A long press on the camera button adds content from the gallery instead of the camera.
     */
    @OnLongClick(R.id.camera)
    boolean onClickGallery() {
        presenter.addContentOverGallery();
        return true;
    }

    @BindView(R.id.drawing_undo)
    protected View drawingUndo;

    /**
     * Undoes one step and hides the button once no history is left.
     */
    @OnClick(R.id.drawing_undo)
    void onClickUndo() {
        drawingView.undo();
        if (!drawingView.canUndo()) {
            drawingUndo.setVisibility(View.GONE);
        }
    }

    /**
     * Ends draw or text mode. switchState(PREVIEW) finishes the text edit, if any.
     */
    @OnClick(R.id.drawing_done)
    void onClickDone() {
        switchState(State.PREVIEW);
    }

    @OnClick(R.id.draw)
    void onClickAddLine() {
        switchState(State.ADDING_LINE);
    }

    @OnClick(R.id.text)
    void onClickAddText() {
        switchState(State.EDITING_TEXT);
    }

    /**
     * Acts only in PREVIEW. Once SUBMIT begins, the button is also disabled, so only one upload
     * starts.
     */
    @OnClick(R.id.add_story)
    void onClickSubmit() {
        if (state == State.PREVIEW) {
            doAddStory();
        }
    }

    /**
     * Cycles to the next background index, wrapping after TRANSPARENT, and skips the index equal
     * to textColor. Since both enums list the same nine colors first, this keeps the background
     * from matching the text. For example, with textColor 2 and background 1, the next index 2 is
     * skipped and 3 is used.
     */
    @OnClick(R.id.background_color)
    void onClickColorBackground() {
        if (state == State.EDITING_TEXT) {
            int index = (textBackgroundColor + 1) % BackgroundColorDef.values().length;
            if (index == textColor) {
                index = (index + 1) % BackgroundColorDef.values().length;
            }
            setTextBackgroundColor(index);
        }
    }

    /**
     * Applies the half-transparent variant of the current background to the held text only. The
     * panel swatch keeps the opaque color.
     */
    @OnLongClick(R.id.background_color)
    boolean onLongClickColorBackground() {
        if (state == State.EDITING_TEXT) {
            setHalfTransparentTextBackgroundColor();
            return true;
        }
        return false;
    }

    /**
     * Palette for text and line colors, in the same order as colorButtons. The one-argument
     * constructor prefixes alpha 0x80 to the RGB digits, so "#d9202f" becomes "#80d9202f", about
     * half opacity.
     */
    private enum ColorDef {
        WHITE("#ffffff"),
        MAGENTA_DARK("#8d06a1"),
        MAGENTA_LIGHT("#cf007d"),
        RED("#d9202f"),
        ORANGE("#ff821e"),
        YELLOW("#ffc23e"),
        GREEN("#60af42"),
        BLUE("#298be6"),
        BLACK("#000000");

        private final int color;
        private final int halfTransparentColor;

        ColorDef(String color) {
            this(color, "#80" + color.substring(1));
        }

        ColorDef(String color, String halfTransparentColor) {
            this.color = Color.parseColor(color);
            this.halfTransparentColor = Color.parseColor(halfTransparentColor);
        }
    }

    /**
     * The same nine colors as ColorDef with TRANSPARENT last, so indexes 0 to 8 line up between
     * the two enums. TRANSPARENT passes its value twice because prefixing "#80" to an eight-digit
     * value would give ten digits, which Color.parseColor rejects.
     */
    private enum BackgroundColorDef {
        WHITE("#ffffff"),
        MAGENTA_DARK("#8d06a1"),
        MAGENTA_LIGHT("#cf007d"),
        RED("#d9202f"),
        ORANGE("#ff821e"),
        YELLOW("#ffc23e"),
        GREEN("#60af42"),
        BLUE("#298be6"),
        BLACK("#000000"),
        TRANSPARENT("#00000000", "#00000000");

        private final int color;
        private final int halfTransparentColor;

        BackgroundColorDef(String color) {
            this(color, "#80" + color.substring(1));
        }

        BackgroundColorDef(String color, String halfTransparentColor) {
            this.color = Color.parseColor(color);
            this.halfTransparentColor = Color.parseColor(halfTransparentColor);
        }

        /**
         * Relies on TRANSPARENT being the last constant.
         */
        static int getTransparentIndex() {
            return BackgroundColorDef.values().length - 1;
        }
    }

    /**
     * Snapshot of a text's rotation, translation and size in pixels, since getTextSize returns
     * pixels. It is used as an animation target by moveTextEditor.
     */
    private static class MovementTextProperties {
        final float rotation;
        final float translationX;
        final float translationY;
        final float size;

        MovementTextProperties(StoryText storyText) {
            rotation = storyText.getRotation();
            translationX = storyText.getTranslationX();
            translationY = storyText.getTranslationY();
            size = storyText.getTextSize();
        }

        /**
         * Editing pose: unrotated, at the center position, with the given size in pixels.
         */
        MovementTextProperties(float size) {
            rotation = translationX = translationY = 0;
            this.size = size;
        }
    }

    enum State {
        PREVIEW, ADDING_LINE, EDITING_TEXT, SUBMIT
    }

    /**
     * Clears any previous content and settings, then shows the preview controls and starts item
     * previews.
     */
    public void startEditor() {
        prepareForNewStory();
        switchState(State.PREVIEW);
    }

    /**
     * The same bitmap is shown and kept as the export source that doAddStory reads back. A 200 ms
     * vibration signals when the image reports a filter or alpha reset.
     */
    public void addStoryPhoto(Bitmap bitmap) {
        StoryImage image = new StoryImage(activity, filters);
        image.setImageBitmap(bitmap);
        image.setStoryBitmap(bitmap);
        image.setStoryImageListener(new StoryImage.StoryImageListener() {
            @Override
            public void resetFilter() {
                vibrate(200);
            }

            @Override
            public void resetAlpha() {
                vibrate(200);
            }
        });
        addStoryItem(image);
    }

    public void addStoryGif(Bitmap bitmap, Uri imageUri) {
        addStoryItem(new StoryGif(activity, bitmap, imageUri));
    }

    /**
     * The configured limit is converted to microseconds for the video item, so a 15 second limit
     * gives 15000000.
     */
    public void addStoryVideo(Object dataSource) {
        long stopRendering = TimeUnit.SECONDS.toMicros(presenter.getStoryConfig().getVideoMaxDurationInSeconds());
        addStoryItem(new StoryVideo(activity, dataSource, stopRendering));
    }

    /**
     * Stops previews of media items only. Texts are not touched.
     */
    public void pausePreview() {
        doForAllStoryItemInContainer(itemsContainer, StoryItem::stopPreview);
    }

    public void resumePreview() {
        switchState(State.PREVIEW);
    }

    /**
     * Disposes any running mix, then releases and removes every item and text. prepareForNewStory
     * calls this first.
     */
    public void releaseResources() {
        if (mixerProcess != null) {
            mixerProcess.dispose();
        }
        doForAllStoryItemInContainer(itemsContainer, StoryItem::releaseItem);
        doForAllStoryItemInContainer(textsContainer, StoryItem::releaseItem);
        itemsContainer.removeAllViews();
        textsContainer.removeAllViews();
    }

    /**
     * Adds a media item centered in itemsContainer and then fits it. The first item is fitted to
     * the region, and each later one is shrunk and scattered.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addStoryItem(final StoryItem storyItem) {
        // Touch listener
        storyItem.setItemTouchListener((touchedView, ev) -> {
            if (this.touchedView == null) {
                this.touchedView = touchedView;
                return true;
            } else {
                return false;
            }
        });
        View view = (View) storyItem;

        // Add to view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(storyItem.getItemWidth(), storyItem.getItemHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Appending at the end draws the new item above earlier ones.
        itemsContainer.addView(view, itemsContainer.getChildCount(), params);
        view.requestLayout();

        // Arrange transformations
        if (itemsContainer.getChildCount() > 1) {
            new Runnable() {
                @Override
                public void run() {
                    if (itemsContainer.getWidth() > 0) {
                        scaleSecondStoryItem(storyItem);
                    } else {
                        UiUtils.runOnUiThread(this);
                    }
                }
            }.run();
        } else {
            new Runnable() {
                @Override
                public void run() {
                    if (itemsContainer.getWidth() > 0) {
                        switchScaleStoryItem(storyItem);
                    } else {
                        UiUtils.runOnUiThread(this);
                    }
                }
            }.run();
        }
        // Returning to PREVIEW starts the previews, including the new item's.
        switchState(State.PREVIEW);
    }

    private void switchState(State newState) {
        // PREVIEW shows the creation controls, hides the drawing controls, and turns drawing input
        // off.
        if (newState == State.PREVIEW) {
            cancel.setVisibility(View.VISIBLE);
            drawingUndo.setVisibility(View.GONE);
            drawingDone.setVisibility(View.GONE);
            camera.setVisibility(View.VISIBLE);
            addLine.setVisibility(View.VISIBLE);
            addText.setVisibility(View.VISIBLE);
            drawingView.setEnabled(false);
            colorButtonsPanel.setVisibility(View.INVISIBLE);
            colorBackground.setVisibility(View.INVISIBLE);

            // If a focused text is held, its editing ends here. The keyboard hides, an empty text
            // is removed, and a non-empty one becomes non-interactive and animates back to its
            // saved pose.
            StoryText storyText = getTouchedText();
            if (storyText != null && storyText.isFocused()) {
                com.rennenor.hi25.ui.util.UiUtils.hideSoftInput(activity);
                if (TextUtils.isEmpty(storyText.getText())) {
                    textsContainer.removeView(storyText);
                    textsContainer.invalidate();
                } else {
                    storyText.setCursorVisible(false);
                    storyText.clearFocus();
                    storyText.setEnabled(false);
                    storyText.setClickable(false);
                    storyText.setFocusable(false);
                    storyText.setFocusableInTouchMode(false);
                    storyText.setLongClickable(false);
                    if (movementTextProperties != null) {
                        moveTextEditor(storyText, movementTextProperties);
                        movementTextProperties = null;
                    }
                }
                // Focus moves to the drawing region so the text lets go of it. The keyboard popup
                // goes away and the panel drops back to its base position.
                drawingRegion.requestFocus();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    colorButtonsPanel.setTranslationY(0);
                    colorBackground.setTranslationY(0);
                }
                UiUtils.runOnUiThread(() -> com.rennenor.hi25.ui.util.UiUtils.hideStatusBar(activity));
                touchedView = null;
            }

            // Submit and both wheels are reset, so this also recovers from a failed upload that
            // returns to PREVIEW.
            submit.setEnabled(true);
            submit.clearAnimation();
            submit.setVisibility(View.VISIBLE);
            progressWheel.reset();
            progressWheel.setVisibility(View.GONE);
            progressWheelLoad.reset();
            progressWheelLoad.setVisibility(View.GONE);
            doForAllStoryItemInContainer(itemsContainer, StoryItem::startPreview);
        } else if (newState == State.SUBMIT) {
            pausePreview();
            cancel.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
            addLine.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
            submit.setEnabled(false);
            submit.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.init();
        } else {
            pausePreview();
            cancel.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
            addLine.setVisibility(View.GONE);
            addText.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            progressWheel.reset();
            progressWheel.setVisibility(View.GONE);
            progressWheelLoad.reset();
            progressWheelLoad.setVisibility(View.GONE);
            drawingDone.setVisibility(View.VISIBLE);
            colorButtonsPanel.setVisibility(View.VISIBLE);

            if (newState == State.EDITING_TEXT) {
                drawingUndo.setVisibility(View.GONE);
                drawingView.setEnabled(false);
                colorBackground.setVisibility(View.VISIBLE);

                // An existing text is brought to the front, its pose is saved, and it animates to
                // the editing pose at the configured font size converted from sp to pixels.
                StoryText storyText = getTouchedText();
                if (storyText != null) {
                    storyText.bringToFront();
                    movementTextProperties = new MovementTextProperties(storyText);
                    moveTextEditor(storyText, new MovementTextProperties(Util.spToPx(getConfig().getFontSize())));
                } else {
                    // Create new
                    storyText = (StoryText) LayoutInflater.from(activity).inflate(R.layout.layout_story_text, textsContainer, false);
                    // The new text becomes touchedView, so the color setters and the background
                    // button act on it.
                    touchedView = storyText;
                    textsContainer.addView(storyText, textsContainer.getChildCount());
                    storyText.requestLayout();
                    storyText.setText("");
                    storyText.setTextColor(ColorDef.values()[textColor].color);
                    storyText.setTextSize(getConfig().getFontSize());
                    initEditText(storyText);
                }
                storyText.setEnabled(true);
                storyText.setClickable(true);
                storyText.setFocusable(true);
                storyText.setFocusableInTouchMode(true);
                storyText.setVisibility(View.VISIBLE);
                storyText.setCursorVisible(true);
                storyText.requestFocus();
                com.rennenor.hi25.ui.util.UiUtils.showSoftInput(activity, storyText);
                setColorInColorsPanel(textColor);
                // A new keyboard-height popup is created each time text editing starts, and
                // PREVIEW dismisses it.
                UiUtils.runOnUiThread(this::startKeyboardHeightDetector);
            } else {
                // Draw mode shows undo only when there is history. The panel highlights the line
                // color and returns to its base position.
                drawingUndo.setVisibility(drawingView.canUndo() ? View.VISIBLE : View.GONE);
                drawingView.setEnabled(true);
                setColorInColorsPanel(lineColor);
                colorButtonsPanel.setTranslationY(0);
                colorBackground.setTranslationY(0);
            }
        }
        state = newState;
    }

    /**
     * Animates position, rotation and text size together over 400 ms. The custom Property reads
     * and writes the size in pixels, which matches getTextSize and the values in
     * MovementTextProperties.
     */
    private static void moveTextEditor(EditText editText, MovementTextProperties properties) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(editText, View.TRANSLATION_X, properties.translationX))
                .with(ObjectAnimator.ofFloat(editText, View.TRANSLATION_Y, properties.translationY))
                .with(ObjectAnimator.ofFloat(editText, View.ROTATION, properties.rotation))
                .with(ObjectAnimator.ofFloat(editText, new Property<EditText, Float>(Float.class, "textSize") {
                    @Override
                    public Float get(EditText object) {
                        return object.getTextSize();
                    }

                    @Override
                    public void set(EditText object, Float value) {
                        object.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                    }
                }, properties.size));
        set.setDuration(400);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * Hides every control without changing state. It is used while a stroke is drawn or an item is
     * dragged.
     */
    private void hideAllControls() {
        cancel.setVisibility(View.GONE);
        drawingUndo.setVisibility(View.GONE);
        drawingDone.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        addLine.setVisibility(View.GONE);
        addText.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        progressWheelLoad.setVisibility(View.GONE);
        colorButtonsPanel.setVisibility(View.INVISIBLE);
        colorBackground.setVisibility(View.INVISIBLE);
    }

    /**
     * Old items are released first, then the metadata is replaced, then drawing and colors are
     * reset from config. textColor is assigned directly, while the line and background colors go
     * through setters that also update the drawing view and the panel swatch.
     */
    private void prepareForNewStory() {
        releaseResources();
        metaData = new StoryMetaData();
        StoryConfig config = getConfig();

        drawingView.clear();
        drawingView.setPaintStrokeWidth(getDpi(config.getDrawingLineWidth()));
        textColor = config.getDefaultTextColor();
        setTextBackgroundColor(BackgroundColorDef.getTransparentIndex());
        setLineColor(config.getDefaultLineColor());
        setColorInColorsPanel(config.getDefaultLineColor());
    }

    /**
     * Visits children from last to first. If a child is not a StoryItem, or the action throws
     * (RxJava's Consumer.accept may throw Exception), the error is logged and the loop continues.
     */
    private void doForAllStoryItemInContainer(RelativeLayout container, Consumer<StoryItem> listener) {
        int childCount = container.getChildCount();
        for (int i = childCount; --i >= 0; ) {
            try {
                StoryItem child = (StoryItem) container.getChildAt(i);
                listener.accept(child);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Fit a story item that is not already fitted ("Fill" or "Center") to the drawing region.
     * A manually scaled item is reset with a short vibration.
     *
     * @param view story item
     */
    private void switchScaleStoryItem(StoryItem view) {
        // A null item or an item with scaling DISABLED is left unchanged.
        if (view == null) {
            return;
        } else if (view.getItemScale() == StoryItem.Scale.DISABLED) {
            return;
        }
        final int containerWidth;
        final int containerHeight;
        final int viewWidth = view.getItemWidth();
        final int viewHeight = view.getItemHeight();

        // A manually transformed item vibrates for 50 ms and is then refitted.
        StoryItem.Scale scalePreview = view.getItemScale();
        boolean isPinchZooming = scalePreview == StoryItem.Scale.MANUAL;
        if (isPinchZooming) {
            vibrate(50);
        }

        // Items already at FILL or CENTER are left as they are. Only items in another mode are
        // refitted.
        if (scalePreview == StoryItem.Scale.FILL || scalePreview == StoryItem.Scale.CENTER) {
            return;
        }

        StoryItem.Scale scaleNext;
        // Landscape or square items get CENTER, so the whole item is visible. Portrait items get
        // FILL, so the region is covered.
        if (viewHeight <= viewWidth) {
            scaleNext = StoryItem.Scale.CENTER;
        } else {
            scaleNext = StoryItem.Scale.FILL;
        }
        view.setItemScale(scaleNext);

        containerWidth = drawingRegion.getWidth();
        containerHeight = drawingRegion.getHeight();

        final View view1 = (View) view;

        // CENTER takes the smaller of the width and height ratios, and FILL takes the larger. For
        // example, in a 1080x1920 region a 1000x500 item has ratios 1.08 and 3.84, so CENTER uses
        // 1.08. A 500x1000 item gets FILL with max(2.16, 1.92) = 2.16.
        float nextTransform = containerWidth / (float) viewWidth;
        float containerRatio = containerHeight / (float) viewHeight;
        if (view.getItemScale() == StoryItem.Scale.CENTER) {
            if (containerRatio < nextTransform) {
                nextTransform = containerRatio;
            }
        } else {
            if (containerRatio > nextTransform) {
                nextTransform = containerRatio;
            }
        }

        // With a single item the transform applies at once, with no animation. Otherwise it
        // animates over 500 ms.
        if (itemsContainer.getChildCount() == 1) {
            view1.setRotation(0f);
            view1.setTranslationX(0f);
            view1.setTranslationY(0f);
            view1.setScaleX(nextTransform);
            view1.setScaleY(nextTransform);
        } else {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(view1, View.ROTATION, 0f))
                    .with(ObjectAnimator.ofFloat(view1, View.TRANSLATION_X, 0f))
                    .with(ObjectAnimator.ofFloat(view1, View.TRANSLATION_Y, 0f))
                    .with(ObjectAnimator.ofFloat(view1, View.SCALE_X, nextTransform))
                    .with(ObjectAnimator.ofFloat(view1, View.SCALE_Y, nextTransform));
            set.setDuration(500);
            set.setInterpolator(new DecelerateInterpolator());
            set.start();

            // If the refitted item is not already the bottom child, the current bottom item is
            // shrunk and scattered. The refitted item then moves to index 0 and becomes the
            // full-size backdrop behind the others.
            StoryItem view2 = (StoryItem) itemsContainer.getChildAt(0);
            if (view2 != view1) {
                scaleSecondStoryItem(view2);
                itemsContainer.removeView(view1);
                itemsContainer.addView(view1, 0);
                itemsContainer.requestLayout();
                itemsContainer.invalidate();
            }
        }
    }

    /**
     * Shrink story item to a third of the region height, reset its rotation and move it to a random position
     *
     * @param view story item
     */
    private void scaleSecondStoryItem(StoryItem view) {
        view.setItemScale(StoryItem.Scale.MANUAL);

        final View view1 = (View) view;

        final int viewHeight = view.getItemHeight();
        final int containerHeight = drawingRegion.getHeight();

        // A third of the region height over the item height. For example, a 1920 px region and an
        // 800 px item give 0.8.
        float nextTransform = containerHeight / 3f / viewHeight;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view1, View.ROTATION, 0f))
                .with(ObjectAnimator.ofFloat(view1, View.TRANSLATION_X, getRandomTranslation(drawingRegion.getWidth())))
                .with(ObjectAnimator.ofFloat(view1, View.TRANSLATION_Y, getRandomTranslation(containerHeight)))
                .with(ObjectAnimator.ofFloat(view1, View.SCALE_X, nextTransform))
                .with(ObjectAnimator.ofFloat(view1, View.SCALE_Y, nextTransform));
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * rangeInPixels must be at least 3, because nextInt needs a positive bound. For example, 1080
     * gives f = 360, and the offset lies between -179 and 180.
     */
    private int getRandomTranslation(int rangeInPixels) {
        Random random = new Random();
        int f = rangeInPixels / 3;
        // [0; f - 1]
        int r = random.nextInt(f);
        // [f / 2 - f + 1; f / 2]
        return f / 2 - r;
    }

    /**
     * Resizes every button and enlarges only the one at finalI. An index outside the list leaves
     * all buttons at normal size.
     */
    private void setColorInColorsPanel(int finalI) {
        for (int i = colorButtons.size(); --i >= 0; ) {
            int dimenSize = i == finalI ? buttonColorSelectedSize : buttonColorSize;

            ImageButton button = colorButtons.get(i);
            button.getLayoutParams().height = dimenSize;
            button.getLayoutParams().width = dimenSize;
            button.requestLayout();
        }
    }

    /**
     * Stores the index and recolors the held text, if there is one.
     */
    private void setTextColor(int textColor) {
        this.textColor = textColor;
        StoryText storyText = getTouchedText();
        if (storyText != null) {
            storyText.setTextColor(ColorDef.values()[textColor].color);
        }
    }

    /**
     * The panel swatch is layer 0 of its background, while the color buttons use layer 1. The
     * text's background is mutated first so the color stays on that text.
     */
    private void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;

        int color = BackgroundColorDef.values()[this.textBackgroundColor].color;

        // Panel
        LayerDrawable background = (LayerDrawable) colorBackground.getBackground();
        GradientDrawable ovalDrawable = (GradientDrawable) background.getDrawable(0);
        ovalDrawable.setColor(color);

        // Text
        StoryText storyText = getTouchedText();
        if (storyText != null) {
            background = (LayerDrawable) storyText.getBackground();
            background.mutate();
            ovalDrawable = (GradientDrawable) background.getDrawable(0);
            ovalDrawable.setColor(color);
        }
    }

    /**
     * Changes only the held text. textBackgroundColor keeps the opaque index.
     */
    private void setHalfTransparentTextBackgroundColor() {
        StoryText storyText = getTouchedText();
        if (storyText != null) {
            int color = BackgroundColorDef.values()[textBackgroundColor].halfTransparentColor;
            LayerDrawable background = (LayerDrawable) storyText.getBackground();
            background.mutate();
            GradientDrawable ovalDrawable = (GradientDrawable) background.getDrawable(0);
            ovalDrawable.setColor(color);
        }
    }

    private void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        drawingView.setPaintStrokeColor(ColorDef.values()[lineColor].color);
    }

    /**
     * lineColor is not changed. Because the stroke no longer equals that button's opaque color, a
     * later tap on the same button restores the opaque color instead of changing the width.
     */
    private void setHalfLineColor() {
        drawingView.setPaintStrokeColor(ColorDef.values()[lineColor].halfTransparentColor);
    }

    /**
     * Converts dp to pixels, rounding. For example, 4 dp at density 3 gives 12 px.
     */
    private int getDpi(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Enters SUBMIT, records metadata, and turns each item into a movie layer in child order,
     * bottom first. It then either mixes a video or captures a JPEG, and uploads the result
     * through uploadNewStory.
     */
    private void doAddStory() {
        switchState(State.SUBMIT);
        progressWheel.init();

        // Drawing counts as present when undo history exists. The text count is the number of
        // children in textsContainer.
        metaData.setDrawing(drawingView.canUndo());
        metaData.setTextCount(textsContainer.getChildCount());


        // The type starts as PHOTO and becomes VIDEO once any video item, or any GIF with frames,
        // is found.
        StoryType storyType = StoryType.PHOTO;
        List<MovieLayer> movieLayers = new ArrayList<>();
        // Milliseconds here, used as the stop point for video and GIF layers.
        long stopRendering = TimeUnit.SECONDS.toMillis(presenter.getStoryConfig().getVideoMaxDurationInSeconds());

        int photoCount = 0;
        int videoCount = 0;
        int gifCount = 0;
        int itemCount = itemsContainer.getChildCount();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            StoryItem item = (StoryItem) itemsContainer.getChildAt(itemIndex);
            AMovieLayerImpl layerImpl = null;
            if (item instanceof StoryImage) {
                photoCount++;

                StoryImage storyImage = (StoryImage) item;
                // Per image, the metadata records whether a filter is on, whether it is rotated,
                // and whether it is a non-background (zoomed) item.
                metaData.addHasFilter(storyImage.isFilter());
                metaData.addHasRotation(storyImage.getRotation() != 0);
                metaData.addHasZoom(!storyImage.isBackground());

                layerImpl = new ImageMovieLayerImpl(drawingRegion, (View) item, storyImage.getStoryBitmap());
            } else if (item instanceof StoryVideo) {
                videoCount++;
                storyType = StoryType.VIDEO;

                layerImpl = new VideoMovieLayerImpl(drawingRegion, (View) item, ((StoryVideo) item).getMediaDataSourceSupplier());
                layerImpl.setStopRendering(stopRendering);
            } else if (item instanceof StoryGif) {
                StoryGif storyGif = (StoryGif) item;
                Bitmap[] frames = storyGif.getGifFrames();
                int[] durations = storyGif.getGifFrameDelays();
                // A GIF without frames adds no layer and is not counted.
                if (frames != null) {
                    gifCount++;
                    storyType = StoryType.VIDEO;
                    layerImpl = new ImageMovieLayerImpl(drawingRegion, (View) item, frames, durations);
                    layerImpl.setStopRendering(stopRendering);
                }
            }
            if (layerImpl != null) {
                movieLayers.add(layerImpl);
            }
        }

        metaData.setStoryType(storyType);
        metaData.setPhotoCount(photoCount);
        metaData.setVideoCount(videoCount);
        metaData.setGifCount(gifCount);

        // For video, the whole drawing container is captured as one bitmap and added after the
        // media layers.
        if (metaData.getStoryType() == StoryType.VIDEO) {
            Bitmap bitmap = getViewBitmap(drawingContainer);
            ImageMovieLayerImpl imageLayer = new ImageMovieLayerImpl(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    1,
                    0,
                    0,
                    0,
                    bitmap
            );
            movieLayers.add(imageLayer);

            // Mixer progress of 0 to 100 is shown as 0 to 50 on the wheel, and the upload then
            // fills 50 to 100 through uploadNewStory(50, ...). For example, a mixer at 60% shows
            // 30.
            mixerProcess = new CompositeDisposable();
            mixerProcess.add(StoryVideoBuilder.buildStoryVideo(activity, presenter.getStoryConfig().getVideoScaleConfig(), movieLayers)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterNext((MovieLayerMixerRxWrapper.MixerStateEvent e) -> {
                        if (e.type == MovieLayerMixerRxWrapper.MixerStateEvent.Type.ON_PROGRESS) {
                            int percent = ((MovieLayerMixerRxWrapper.MixerProgressEvent) e).percent;
                            LogUtils.LOGD(TAG, "Mixer percent: " + percent);
                            progressWheel.setMax(100);
                            progressWheel.setValue(percent / 2);
                        }
                    })
                    .filter((Predicate<MovieLayerMixerRxWrapper.MixerStateEvent>) e -> e.type == MovieLayerMixerRxWrapper.MixerStateEvent.Type.ON_DONE)
                    .map(e -> {
                        StoryVideoBuilder.BuildDoneEvent event = (StoryVideoBuilder.BuildDoneEvent) e;
                        metaData.setVideoDuration(event.duration);
                        LogUtils.LOGD(TAG, "Mixer process done, duration: " + event.duration + ", content size: " + event.content.length);
                        return event.content;
                    })
                    .onErrorResumeNext(e -> {
                        showConvertedErrorDialog(e);
                        return Completable.complete().toObservable();
                    })
                    .flatMapCompletable(bs -> uploadNewStory(50, bs))
                    .onErrorComplete().subscribe());
        } else {
            // The photo path captures drawingRegion and compresses it to JPEG at the configured
            // quality. The buffer is presized to the raw bitmap byte count. No scheduler is
            // applied, so capture and compression run on the subscribing thread. Capture or upload
            // errors show the dialog.
            Single.create((SingleEmitter<byte[]> e) -> {
                Bitmap bitmap = getViewBitmap(drawingRegion);
                ImageScaleConfig scaleConfig = presenter.getStoryConfig().getImageScaleConfig();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bitmap.getRowBytes() * bitmap.getHeight());
                bitmap.compress(Bitmap.CompressFormat.JPEG, scaleConfig.getJpegCompressionLevel(), outputStream);
                e.onSuccess(outputStream.toByteArray());
            }).flatMapCompletable(bs -> uploadNewStory(0, bs))
                    .doOnError(this::showConvertedErrorDialog)
                    .onErrorComplete().subscribe();
        }
    }

    /**
     * Wraps presenter.completeStory in a Completable that completes as soon as completeStory
     * returns. Progress callbacks map the bytes sent onto the wheel range above progressStart. For
     * example, start 50, total 1000 and remaining 400 give 50*600/1000 = 30, so the wheel shows
     * 80.
     */
    private Completable uploadNewStory(int progressStart, byte[] content) {
        return Completable.create((CompletableOnSubscribe) emitter -> {
            presenter.completeStory(content, metaData, (totalSize, remainingSize) -> {
                int progress = (int) ((float) ((100 - progressStart) * (totalSize - remainingSize)) / totalSize);
                UiUtils.runOnUiThread(() -> {
                    progressWheel.setMax(100);
                    progressWheel.setValue(progressStart + progress);
                });
            });
            emitter.onComplete();
        });
    }

    /**
     * Turning the drawing cache off and on drops any old cache before getDrawingCache renders the
     * view again. The result goes through Bitmap.createBitmap. Returns null when no cache was
     * produced.
     */
    private Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = null != cache ? Bitmap.createBitmap(cache) : null;
        return bitmap;
    }

    /**
     * Shows a zero-width, full-height popup that resizes with the soft keyboard. On each layout it
     * moves the color panel and background button up by the space the keyboard covers.
     */
    private void startKeyboardHeightDetector() {
        popupWindow = new PopupWindow(activity);
        LinearLayout popupView = new LinearLayout(activity);
        popupView.setOrientation(LinearLayout.HORIZONTAL);
        popupView.setBackgroundColor(Color.TRANSPARENT);
        popupView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        popupWindow.setContentView(popupView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setWidth(0);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int negativeHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                Point size = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(size);
                popupView.getWindowVisibleDisplayFrame(r);
                // Display height minus the bottom of the visible frame. For example, 1920 - 1100 =
                // 820, which moves the panel to -820.
                int heightDifference = (size.y - r.bottom);
                // The first negative difference seen is kept as a baseline and added to every
                // later translation. For example, a baseline of -100 with an 820 px keyboard gives
                // -920.
                if (negativeHeight == 0 && heightDifference < 0) {
                    negativeHeight = heightDifference;
                }
                float translationY = negativeHeight - heightDifference;
                colorButtonsPanel.setTranslationY(translationY);
                colorBackground.setTranslationY(translationY);
            }
        });
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Called by the constructor to fill the annotated view fields before any setup step reads
     * them.
     */
    public interface Binder {
        void bind(AddStoryPageHolder holder);
    }

    /**
     * Sizes are in bytes. The upload progress is the fraction totalSize - remainingSize over
     * totalSize.
     */
    public interface CompleteProgressListener {
        void progress(long totalSize, long remainingSize);
    }

    public interface AddStoryPagePresenter {

        StoryConfig getStoryConfig();

        void addContentOverCamera();

        void addContentOverGallery();

        void cancelStory();

        /**
         * Receives the final JPEG or video bytes with the filled metadata. Progress is reported
         * through the listener.
         */
        void completeStory(byte[] content, StoryMetaData metaData, CompleteProgressListener listener);
    }

    private StoryConfig getConfig() {
        return presenter.getStoryConfig();
    }

    /**
     * Uses a one-shot effect at default amplitude on API 26 and above, and the older duration call
     * below that.
     */
    private void vibrate(long maxTime) {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(maxTime, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(maxTime);
        }
    }

    /**
     * Returns touchedView as a text, or null when nothing or a non-text is held.
     */
    private StoryText getTouchedText() {
        return touchedView instanceof StoryText ? (StoryText) touchedView : null;
    }

    /**
     * Returns touchedView as an image, or null when nothing or a non-image is held.
     */
    private StoryImage getTouchedImage() {
        return touchedView instanceof StoryImage ? (StoryImage) touchedView : null;
    }

    /**
     * Logs the error and shows the dialog only while the activity is alive. Its button returns to
     * PREVIEW, which re-enables submit and resets the wheels.
     */
    private void showConvertedErrorDialog(Throwable e) {
        LogUtils.LOGE(TAG, "Error while converted video", e);
        if (com.rennenor.hi25.ui.util.UiUtils.isActivityAlive(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_upoad_story_title)
                    .setMessage(R.string.error_upoad_story_msg)
                    .setNegativeButton(2131689623, (dialog, which) -> switchState(State.PREVIEW))
                    .create()
                    .show();
        }
    }
}
