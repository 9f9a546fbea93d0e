// Stand-in for FloatingSearchViewNewVersion of the app's fork of FloatingSearchView (not in the
// served floatingsearchview 2.1.1 artifact): the served search bar with a hint from resources, a
// query length limit and one callback for focus and query changes.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class FloatingSearchViewNewVersion extends FloatingSearchView {

    public FloatingSearchViewNewVersion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchHint(int textId) {
        setSearchHint(getContext().getString(textId));
    }

    public void setMaxSearchLength(int maxLength) {
        EditText input = findViewById(R.id.search_bar_text);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setSearchViewCallback(SearchViewCallback callback) {
        setOnFocusChangeListener(callback);
        setOnQueryChangeListener(callback);
    }
}
