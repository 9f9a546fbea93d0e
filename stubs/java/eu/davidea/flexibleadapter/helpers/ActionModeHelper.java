// Stand-in for FlexibleAdapter's ActionModeHelper (not loadable from Maven Central, see
// eu.davidea.flexibleadapter.FlexibleAdapter): a long click starts a contextual action mode with
// the given menu and multi-selection; clicks then toggle items; clearing the selection or finishing
// the mode ends both. The callback gets every action mode event after the helper.
package eu.davidea.flexibleadapter.helpers;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class ActionModeHelper implements ActionMode.Callback {

    protected ActionMode mActionMode;
    private final FlexibleAdapter adapter;
    private final int cabMenu;
    private final ActionMode.Callback callback;
    private int defaultMode = FlexibleAdapter.MODE_IDLE;

    public ActionModeHelper(FlexibleAdapter adapter, int cabMenu, ActionMode.Callback callback) {
        this.adapter = adapter;
        this.cabMenu = cabMenu;
        this.callback = callback;
    }

    /** The adapter's selection mode while no action mode runs. */
    public ActionModeHelper withDefaultMode(int defaultMode) {
        this.defaultMode = defaultMode;
        return this;
    }

    public ActionMode onLongClick(AppCompatActivity activity, int position) {
        if (mActionMode == null) {
            mActionMode = activity.startSupportActionMode(this);
        }
        toggleSelection(position);
        return mActionMode;
    }

    /** Toggles the item while an action mode runs; returns whether the click was used. */
    public boolean onClick(int position) {
        if (mActionMode == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        toggleSelection(position);
        return true;
    }

    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        if (mActionMode == null) {
            return;
        }
        int count = adapter.getSelectedItemCount();
        if (count == 0) {
            mActionMode.finish();
        } else {
            updateContextTitle(count);
        }
    }

    public void updateContextTitle(int count) {
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(count));
        }
    }

    /** Finishes a running action mode; returns whether there was one. */
    public boolean destroyActionModeIfCan() {
        if (mActionMode == null) {
            return false;
        }
        mActionMode.finish();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(cabMenu, menu);
        adapter.setMode(FlexibleAdapter.MODE_MULTI);
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return callback.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.setMode(defaultMode);
        mActionMode = null;
        callback.onDestroyActionMode(mode);
    }
}
