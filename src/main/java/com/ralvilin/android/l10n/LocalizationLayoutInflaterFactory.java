/*
 * Layout inflater factory that creates each view through a delegate inflater, then passes the view
 * and its attributes to LocalizationFactory.localize. When it returns null, the inflater falls
 * back to its own view creation.
 */
package com.ralvilin.android.l10n;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import android.support.v4.view.LayoutInflaterFactory;

class LocalizationLayoutInflaterFactory implements LayoutInflaterFactory {

    private final LayoutInflater delegate;
    private final LocalizationFactory localizationFactory;

    LocalizationLayoutInflaterFactory(LayoutInflater delegate,
                                      LocalizationFactory localizationFactory) {
        this.delegate = delegate;
        this.localizationFactory = localizationFactory;
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        try {
            View view = delegate.createView(name, getPrefix(name), attrs);
            if (view != null) {
                localizationFactory.localize(view, attrs);
            }
            return view;
        } catch (ClassNotFoundException | InflateException e) {
        }
        return null;
    }

    private static String getPrefix(String name) {
        switch (name) {
            case "View":
                return "android.view.";
            default:
                // An unqualified name such as "TextView" becomes "android.widget.TextView". A name
                // containing a dot, such as a custom view class, gets a null prefix and is used as
                // written.
                return name.indexOf('.') == -1 ? "android.widget." : null;
        }
    }
}
