/*
 * Static helpers that add a fragment to a container view in one committed fragment transaction,
 * optionally hiding it in that same transaction; both reject a null manager or fragment before a
 * transaction is started.
 */
package com.rennenor.hi25.ui.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import dagger.internal.Preconditions;

public class ActivityUtils
{

    public static void addFragmentToActivity(final FragmentManager fragmentManager, final Fragment fragment, final int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static void addHiddenFragmentToActivity(final FragmentManager fragmentManager, final Fragment fragment, final int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // Hiding inside the same transaction as the add leaves the fragment attached but not shown
        // once the commit runs.
        transaction.hide(fragment);
        transaction.commit();
    }
}
