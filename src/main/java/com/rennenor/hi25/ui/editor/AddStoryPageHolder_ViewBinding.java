/*
 * Connects an AddStoryPageHolder to the views under a source view. The constructor looks up each
 * view, stores it in the holder's field and attaches click and long-click listeners that call the
 * holder's handlers, and unbind undoes all of it. The view2131296… fields keep the views that
 * received listeners, so unbind can detach them. Each required lookup throws an exception naming
 * the field when the view is missing or of another type. unbind may run only once per binding, and
 * a second call throws.
 */
package com.rennenor.hi25.ui.editor;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.widget.DrawingView;
import com.rennenor.hi25.ui.widget.ProgressWheel;

public class AddStoryPageHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    private AddStoryPageHolder target;

    private View view2131296291;
    private View view2131296292;
    private View view2131296304;
    private View view2131296318;
    private View view2131296289;
    private View view2131296290;
    private View view2131296315;
    private View view2131296302;

    /**
     * Binding happens at once in this constructor. If a lookup fails partway, the exception leaves
     * the fields bound before it already set on target.
     */
    public AddStoryPageHolder_ViewBinding(final AddStoryPageHolder target, View source) {
        this.target = target;

        // Reused for each view that also gets a listener, so that it can be cast into the holder's
        // field and saved for unbind.
        View view;
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.drawingRegion = Utils.findRequiredViewAsType(source, R.id.drawingRegion, "field 'drawingRegion'", ConstraintLayout.class);
        target.textsContainer = Utils.findRequiredViewAsType(source, R.id.textsContainer, "field 'textsContainer'", RelativeLayout.class);
        target.itemsContainer = Utils.findRequiredViewAsType(source, R.id.itemsContainer, "field 'itemsContainer'", RelativeLayout.class);
        target.drawingContainer = Utils.findRequiredViewAsType(source, R.id.drawingContainer, "field 'drawingContainer'", ConstraintLayout.class);
        target.drawingView = Utils.findRequiredViewAsType(source, R.id.drawingView, "field 'drawingView'", DrawingView.class);
        // The message text names the field and handler methods, and it appears in the exception if
        // the lookup fails.
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClickCancel'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", ImageButton.class);
        view2131296292 = view;
        // Debounced, so clicks that arrive before the main thread re-enables the listener are
        // dropped, and a double tap does not run onClickCancel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.drawingUndo, "field 'drawingUndo' and method 'onClickUndo'");
        // drawingUndo is stored as a plain View, so no cast is needed.
        target.drawingUndo = view;
        view2131296318 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUndo();
            }
        });
        view = Utils.findRequiredView(source, R.id.drawingDone, "field 'drawingDone' and method 'onClickDone'");
        target.drawingDone = view;
        view2131296304 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDone();
            }
        });
        // The camera button is one view with two handlers: a tap calls onClickCamera and a long
        // press calls onClickGallery.
        view = Utils.findRequiredView(source, R.id.camera, "field 'camera', method 'onClickCamera', and method 'onClickGallery'");
        target.camera = Utils.castView(view, R.id.camera, "field 'camera'", ImageButton.class);
        view2131296291 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCamera();
            }
        });
        // The handler's return value decides whether the long press is consumed. If it returns
        // true, the tap listener does not fire on release.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onClickGallery();
            }
        });
        view = Utils.findRequiredView(source, R.id.addLine, "field 'addLine' and method 'onClickAddLine'");
        target.addLine = Utils.castView(view, R.id.addLine, "field 'addLine'", ImageButton.class);
        view2131296289 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddLine();
            }
        });
        view = Utils.findRequiredView(source, R.id.addText, "field 'addText' and method 'onClickAddText'");
        target.addText = Utils.castView(view, R.id.addText, "field 'addText'", ImageButton.class);
        view2131296290 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAddText();
            }
        });
        target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progressWheel, "field 'progressWheel'", ProgressWheel.class);
        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClickSubmit'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", ImageButton.class);
        view2131296315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSubmit();
            }
        });
        target.progressWheelLoad = Utils.findRequiredViewAsType(source, R.id.progressWheelLoad, "field 'progressWheelLoad'", ProgressWheel.class);
        // colorButtonsPanel is looked up without a type check and stored as a plain View.
        target.colorButtonsPanel = Utils.findRequiredView(source, R.id.colorButtonsPanel, "field 'colorButtonsPanel'");
        view = Utils.findRequiredView(source, R.id.colorBackground, "field 'colorBackground', method 'onClickColorBackground', and method 'onLongClickColorBackground'");
        target.colorBackground = Utils.castView(view, R.id.colorBackground, "field 'colorBackground'", ImageButton.class);
        view2131296302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickColorBackground();
            }
        });
        // As with the camera button, onLongClickColorBackground's result decides whether the tap
        // handler still runs after the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClickColorBackground();
            }
        });
        // Order matters here: index 0 to 8 of colorButtons holds colorButton0 to colorButton8,
        // nine buttons in all.
        target.colorButtons = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.colorButton0, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton1, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton2, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton3, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton4, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton5, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton6, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton7, "field 'colorButtons'", ImageButton.class),
                Utils.findRequiredViewAsType(source, R.id.colorButton8, "field 'colorButtons'", ImageButton.class)
        );

        // These sizes are read from the source view's resources as whole pixels, so they follow
        // the device density.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.buttonColorSize = res.getDimensionPixelSize(R.dimen.button_color_size);
        target.buttonColorSelectedSize = res.getDimensionPixelSize(R.dimen.button_color_selected_size);
    }

    @Override
    public void unbind() {
        // target is cleared before anything else, so a second unbind throws rather than touching
        // the views again.
        AddStoryPageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields drops its references to the views.
        target.root = null;
        target.drawingRegion = null;
        target.textsContainer = null;
        target.itemsContainer = null;
        target.drawingContainer = null;
        target.drawingView = null;
        target.cancel = null;
        target.drawingUndo = null;
        target.drawingDone = null;
        target.camera = null;
        target.addLine = null;
        target.addText = null;
        target.progressWheel = null;
        target.submit = null;
        target.progressWheelLoad = null;
        target.colorButtonsPanel = null;
        target.colorBackground = null;
        target.colorButtons = null;

        // Each listener object refers to the holder, so it is removed from its view. Views with
        // both a tap and a long-press handler lose both.
        view2131296292.setOnClickListener(null);
        view2131296292 = null;
        view2131296318.setOnClickListener(null);
        view2131296318 = null;
        view2131296304.setOnClickListener(null);
        view2131296304 = null;
        view2131296291.setOnClickListener(null);
        view2131296291.setOnLongClickListener(null);
        view2131296291 = null;
        view2131296289.setOnClickListener(null);
        view2131296289 = null;
        view2131296290.setOnClickListener(null);
        view2131296290 = null;
        view2131296315.setOnClickListener(null);
        view2131296315 = null;
        view2131296302.setOnClickListener(null);
        view2131296302.setOnLongClickListener(null);
        view2131296302 = null;
    }
}
