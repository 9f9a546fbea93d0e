/*
 * Fills the rooms list from the presenter's user-rooms model and reports back through a Callback.
 * Every data-set update tells the callback whether the list is empty, and a removal reports only
 * when it leaves the list empty. Removed rooms reach onRoomDelete only after a delay that the
 * callback supplies, posted on a Handler. It also summarises a selection, giving either the shared
 * lock state or the ids of the selected rooms.
 */
package com.rennenor.hi25.ui.rooms;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.room.RoomBean;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import x.view.ActionType;

public class RoomsFlexibleAdapter extends FlexibleAdapter<RoomFlexibleBean>
{

    private final RoomsContract.Presenter presenter;

    private final RoomsFlexibleAdapter.Callback callback;

    private final Handler handler;

    public RoomsFlexibleAdapter(RoomsContract.Presenter presenter, Callback callback, Object listener)
    {
        // The adapter starts with no items, so rows appear only after refreshUserRooms or
        // updateDataSet.
        super(null, listener, true);
        this.presenter = presenter;
        this.callback = callback;
        // Reports the empty state from the model right away, before any items exist, so callback
        // and presenter must be non-null.
        this.callback.onEmptyRoomList(this.presenter.getUserRoomModel().getUserRooms().isEmpty());
        // Bound to the looper of the constructing thread, so the delayed delete runnables run on
        // that thread.
        handler = new Handler();
    }

    public void refreshUserRooms()
    {
        final List<RoomFlexibleBean> roomFlexibleBeanList = RoomFlexibleBean.convert(presenter.getUserRoomModel().getUserRooms(), presenter);
        // The list is replaced without animation, and it passes through the override below so the
        // empty state is reported.
        updateDataSet(roomFlexibleBeanList, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void updateDataSet(List<RoomFlexibleBean> items, boolean animate)
    {
        // A null list and an empty list both count as empty.
        callback.onEmptyRoomList(items == null || items.isEmpty());
        super.updateDataSet(items, animate);
    }

    @Override
    public void removeItems(List<Integer> positions)
    {
        // The records are collected before removal because the positions no longer point at these
        // items afterwards.
        final List<RoomParticipantBean> roomParticipantBeanList = new ArrayList<>();
        for (Integer position : positions)
        {
            final RoomFlexibleBean item = getItem(position);
            if (item != null)
            {
                roomParticipantBeanList.add(item.getRoomParticipantBean());
            }
        }

        removeItems(positions, ActionType.CHANGE);

        // All rooms removed together share one runnable, which fires after getRemoveItemDelay
        // milliseconds.
        handler.postDelayed(new DeleteRoomRunnable(roomParticipantBeanList), callback.getRemoveItemDelay());

        // Only the switch to empty is reported here. A non-empty result sends no call.
        if (isEmpty())
        {
            callback.onEmptyRoomList(true);
        }
    }

    public RoomLockState getSelectedPositionsRoomLockState()
    {
        return getSelectedPositionsRoomLockState(getSelectedPositions());
    }

    /**
     * Returns the state shared by all usable selected rooms. Example: public and public gives
     * PUBLIC. Public and then private returns UNKNOWN at once. An empty selection, or one with no
     * usable rooms, stays UNKNOWN.
     */
    public RoomLockState getSelectedPositionsRoomLockState(List<Integer> selectedPositions)
    {
        RoomLockState roomLockState = RoomLockState.UNKNOWN;
        for (Integer position : selectedPositions)
        {
            final RoomFlexibleBean item = getItem(position);
            if (item != null && item.getRoomParticipantBean() != null && item.getRoomParticipantBean().getRoom() != null)
            {
                if (roomLockState.equals(RoomLockState.UNKNOWN))
                {
                    roomLockState = getRoomLockState(item.getRoomParticipantBean().getRoom());
                }
                else
                {
                    if (!roomLockState.equals(getRoomLockState(item.getRoomParticipantBean().getRoom())))
                    {
                        return RoomLockState.UNKNOWN;
                    }
                }
            }
        }
        return roomLockState;
    }

    private RoomLockState getRoomLockState(RoomBean roomBean)
    {
        // option 1 marks a public room
        if (roomBean.isOptionSet(1))
        {
            return RoomLockState.PUBLIC;
        }
        else
        {
            return RoomLockState.PRIVATE;
        }
    }

    /**
     * Positions without an item or a room are skipped, so the result can be shorter than the
     * input. Ids follow the order of the input.
     */
    public List<Long> getSelectedPositionsRoomIdList(List<Integer> selectedPositions)
    {
        final List<Long> roomIdList = new ArrayList<>();
        for (Integer position : selectedPositions)
        {
            final RoomFlexibleBean item = getItem(position);
            if (item != null && item.getRoomParticipantBean() != null && item.getRoomParticipantBean().getRoom() != null)
            {
                roomIdList.add(getItem(position).getRoomParticipantBean().getRoom().getId());
            }
        }
        return roomIdList;
    }

    private class DeleteRoomRunnable implements Runnable
    {

        /**
         * A snapshot of the removed records, taken before the items left the adapter.
         */
        private List<RoomParticipantBean> roomParticipantBeanList;

        DeleteRoomRunnable(List<RoomParticipantBean> roomParticipantBeanList)
        {
            this.roomParticipantBeanList = roomParticipantBeanList;
        }

        @Override
        public void run()
        {
            for (RoomParticipantBean roomParticipantBean : roomParticipantBeanList)
            {
                callback.onRoomDelete(roomParticipantBean);
            }
        }
    }

    /**
     * getRemoveItemDelay is given in milliseconds because it is passed straight to
     * Handler.postDelayed.
     */
    public interface Callback
    {

        void onRoomDelete(RoomParticipantBean roomParticipantBean);

        void onEmptyRoomList(boolean empty);

        long getRemoveItemDelay();
    }
}
