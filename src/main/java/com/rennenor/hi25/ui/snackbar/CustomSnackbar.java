package com.rennenor.hi25.ui.snackbar;

import android.graphics.Bitmap;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenor.hi25.R;

/**
 * In-app banner: a left icon (avatar or stub), a title, a message and a close icon, laid over the
 * container the host activity offers. Shown and timed out by CustomSnackbarManager, one at a time.
 */
public class CustomSnackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /**
     * Activities that can host the banner hand out the view it is added to.
     */
    public interface SnackbarSupportedActivity {
        View getSnackContainerView();
    }

    final ViewGroup parent;
    final View view;
    final int duration;

    private final ImageView leftIcon;
    private final TextView title;
    private final TextView message;
    private final ImageView close;

    private CustomSnackbar(ViewGroup parent, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_snackbar, parent, false);
        leftIcon = view.findViewById(R.id.custom_snackbar_left_icon);
        title = view.findViewById(R.id.custom_snackbar_title);
        message = view.findViewById(R.id.custom_snackbar_message);
        close = view.findViewById(R.id.custom_snackbar_close);
    }

    /**
     * duration is LENGTH_SHORT or LENGTH_LONG; their lengths come from the config.
     */
    public static CustomSnackbar make(View parent, int duration) {
        return new CustomSnackbar((ViewGroup) parent, duration);
    }

    public CustomSnackbar setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomSnackbar setMessage(String text) {
        message.setText(text);
        return this;
    }

    public CustomSnackbar setMessage(@StringRes int textId) {
        message.setText(textId);
        return this;
    }

    public CustomSnackbar setLeftStub(int drawableId) {
        leftIcon.setImageResource(drawableId);
        return this;
    }

    public CustomSnackbar setLeftIconBitmap(Bitmap bitmap) {
        leftIcon.setImageBitmap(bitmap);
        return this;
    }

    public CustomSnackbar setContainerBackgroundResource(int colorOrDrawableId) {
        view.setBackgroundResource(colorOrDrawableId);
        return this;
    }

    /**
     * Shows the close icon; tapping it dismisses the banner.
     */
    public CustomSnackbar setCloseActionOnRightImageView() {
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> dismiss());
        return this;
    }

    public CustomSnackbar setCloseActionOnContainer(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public void show() {
        CustomSnackbarManager.getInstance().show(this);
    }

    public void dismiss() {
        CustomSnackbarManager.getInstance().dismiss(this);
    }
}
