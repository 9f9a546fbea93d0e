/*
 * Base activity that sends layout inflation, resource lookups and menu inflation through a
 * LocalizationFactory supplied by the subclass. onCreate clones the inflater and gives the clone a
 * factory that localizes each view it creates. getLayoutInflater and getSystemService hand out
 * that clone once it exists, and fall back to the superclass before then.
 */
package com.ralvilin.android.l10n;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuInflater;

import android.support.v4.view.LayoutInflaterCompat;

public abstract class LocalizableActivity extends AppCompatActivity {

    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is still null at this point, so getLayoutInflater returns the superclass
        // inflater, which is the one that gets cloned.
        layoutInflater = getLayoutInflater().cloneInContext(this);
        LayoutInflaterCompat.setFactory(layoutInflater, new LocalizationLayoutInflaterFactory(layoutInflater,
                getLocalizationFactory()));
    }

    @Override
    public final LayoutInflater getLayoutInflater() {
        return layoutInflater != null ? layoutInflater : super.getLayoutInflater();
    }

    @Override
    public final Object getSystemService(String name) {
        if (name.equals(Context.LAYOUT_INFLATER_SERVICE) && layoutInflater != null) {
            return layoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public final Resources getResources() {
        // Every call goes through getLocalizationFactory, and that factory builds its wrapper only
        // once, from the first fallback it is given.
        return getLocalizationFactory().getResources(super.getResources());
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return getLocalizationFactory().getMenuInflater();
    }

    protected abstract LocalizationFactory getLocalizationFactory();
}
