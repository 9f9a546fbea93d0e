/*
 * Creates views like the platform inflater and then overwrites text, hint and content description
 * from the localized resources wherever the layout refers to them by id. cloneInContext passes the
 * same provider on, so inflaters derived for other contexts localize too. Nothing is changed while
 * the provider returns null.
 */
package com.ralvilin.android.l10n.inflater.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvilin.android.l10n.LocalizationResourcesProvider;

/**
 * Layout inflater that sets the localized text, hint and content description of each inflated
 * view whose layout names them by resource id.
 */
public class LocalizationLayoutInflater extends LayoutInflater {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Tried in this order for unqualified tag names such as Button; the first package that yields
     * a view wins.
     */
    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    private final LocalizationResourcesProvider provider;

    public LocalizationLayoutInflater(Context context, LocalizationResourcesProvider provider) {
        super(context);
        this.provider = provider;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new LocalizationLayoutInflater(newContext, provider);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        View view = null;
        for (String prefix : CLASS_PREFIXES) {
            try {
                view = createView(name, prefix, attrs);
                if (view != null) {
                    break;
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // When no prefix worked, the base inflater tries android.view. and throws
        // ClassNotFoundException if that fails as well.
        if (view == null) {
            view = super.onCreateView(name, attrs);
        }
        updateTextForView(view, attrs);
        return view;
    }

    /**
     * Ids are read from attrs, which must be the set the view was inflated from; literal strings
     * give 0 and are left untouched.
     */
    public void updateTextForView(View view, AttributeSet attrs) {
        final Resources resources = provider.getLocalizationResources();
        if (resources == null || view == null || attrs == null) {
            return;
        }
        // Text and hint apply only to TextView and its subclasses such as Button or EditText;
        // content description applies to any view.
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            final int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (text != 0) {
                textView.setText(resources.getText(text));
            }
            final int hint = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            if (hint != 0) {
                textView.setHint(resources.getText(hint));
            }
        }
        final int description = attrs.getAttributeResourceValue(ANDROID_NS, "contentDescription", 0);
        if (description != 0) {
            view.setContentDescription(resources.getText(description));
        }
    }
}
