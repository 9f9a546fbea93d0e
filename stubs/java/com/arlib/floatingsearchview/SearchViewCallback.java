// Stand-in for SearchViewCallback of the app's fork of FloatingSearchView (not in the served
// floatingsearchview 2.1.1 artifact): one callback for the search bar's focus and query changes.
package com.arlib.floatingsearchview;

public interface SearchViewCallback extends FloatingSearchView.OnFocusChangeListener, FloatingSearchView.OnQueryChangeListener {
}
