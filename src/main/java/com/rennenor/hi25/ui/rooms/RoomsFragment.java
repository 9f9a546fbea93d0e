/*
 * Runs the rooms screen, which switches between the user's room list and a room search panel and
 * hands every business decision to a RoomsContract presenter. The presenter is built in onCreate,
 * and the host activity is taken as a PresentersBridge in onAttach. onViewCreated sets up the
 * toolbar, the search editor and the search adapter, and onActivityCreated builds the rooms
 * adapter and its action-mode helper, so room-list calls work only after that point. Focus on the
 * search editor flips the visible views through setSearchEnabled. A tap connects to a room, a long
 * press starts multi-selection, and a swipe opens a leave dialog (right) or a lock dialog (left).
 */
package com.rennenor.hi25.ui.rooms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arlib.floatingsearchview.FloatingSearchViewNewVersion;
import com.arlib.floatingsearchview.SearchViewCallback;
import com.arlib.floatingsearchview.util.Util;
import com.ralvilin.android.app.resource.ResourcesLoader;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.videchat.model.request.room.find.SearchBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.ui.BaseFragment;
import com.rennenor.hi25.ui.main.MainActivity;
import com.rennenor.hi25.ui.main.MainContract;
import com.rennenor.hi25.ui.widget.UserAvatarView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.helpers.ActionModeHelper;
import eu.davidea.flipview.FlipView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the presenter, the action-mode callback for the selection menu, and the
 * click, swipe and action-state listener for the rooms adapter.
 */
