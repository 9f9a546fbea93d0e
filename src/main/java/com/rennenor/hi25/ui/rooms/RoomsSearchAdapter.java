/*
 * Shows room search results in a RecyclerView, with an optional first row that offers to create a
 * room named after the query. setSearchResult replaces the whole list and puts a room bean with a
 * null id in front when the query is non-empty. getItemId maps that null id to 0, getItemViewType
 * turns 0 into view type 0, and onCreateViewHolder builds a NewRoomViewHolder for it. Clicks go
 * out through Callback, and both holder kinds follow the presenter's paw config property while
 * attached.
 */
package com.rennenor.hi25.ui.rooms;

import android.content.Context;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvilin.android.config.ConfProperty;
import com.ralvilin.android.config.ConfPropertyListener;
import com.ralvilin.android.util.UiUtils;
import com.ralvilin.videchat.model.request.room.find.SearchBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.rennenor.hi25.ui.util.StringUtils;

import eu.davidea.flipview.FlipView;

import java.util.ArrayList;
import java.util.List;

public class RoomsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  private final RoomsContract.Presenter presenter;
  private final Callback callback;
  /**
   * Rows in display order. Index 0 is the synthetic create entry whenever the last query was
   * non-empty, and holders read this list by adapter position on click.
   */
  private final List<SearchBean> rooms = new ArrayList<>();

  public RoomsSearchAdapter(Context context, RoomsContract.Presenter presenter, Callback callback) {
    // Stable ids come from getItemId, so the synthetic row and any room with a null id all share
    // id 0.
    setHasStableIds(true);
    this.context = context;
    this.presenter = presenter;
    this.callback = callback;
  }

  /**
   * Replaces every row. Example: query "cats" with three results gives four rows, and row 0 is a
   * bean whose room has the name "cats" and id null; the callback hears "not empty". An empty
   * query with no results gives zero rows and reports empty.
   */
  public void setSearchResult(String query, List<SearchBean> searchResult) {
        rooms.clear();

        if (!TextUtils.isEmpty(query)) {
            SearchBean newRoom = new SearchBean();
            RoomBean room = new RoomBean();
            room.setId(null);
            room.setName(query);
            newRoom.setRoom(room);
            rooms.add(newRoom);
            // The create row alone makes the list non-empty, so the results are not checked here.
            callback.onEmptyRoomList(false);
        } else {
            callback.onEmptyRoomList(searchResult.isEmpty());
        }

        rooms.addAll(searchResult);
        notifyDataSetChanged();
    }

  /**
   * Reports the list as empty before clearing it; clearAllWithoutCallback empties it the same way
   * but tells the callback nothing.
   */
  public void clearAll() {
    callback.onEmptyRoomList(true);
    rooms.clear();
    notifyDataSetChanged();
  }

  public void clearAllWithoutCallback() {
    rooms.clear();
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;

    // Type 0 comes only from getItemViewType for an id of 0 or null; any other value gets the
    // default row layout.
    switch (viewType) {
      case 0: // new room
      holder = new NewRoomViewHolder(LayoutInflater.from(context).inflate(2131427433, parent, false));
        break;
      default:
      holder = new DefaultViewHolder(LayoutInflater.from(context).inflate(2131427432, parent, false));
        break;
     }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SearchBean item = rooms.get(position);

    // Dispatch goes by holder class rather than view type, so each row is filled by the assign
    // method of the holder that was built for it.
    if (holder instanceof NewRoomViewHolder) {
      ((NewRoomViewHolder) holder).assign(item);
    }
    else
      if (holder instanceof DefaultViewHolder) {
      ((DefaultViewHolder) holder).assign(item);
    }
  }

  @Override
  public int getItemCount() {
    return rooms.size();
  }

  @Override
  public long getItemId(int position) {
    // A null id becomes 0. Example: the create row's room has id null and returns 0, while a room
    // with id 42 returns 42.
    SearchBean room = rooms.get(position);
    Long id = room.getRoom().getId();
    return id != null ? id : 0;
  }

  @Override
  public int getItemViewType(int position) {
    int viewType;
    long roomId = getItemId(position);
    // The type follows from the id alone: 0 means the create row and every other id means the
    // default row.
    if (roomId == 0) {
      viewType = 0;
    }
    else {
      viewType = 1;
    }
    return viewType;
  }

  /**
   * The shared property holds a row's listener only while the row is attached, so rows of a closed
   * screen are not kept. A row that comes back applies the current value.
   */
  private static void listenWhileAttached(View itemView, final ConfProperty<Boolean> property, final ConfPropertyListener listener) {
    itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        property.addListener(listener);
        listener.propertyChanged(property);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        property.removeListener(listener);
      }
    });
  }

  class DefaultViewHolder extends RecyclerView.ViewHolder {
        @BindView(io.branch.referral.R.id.title)
        TextView title;
        @BindView(2131296623)
        TextView subtitle;
        @BindView(2131296624)
        ImageView subtitleIcon;
        @BindView(2131296618)
        View statusIndicator;
        @BindView(2131296485)
        TextView participantsCounter;
        @BindView(2131296487)
        TextView participantsCounterSmall;
        @BindView(R.id.image)
        FlipView image;
        @BindView(2131296455)
        ImageView lock;
        @BindView(2131296486)
        ImageView participantsCounterIcon;

    /**
     * Set by assign. It is false only when the conference is at or above its size, and the click
     * handler reads it to pick between connecting and the full-room callback.
     */
    boolean clickable;

    /**
     * Each holder has its own config listener, on the property while the row is attached. It also
     * applies the current value at once, so the layout is right before the value first changes.
     */
    DefaultViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // NO_POSITION means the holder is no longer tied to an adapter row, so the click is
          // dropped rather than indexing rooms with -1.
          int position = getAdapterPosition();

          if (position != RecyclerView.NO_POSITION) {

            SearchBean room = rooms.get(position);

            if (clickable) {
              callback.onRoomConnect(room);
            } else {
              callback.onConnectToFullRoom(room);
            }
          }
        }
      });

      ConfProperty<Boolean> roomStatusIndicatorPawEnabled = presenter.getConfig().getRoomStatusIndicatorPawEnabled();
      listenWhileAttached(itemView, roomStatusIndicatorPawEnabled, new ConfPropertyListener() {
        @Override
        public void propertyChanged(ConfProperty confProperty) {
          updateParticipantsCounterAppearance(confProperty);
        }
      });
      updateParticipantsCounterAppearance(roomStatusIndicatorPawEnabled);
    }

    void assign(SearchBean item) {
      // Reset on every bind because holders are recycled. Only the full-conference branch turns it
      // off again.
      clickable = true;

      RoomBean room = item.getRoom();
      // option 1 marks a public room
      boolean isPublic = room.isOptionSet(1);
      lock.setVisibility(isPublic ? View.GONE : View.VISIBLE);

            RoomStateBean state = item.getState();

            title.setText(room.getName());

            // A positive conference count wins and gets the live styling. Failing that, a positive
            // room count shows only numbers on the idle styling, and with neither the idle styling
            // stands alone.
            long conferenceParticipants = state.getConferenceParticipants();
            long roomParticipants = state.getRoomParticipants();
            if (conferenceParticipants > 0) {
                int color = 0;
                // Below capacity the room can still be joined. Example: with a conference size of
                // 4, three participants take this branch, while four or more take the else branch,
                // which marks the row full and not clickable.
                if (conferenceParticipants < room.getConferenceSize()) {
                    color = subtitle.getResources().getColor(2131099800);
                    statusIndicator.setBackgroundColor(color);
                    participantsCounterIcon.setImageResource(2131230984);
                    participantsCounter.setTextColor(color);
                    subtitleIcon.setImageResource(2131230959);
                    subtitle.setText(2131689778);
                    subtitle.setTextColor(color);

                } else {
                    color = subtitle.getResources().getColor(2131100373);
                    statusIndicator.setBackgroundColor(color);
                    participantsCounterIcon.setImageResource(2131230983);
                    participantsCounter.setTextColor(color);
                    subtitleIcon.setImageResource(2131230944);
                    subtitle.setText(2131689777);
                    clickable = false;
                    subtitle.setTextColor(color);

                }
                participantsCounter.setText(String.valueOf(conferenceParticipants));
                // makeEmpty sets 24 sp, so a recycled row needs the 32 sp size set again on each
                // live bind.
                participantsCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                participantsCounterSmall.setText(String.valueOf(conferenceParticipants));
            }

      else if (roomParticipants > 0) {
        // makeEmpty resets the colors, icons and sizes left by an earlier bind and also clears the
        // counters, so the counts have to be written after it.
        makeEmpty(room);
        participantsCounter.setText(String.valueOf(roomParticipants));
        participantsCounterSmall.setText(String.valueOf(roomParticipants));
      }
      else {
        makeEmpty(room);
        }
      }

    private void makeEmpty(RoomBean room) {
      // Removes any color a live bind set. The indicator's visibility is left to the config
      // handler.
      statusIndicator.setBackground(null);

      participantsCounterIcon.setImageResource(2131230982);
      participantsCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
      participantsCounter.setTextColor(getColor(2131099760));
      participantsCounter.setText(null);

      participantsCounterSmall.setText(null);

      subtitleIcon.setImageResource(2131231012);
      // In idle rows the subtitle shows a relative time built from the room's update time instead
      // of a status text.
      subtitle.setText(StringUtils.formatRelativeTimeSpan(context, room.getUpdated()));
      subtitle.setTextColor(getColor(2131099788));
    }

    private int getColor(int id) {
      return subtitle.getResources().getColor(id);
    }

    private void updateParticipantsCounterAppearance(final ConfProperty confProperty) {
      // The view changes are handed to UiUtils.runOnUiThread. The value is read inside run, so the
      // one applied is the one current when run executes. A null value fails on unboxing.
      UiUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
           boolean isPawEnabled = (Boolean) confProperty.getValue();

           // Paw mode swaps the large counter for the small one plus its icon. The indicator
           // becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
           if (isPawEnabled) {
             participantsCounterIcon.setVisibility(View.VISIBLE);
             statusIndicator.setVisibility(View.INVISIBLE);
             participantsCounter.setVisibility(View.GONE);
             participantsCounterSmall.setVisibility(View.VISIBLE);
           }
           else {
             participantsCounterIcon.setVisibility(View.GONE);
             statusIndicator.setVisibility(View.VISIBLE);
             participantsCounter.setVisibility(View.VISIBLE);
             participantsCounterSmall.setVisibility(View.GONE);
           }
           }
        });
      }
    }

  class NewRoomViewHolder extends RecyclerView.ViewHolder {
        @BindView(io.branch.referral.R.id.title)
        TextView title;
        @BindView(2131296485)
        TextView participantsCounter;
        @BindView(2131296487)
        TextView participantsCounterSmall;
        @BindView(2131296618)
        View statusIndicator;
        @BindView(2131296486)
        ImageView participantsCounterIcon;

    /**
     * Uses the same config wiring as the default row, so these counter views follow the paw
     * setting even though assign never writes a number into them.
     */
    NewRoomViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getAdapterPosition();

          // NO_POSITION is -1, so this test drops the same stale clicks as the default row's
          // check.
          if (position >= 0) {
            SearchBean room = rooms.get(position);
            // The bean passed on is the synthetic one from setSearchResult, whose room has no id
            // and carries the query as its name.
            callback.onRoomCreate(room);
          }
        }
      });

      ConfProperty<Boolean> roomStatusIndicatorPawEnabled = presenter.getConfig().getRoomStatusIndicatorPawEnabled();
      listenWhileAttached(itemView, roomStatusIndicatorPawEnabled, new ConfPropertyListener() {
        @Override
        public void propertyChanged(ConfProperty confProperty) {
          updateParticipantsCounterAppearance(confProperty);
        }
      });
      updateParticipantsCounterAppearance(roomStatusIndicatorPawEnabled);
    }

    void assign(SearchBean item) {
            // Only the title is filled, with the query text the create row was built from.
            RoomBean room = item.getRoom();
            title.setText(room.getName());
    }

    private void updateParticipantsCounterAppearance(final ConfProperty confProperty) {
      UiUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
           boolean isPawEnabled = (Boolean) confProperty.getValue();

           if (isPawEnabled) {
             participantsCounterIcon.setVisibility(View.VISIBLE);
             statusIndicator.setVisibility(View.INVISIBLE);
             participantsCounter.setVisibility(View.GONE);
             participantsCounterSmall.setVisibility(View.VISIBLE);
           }
           else {
             participantsCounterIcon.setVisibility(View.GONE);
             statusIndicator.setVisibility(View.VISIBLE);
             participantsCounter.setVisibility(View.VISIBLE);
             participantsCounterSmall.setVisibility(View.GONE);
           }
           }
        });
      }
    }

  /**
   * Receives the row events. onEmptyRoomList comes from setSearchResult and clearAll, and the
   * other three come from row clicks.
   */
  public interface Callback {
    void onRoomConnect(SearchBean room);

    void onRoomCreate(SearchBean room);

    void onEmptyRoomList(boolean isEmpty);

    /**
     * Sent instead of onRoomConnect when a default row was bound with a full conference.
     */
    void onConnectToFullRoom(SearchBean room);
  }
}