public class RoomsFragment extends BaseFragment
        implements ActionMode.Callback, RoomsContract.View,
        FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemSwipeListener,
        FlexibleAdapter.OnActionStateListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerViewSearch)
    RecyclerView recyclerViewSearch;
    @BindView(R.id.searchEditor)
    FloatingSearchViewNewVersion searchEditor;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.rateUsIcon)
    ImageView rateUsIconView;
    @BindView(R.id.gradientShadow)
    View gradientShadow;
    @BindView(R.id.emptyStubContainer)
    RelativeLayout emptyStubContainer;
    @BindView(R.id.roomsButtonsPanel)
    View roomsButtonsPanel;
    @BindView(R.id.emptySearchStubContainer)
    RelativeLayout emptySearchStubContainer;
    @BindView(R.id.emptySearchTitle)
    TextView emptySearchStubText;
    @BindView(R.id.profileAvatarRoot)
    View profileAvatarRoot;
    @BindView(R.id.btnFocusSearch)
    View btnFocusSearch;
    @BindView(R.id.btnInvite)
    View btnInvite;

    /**
     * Drives the contextual toolbar for selected rooms; it is null until initializeRecyclerView
     * runs in onActivityCreated.
     */
    private ActionModeHelper actionModeHelper;

    private RoomsFlexibleAdapter roomsAdapter;
    private RoomsSearchAdapter searchAdapter;

    /**
     * Host activity seen through its bridge interface; it opens the lock dialog that this screen
     * cannot show itself.
     */
    private MainContract.PresentersBridge presentersBridge;
    private RoomsContract.Presenter presenter;
    /**
     * True unless setFocusOnSearchEditor is focusing the editor from code; onFocus passes it to
     * the presenter, and setSearchEnabled sets it back to true after every focus change.
     */
    private boolean manualFocusOnSearchEditor = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so view-setup code further down can
        // already query it, for example for the room name length limit.
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MainContract.PresentersBridge, otherwise attaching this
        // fragment fails right away with a ClassCastException.
        try {
            presentersBridge = (MainContract.PresentersBridge) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MainContract.View");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to the container because the fragment manager adds the
        // returned view; ButterKnife then fills every @BindView field and wires the @OnClick
        // methods.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rooms_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Assumes the host is MainActivity; any other activity causes a ClassCastException here.
        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.addOnMenuVisibilityListener();
        // The gradient shadow view stays visible only below API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gradientShadow.setVisibility(View.GONE);
        }
        searchEditor.setSearchHint(R.string.search_editor_search_room_title);
        // The search input is capped at the same maximum length the presenter allows for room
        // names.
        searchEditor.setMaxSearchLength(presenter.getRoomNameMaxLength());
        initializeRecyclerViewSearch();
        setupRateUsButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // FlipView layout animation is switched on around the building of the rooms adapter and
        // switched off right after it.
        FlipView.resetLayoutAnimationDelay(true, 1000L);
        initializeRecyclerView(savedInstanceState);
        FlipView.stopLayoutAnimation();
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
    }

    @Override
    public void notifyDataSetChanged() {
        roomsAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyRoomChanged(final Long roomId) {
        // Walks the adapter from the last index down to 0 and redraws only the first row whose
        // room id matches; for a count of 3 it checks 2, 1, 0. roomId must not be null, since
        // equals is called on it.
        for (int i = roomsAdapter.getItemCount(); --i >= 0; ) {
            final RoomFlexibleBean item = roomsAdapter.getItem(i);
            if (roomId.equals(item.getRoomParticipantBean().getRoom().getId())) {
                roomsAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void showSearchResult(final String searchQuery, final List<SearchBean> searchItems) {
        // Results may arrive after the fragment is detached, so they are applied only while it is
        // added.
        if (isAdded()) {
            searchAdapter.setSearchResult(
                    searchQuery,
                    searchItems);
        }
    }

    @Override
    public void refreshUserRooms() {
        roomsAdapter.refreshUserRooms();
    }

    @Override
    public void clearSearchResults() {
        searchAdapter.clearAll();
    }

    @Override
    public void setFocusOnSearchEditor() {
        // Clearing the flag before focusing makes onFocus report this focus to the presenter as
        // not manual; the title, hint and empty-result text then switch to the create-room
        // wording.
        manualFocusOnSearchEditor = false;
        searchEditor.setSearchFocused(true);
        toolbarTitle.setText(R.string.rooms_screen_title_search_mode);
        searchEditor.setSearchHint(R.string.search_editor_hint_building_bridge);
        emptySearchStubText.setText(R.string.search_room_empty_error_on_create);
    }

    @Override
    public void showConnectConferenceFullError() {
        // Cancelable dialog whose single button only dismisses it; nothing else changes.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.rooms_error_dialog_unable_to_connect_title)
             .setMessage(R.string.rooms_error_dialog_unable_to_connect_message)
             .setCancelable(true)
             .setPositiveButton(R.string.rooms_error_dialog_unable_to_connect_positive_button, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(final DialogInterface dialog, final int which) {
                     dialog.dismiss();
                 }
             })
             .show();
    }

    /**
     * Relies on profileAvatarRoot being a UserAvatarView in the layout.
     */
    @Override
    public void updateUserAvatar(final ResourcesLoader resourcesLoader, final UserBean user) {
        ((UserAvatarView) profileAvatarRoot).updateAvatar(resourcesLoader, user);
    }

    @Override
    public void showJoinConferenceFullError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.search_join_dialog_unable_to_connect_title)
             .setMessage(R.string.search_join_dialog_unable_to_connect_message)
             .setCancelable(true)
             .setPositiveButton(R.string.search_join_dialog_unable_to_connect_positive_button, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(final DialogInterface dialog, final int which) {
                     dialog.dismiss();
                 }
             })
             .show();
    }

    @Override
    public Context getContext() {
        // Only passes through to the fragment's context, which is null while the fragment is
        // detached.
        return super.getContext();
    }

    public void clearSearchFieldState() {
        searchEditor.clearSearchFocus();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start; the submenu passed to ActionModeHelper
        // supplies its items.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

        final MenuItem lockRoomButton = menu.findItem(R.id.action_lock_room);
        if (lockRoomButton != null) {
            // The lock button reflects the combined lock state of the current selection: PUBLIC
            // shows the lock icon, PRIVATE shows the unlock icon, and any other state hides the
            // button.
            RoomLockState roomLockState = roomsAdapter.getSelectedPositionsRoomLockState();
            //  show lock icons
            switch (roomLockState) {
                case PUBLIC:
                    lockRoomButton.setVisible(true);
                    lockRoomButton.setIcon(R.drawable.action_lock_room_icon);
                    break;
                case PRIVATE:
                    lockRoomButton.setVisible(true);
                    lockRoomButton.setIcon(R.drawable.action_unlock_room_icon);
                    break;
                default:
                    lockRoomButton.setVisible(false);
                    break;
            }
        }

        final MenuItem invitePersonButton = menu.findItem(R.id.action_invite_person);
        if (invitePersonButton != null) {
            // Inviting needs a single target room, so the button is shown only when exactly one
            // row is selected.
            if (roomsAdapter.getSelectedItemCount() == 1) {
                invitePersonButton.setVisible(true);
            } else {
                invitePersonButton.setVisible(false);
            }

        }

        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_invite_person:
                // The invite uses the name of the room at the first selected position; with an
                // empty selection the item is consumed and nothing happens.
                if (!roomsAdapter.getSelectedPositions()
                                 .isEmpty()) {
                    makePersonInvite(roomsAdapter.getItem(roomsAdapter.getSelectedPositions()
                                                                      .get(0))
                                                 .getRoomParticipantBean()
                                                 .getRoom()
                                                 .getName());
                }
                return true;
            case R.id.action_lock_room:
                // The action mode closes whether the lock change is applied or cancelled; when the
                // selection is neither PUBLIC nor PRIVATE, no dialog opens and the mode stays
                // open.
                showAlertOnLockChange(
                        RoomsFragment.this.roomsAdapter.getSelectedPositions(),
                        BusinessAnalyticsTracker.RoomActionType.longPress,
                        () -> actionModeHelper.destroyActionModeIfCan(),
                        () -> actionModeHelper.destroyActionModeIfCan()
                );
                return true;
            case R.id.action_exit:
                // A null action type leaves the presenter's current action type in place, or sets
                // longPress if none is set, as setRoomAction shows.
                showAlertOnLeave(RoomsFragment.this.roomsAdapter.getSelectedPositions(), null, new AlertCallback() {
                    @Override
                    public void onCancelClick() {
                        actionModeHelper.destroyActionModeIfCan();
                    }

                    @Override
                    public void onOkClick() {
                        actionModeHelper.destroyActionModeIfCan();
                    }
                });
                return true;
            default:
                return false;
        }

    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
    }

    @OnClick(R.id.btnFocusSearch)
    void onFocusSearchClick() {
        presenter.handleFocusOnSearchEditorButtonClick();
    }

    @OnClick(R.id.btnInvite)
    void onInviteClick() {
        presenter.handleClickInvite();
    }

    @OnClick(R.id.profileAvatarRoot)
    void onUpdateProfileClick() {
        presenter.handleClickUpdateProfile();
    }

    @Override
    public void onItemLongClick(final int position) {
        // The long-press action type is recorded before selection starts, so later leave or lock
        // actions from the action mode are counted as longPress.
        presenter.setRoomActionType(BusinessAnalyticsTracker.RoomActionType.longPress);
        actionModeHelper.onLongClick(((AppCompatActivity) getActivity()), position);
    }

    @Override
    public boolean onItemClick(final int position) {
        boolean result;

        // A mode other than 0 means the adapter is already selecting, so a tap toggles the row's
        // selection; in mode 0 a tap connects to the room.
        if (roomsAdapter.getMode() != 0 && actionModeHelper != null) {
            result = actionModeHelper.onClick(position);
        } else {

            RoomParticipantBean room = roomsAdapter.getItem(position)
                                                   .getRoomParticipantBean();
            presenter.handleClickConnectToRoom(room);
            result = true;
        }

        return result;
    }

    @Override
    public void onItemSwipe(final int position, final int direction) {
        // The single swiped position is wrapped in a list so that swipes use the same dialogs as
        // multi-selection.
        final List<Integer> positionList = new ArrayList<>(1);
        positionList.add(position);
        // A right swipe asks to leave the room and a left swipe asks to change its lock.
        if (ItemTouchHelper.RIGHT == direction) {
            showAlertOnLeave(positionList, BusinessAnalyticsTracker.RoomActionType.swipe, new AlertCallback() {
                @Override
                public void onCancelClick() {
                    // Cancelling rebinds the row so the swiped item returns to its place; on
                    // confirm the dialog itself removes the item.
                    roomsAdapter.notifyItemChanged(position);
                }

                @Override
                public void onOkClick() {
                }
            });
        } else if (ItemTouchHelper.LEFT == direction) {
            // Both outcomes rebind the row so the swiped item is redrawn in place.
            showAlertOnLockChange(
                    positionList, BusinessAnalyticsTracker.RoomActionType.swipe,
                    () -> roomsAdapter.notifyItemChanged(position),
                    () -> roomsAdapter.notifyItemChanged(position));
        }
    }

    private void showAlertOnLeave(final List<Integer> selectedPositions,
                                  BusinessAnalyticsTracker.RoomActionType roomActionType,
                                  AlertCallback alertCallback) {
        setRoomAction(roomActionType);
        // Multi-selection is reported only for two or more positions; a single swipe counts as
        // one.
        this.presenter.setMultiSelection(selectedPositions.size() > 1);
        // Room ids are resolved from positions before the dialog opens, so the cancel callback
        // reports the same rooms that were shown.
        final List<Long> roomIdList = roomsAdapter.getSelectedPositionsRoomIdList(selectedPositions);
        presenter.handleLeaveRoomWindowOpened(roomIdList);
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert
                .setTitle(R.string.rooms_action_mode_title_exit)
                .setMessage(

                        selectedPositions.size() > 1 ?
                                R.string.rooms_action_mode_message_exit_many
                                : R.string.rooms_action_mode_message_exit_one
                )
                .setNegativeButton(R.string.rooms_action_mode_positive_button_exit, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        presenter.handleLeaveRoomCancelled(roomIdList);
                        if (alertCallback != null)
                            alertCallback.onCancelClick();
                    }
                })
                .setPositiveButton(R.string.rooms_action_mode_negative_button_exit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        roomsAdapter.removeItems(selectedPositions);
                        if (alertCallback != null)
                            alertCallback.onOkClick();
                    }
                })
                .create()
                .show();
    }

    private void showAlertOnLockChange(List<Integer> selectedItemsPosition,
                                       BusinessAnalyticsTracker.RoomActionType roomActionType,
                                       Runnable actionOnApplyChanges, Runnable actionOnCancel) {
        // Only a uniform PUBLIC or PRIVATE selection opens the dialog; the first argument tells
        // the bridge whether the rooms are currently PUBLIC.
        final RoomLockState roomLockState = roomsAdapter.getSelectedPositionsRoomLockState(selectedItemsPosition);
        if (RoomLockState.PUBLIC.equals(roomLockState)
                || RoomLockState.PRIVATE.equals(roomLockState)) {
            presentersBridge.showLockRoomDialog(
                    RoomLockState.PUBLIC.equals(roomLockState),
                    roomsAdapter.getSelectedPositionsRoomIdList(selectedItemsPosition),
                    roomActionType,
                    actionOnApplyChanges,
                    actionOnCancel
            );
        }
    }

    /**
     * An explicit type always wins; with null, an existing type is kept and longPress is set only
     * when none exists. A swipe sets swipe; a null call after a swipe keeps swipe.
     */
    private void setRoomAction(BusinessAnalyticsTracker.RoomActionType roomActionType) {
        if (roomActionType != null) {
            presenter.setRoomActionType(roomActionType);
        } else if (presenter.getRoomActionType() == null) {
            presenter.setRoomActionType(BusinessAnalyticsTracker.RoomActionType.longPress);
        }
    }

    @Override
    public void onActionStateChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // Only entering the swipe state is reported; drag and idle states are ignored.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            presenter.handleItemSwipe();
        }
    }

    /**
     * Returns true when the back press was used to leave search mode, so the caller should not
     * handle it further.
     */
    public boolean processOnBackPressed() {
        if (searchEditor.isSearchBarFocused()) {
            searchEditor.clearSearchFocus();
            return true;
        }
        return false;
    }

    /**
     * Needs actionModeHelper, which exists only after onActivityCreated has run.
     */
    public void destroyActionModeIfCan() {
        actionModeHelper.destroyActionModeIfCan();
    }

    /**
     * Lets the leave dialog tell its caller which button was pressed; a caller may pass null to
     * skip both callbacks.
     */
    private interface AlertCallback {
        void onCancelClick();

        void onOkClick();
    }

    private void setupRateUsButton() {
        // The rate-us icon is visible and clickable only when the presenter enables it;
        // setSearchEnabled(false) checks the same condition again.
        if (presenter.isRateUsToolbarButtonEnabled()) {
            rateUsIconView.setVisibility(View.VISIBLE);
            rateUsIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    presenter.handleClickRateUs();
                }
            });
        } else {
            rateUsIconView.setVisibility(View.GONE);
        }
    }

    private RoomsContract.Presenter createPresenter() {
        // The presenter receives this view and the MainActivity, then the application's dependency
        // component injects its remaining fields; this needs the fragment to be attached and the
        // application to be Hi25App.
        final RoomsPresenter presenter = new RoomsPresenter(this, (MainActivity) getActivity());
        ((Hi25App) getActivity().getApplication()).component().inject(presenter);
        return presenter;
    }

    private void initializeRecyclerView(final Bundle savedInstanceState) {
        roomsAdapter = new RoomsFlexibleAdapter(
                presenter,
                new RoomsFlexibleAdapter.Callback() {
                    @Override
                    public long getRemoveItemDelay() {

                        // Removal waits at least 300 ms, or the animator's remove duration plus
                        // 100 ms when that is longer: 120 ms gives 300, 250 ms gives 350, and no
                        // animator gives 300.
                        final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                        return itemAnimator != null
                                ? Math.max(300L, itemAnimator.getRemoveDuration() + 100)
                                : 300L;
                    }
                    @Override
                    public void onRoomDelete(final RoomParticipantBean room) {

                        presenter.handleRemoveRoom(room);
                    }
                    @Override
                    public void onEmptyRoomList(final boolean isRoomListEmpty) {

                        // While search is focused the empty stub stays as setSearchEnabled left
                        // it; it is recomputed from isEmpty when search mode ends.
                        if (!searchEditor.isSearchBarFocused()) {
                            emptyStubContainer.setVisibility(isRoomListEmpty ? View.VISIBLE : View.GONE);
                        }
                    }
                },
                this);
        // Turns on adapter options for auto-scroll on expand and move and change notifications
        // around filtering.
        roomsAdapter.setAutoScrollOnExpand(true)
                    .setNotifyMoveOfFilteredItems(true)
                    .setNotifyChangeOfUnfilteredItems(true);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(roomsAdapter);
        recyclerView.setHasFixedSize(true); //Size of RV will not change
        // The divider is drawn over the item views.
        recyclerView.addItemDecoration(new eu.davidea.flexibleadapter.common.DividerItemDecoration(getActivity(), R.drawable.search_divider_layer)
                .withDrawOver(true)); //Show separators icon

        //Swipe gestures
        roomsAdapter.setSwipeEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        //Initialize ActionModeHelper
        initializeActionModeHelper(0);

        roomsAdapter
                .setEndlessScrollThreshold(1);
    }

    private void setSearchEnabled(boolean isActive) {
        // Results are cleared on every switch, through the callback, so the search empty stub is
        // updated as well.
        searchAdapter.clearAll();
        if (isActive) {
            rateUsIconView.setVisibility(View.GONE);
            profileAvatarRoot.setVisibility(View.GONE);
            recyclerViewSearch.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Alpha is set to 0 before hiding so the later fade-in starts from fully transparent.
            roomsButtonsPanel.setAlpha(0);
            roomsButtonsPanel.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.VISIBLE);
            emptyStubContainer.setVisibility(View.GONE);
            emptySearchStubContainer.setVisibility(View.VISIBLE);
        } else {
            rateUsIconView.setVisibility(presenter.isRateUsToolbarButtonEnabled() ? View.VISIBLE : View.GONE);
            profileAvatarRoot.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // On leaving search the button panel reappears after 250 ms and fades to full opacity
            // over 1500 ms.
            roomsButtonsPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomsButtonsPanel.setVisibility(View.VISIBLE);
                    roomsButtonsPanel.animate()
                                     .alpha(1)
                                     .setDuration(1500)
                                     .start();
                }
            }, 250);
            toolbarTitle.setVisibility(View.GONE);
            // The room-list empty stub is shown only when the rooms adapter holds no items.
            emptyStubContainer.setVisibility(roomsAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            emptySearchStubContainer.setVisibility(View.GONE);

        }
        // Any focus change ends a programmatic focus request, so later focus counts as manual
        // again.
        manualFocusOnSearchEditor = true;
    }

    private void makePersonInvite(final String roomName) {
        presenter.handleClickInvite(roomName);
    }

    private void initializeActionModeHelper(final int initialMode) {
        // The helper inflates the rooms submenu and forwards action-mode events to this fragment's
        // callback methods.
        actionModeHelper = new ActionModeHelper(roomsAdapter, R.menu.rooms_submenu, this) {
            @Override
            public void updateContextTitle(final int count) {
                if (mActionMode != null) {
                    // Uses the singular string for exactly one selected item and the plural string
                    // otherwise.
                    mActionMode.setTitle(count == 1 ? getString(R.string.action_selected_one, String.valueOf(count))
                            : getString(R.string.action_selected_many, String.valueOf(count)));
                    // Invalidating runs onPrepareActionMode again, so the lock and invite buttons
                    // follow the new selection.
                    mActionMode.invalidate(); //Refresh the toolbar
                }
            }

            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                // On API 21 and above the translucent status flag is cleared so the action-mode
                // status bar colour can be applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.main_action_mode_color));
                }
                return super.onPrepareActionMode(mode, menu);
            }
        }.withDefaultMode(initialMode);
    }

    private void initializeRecyclerViewSearch() {

        // Each search callback closes the soft keyboard before calling the presenter; creating a
        // room passes the room name, while joining a room or a full room passes the room id.
        searchAdapter = new RoomsSearchAdapter(getActivity(), presenter, new RoomsSearchAdapter.Callback() {
            @Override
            public void onRoomCreate(final SearchBean room) {
                Util.closeSoftKeyboard(getActivity());
                presenter.handleClickCreateRoom(room.getRoom()
                                                    .getName());
            }

            @Override
            public void onRoomConnect(final SearchBean room) {
                Util.closeSoftKeyboard(getActivity());
                presenter.handleClickJoinToRoom(room.getRoom()
                                                    .getId());
            }

            @Override
            public void onEmptyRoomList(final boolean isRoomListEmpty) {
                // Shows the search empty stub whenever the search adapter reports no results.
                emptySearchStubContainer.setVisibility(isRoomListEmpty
                        ? View.VISIBLE
                        : View.GONE);
            }

            @Override
            public void onConnectToFullRoom(final SearchBean room) {
                Util.closeSoftKeyboard(getActivity());
                presenter.handleClickJoinToFullRoom(room.getRoom()
                                                        .getId());
            }
        });

        recyclerViewSearch.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        recyclerViewSearch.setAdapter(searchAdapter);
        recyclerViewSearch.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        searchEditor.setSearchViewCallback(new SearchViewCallback() {
            @Override
            public void onFocus() {
                // The presenter hears whether focus was manual before the view switches to search
                // mode; the menu is hidden only while the fragment is still added.
                presenter.handleFocusOnSearchEditor(manualFocusOnSearchEditor);
                setSearchEnabled(true);
                searchEditor.setSearchHint(R.string.search_editor_hint_search_input_room);
                if (isAdded()) {
                    ((MainActivity) getActivity()).changeMenuVisibility(false);
                }
            }

            @Override
            public void onFocusCleared() {
                presenter.handleFocusLostOnSearchEditor();
                // Clearing without the callback keeps the search empty stub from being toggled
                // while search mode is being left.
                searchAdapter.clearAllWithoutCallback();
                toolbarTitle.setText(R.string.rooms_toolbar_title);
                searchEditor.setSearchHint(R.string.search_editor_search_room_title);
                // The title, hint and empty-result text go back to their normal values, undoing
                // what setFocusOnSearchEditor set.
                emptySearchStubText.setText(R.string.search_room_empty_list_on_search);
                setSearchEnabled(false);
                if (isAdded()) {
                    ((MainActivity) getActivity()).changeMenuVisibility(true);
                }

            }

            @Override
            public void onSearchTextChanged(final String oldQuery, final String newQuery) {
                // Results are cleared only when a non-empty query becomes empty; every other
                // change, including "" to "", triggers a search. "ab" to "" clears, and "" to "a"
                // calls findRooms("a").
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    searchAdapter.clearAll();
                } else {
                    presenter.findRooms(newQuery);
                }
            }

        });
    }
}
