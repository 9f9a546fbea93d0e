/*
 * Turns one room membership record into a swipeable row of the rooms list. Each item wraps a
 * RoomParticipantBean and the rooms presenter, builds an ItemViewHolder from its row layout, and
 * on every bind passes the record to the holder's assign. assign styles the row one way while a
 * conference is running and another way when it is idle. convert maps a whole list of records to
 * items, and filter matches the room name against a lowercase query. The two typefaces are static:
 * the first holder created loads them, and every later row reuses them.
 */
package com.rennenor.hi25.ui.rooms;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.rennenor.hi25.ui.util.StringUtils;
import com.rennenor.hi25.ui.util.UiUtils;
import com.rennenor.hi25.ui.widget.ParticipantsRowView;
import com.rennenor.hi25.ui.widget.recyclerview.AbstractModelItem;

import io.branch.referral.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

public class RoomFlexibleBean extends AbstractModelItem<RoomFlexibleBean.ItemViewHolder> implements Serializable, IFilterable,
                                                                                                    IFlexible<RoomFlexibleBean.ItemViewHolder>
{

    private static final long serialVersionUID = 1;

    /**
     * Shared by all holders and null until the first ItemViewHolder is constructed.
     */
    private static Typeface boldTypeface;
    private static Typeface demiboldTypeface;

    /**
     * The record this row shows. It is set once and read by getTitle, the filter and each bind.
     */
    private final RoomParticipantBean roomParticipantBean;

    private final RoomsContract.Presenter presenter;

    public RoomFlexibleBean(RoomParticipantBean roomParticipantBean, RoomsContract.Presenter presenter)
    {
        // The room id as a string becomes the item id held by the base class, so both the record
        // and its room must be non-null here.
        super(String.valueOf(roomParticipantBean.getRoom().getId()));
        this.roomParticipantBean = roomParticipantBean;
        this.presenter = presenter;
        // Marks the row as swipeable, which lets the front view slide aside and expose the
        // holder's rear views.
        setSwipeable(true);
    }

    public static List<RoomFlexibleBean> convert(List<RoomParticipantBean> roomParticipantBeans, RoomsContract.Presenter presenter)
    {

        // A null input gives an empty immutable list, so callers must not add to the result.
        if (roomParticipantBeans == null)
        {
            return Collections.emptyList();
        }

        // Builds one item per record, in the same order, and all of them share the one presenter.
        List<RoomFlexibleBean> result = new ArrayList<>(roomParticipantBeans.size());
        for (RoomParticipantBean roomParticipantBean : roomParticipantBeans)
        {
            result.add(new RoomFlexibleBean(roomParticipantBean, presenter));
        }

        return result;
    }

    public RoomParticipantBean getRoomParticipantBean()
    {
        return roomParticipantBean;
    }

    @Override
    public ItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        final View contentView = inflater.inflate(getLayoutRes(), parent, false);
        return new ItemViewHolder(contentView, adapter, presenter);
    }

    @Override
    public int getLayoutRes()
    {
        return 2131427426;
    }

    @Override
    public String getTitle()
    {
        return roomParticipantBean.getRoom().getName();
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ItemViewHolder holder, int position, List payloads)
    {
        // Payloads are ignored, so every bind restyles the whole row from the record.
        holder.assign(roomParticipantBean);
    }

    @Override
    public boolean filter(String constraintLower)
    {
        // Only the title is lowercased and trimmed, not the query. Example: the title " Book Club
        // " becomes "book club", which contains "book", so the item matches. A null title never
        // matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraintLower);
    }

    @Override
    public String toString()
    {
        return "RoomFlexibleBean[" + super.toString() + "]";
    }

    static class ItemViewHolder extends FlexibleViewHolder
    {
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.subtitle_icon)
        ImageView subtitleIcon;
        @BindView(R.id.subtitle)
        TextView subtitleView;
        @BindView(R.id.title_icon)
        ImageView titleIcon;
        @BindView(R.id.front_view)
        View frontView;
        @BindView(R.id.participants_row_view)
        ParticipantsRowView participantsRowView;
        @BindView(R.id.rear_left_view)
        View rearLeftView;
        @BindView(R.id.rear_right_view)
        View rearRightView;
        @BindView(R.id.rear_right_label)
        TextView rearRightLabel;
        @BindView(R.id.show_stories)
        ImageView showStories;

        /**
         * Null until the first assign, so a click that arrives before binding does nothing.
         */
        private RoomParticipantBean assignedBean;
        private final RoomsContract.Presenter presenter;

        ItemViewHolder(View view, FlexibleAdapter adapter, RoomsContract.Presenter presenter)
        {
            super(view, adapter);
            this.presenter = presenter;
            ButterKnife.bind(this, view);

            // The font asset path comes from a string resource and is read through the row's
            // context. It is loaded only while the static field is still null.
            if (boldTypeface == null)
            {
                final Context ctx = view.getContext();
                boldTypeface = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(2131689632));
            }

            if (demiboldTypeface == null)
            {
                final Context ctx = view.getContext();
                demiboldTypeface = Typeface.createFromAsset(ctx.getAssets(), ctx.getResources().getString(2131689633));
            }
        }

        /**
         * The bound record is passed on to the presenter, and the click is ignored if no record
         * has been assigned yet.
         */
        @OnClick(R.id.show_stories)
        void onShowStoriesClick()
        {
            if (assignedBean != null)
            {
                presenter.handleShowStories(assignedBean);
            }
        }

        @Override
        public float getActivationElevation()
        {
            // 4 dp is converted to pixels on each call, using the density of the row's context.
            return UiUtils.dpToPx(itemView.getContext(), 4);
        }

        /**
         * The front view is the layer that slides during a swipe. getRearLeftView and
         * getRearRightView give the views it uncovers.
         */
        @Override
        public View getFrontView()
        {
            return frontView;
        }

        @Override
        public View getRearLeftView()
        {
            return rearLeftView;
        }

        @Override
        public View getRearRightView()
        {
            return rearRightView;
        }

        void assign(RoomParticipantBean roomParticipantBean)
        {
            assignedBean = roomParticipantBean;

            final RoomBean room = roomParticipantBean.getRoom();
            // option 1 marks a public room
            if (room.isOptionSet(1))
            {
                // Public rooms get one label and no title image. Other rooms get another label and
                // a fixed title image, which the conference branch below clears again.
                rearRightLabel.setText(2131689811);
                titleIcon.setImageDrawable(null);
            }
            else
            {
                rearRightLabel.setText(2131689812);
                titleIcon.setImageResource(2131230992);
            }

            final RoomStateBean roomState = roomParticipantBean.getRoomState();

            titleView.setText(room.getName());

            final PList<CloudObjLong> conferenceParticipantIds = roomState.getConferenceParticipantIds();
            // intValue needs both counts to be non-null. A missing count throws a
            // NullPointerException.
            final int conferenceParticipants = roomState.getConferenceParticipants().intValue();
            final PList<CloudObjLong> roomParticipantIds = roomState.getRoomParticipantIds();
            final int roomParticipants = roomState.getRoomParticipants().intValue();

            // A null answer hides the stories button. True or false shows it and decides its
            // selected state.
            final Boolean newStoryInRoom = presenter.isNewStoryInRoom(room.getId());
            final boolean showStories = newStoryInRoom != null;

            // A count above zero means a conference is running in the room, and the row switches
            // to the bold, animated style.
            if (conferenceParticipants > 0)
            {
                // The conference is "hot" once its count reaches the room's conference size.
                // Example: with a size of 4, 3 participants use the normal color and icon, and 4
                // participants use the hot ones.
                final boolean conferenceIsHot = conferenceParticipants >= room.getConferenceSize();

                int color = getColor(2131099800);
                int icon = 2131230959;
                if (conferenceIsHot)
                {
                    color = getColor(2131100373);
                    icon = 2131230944;
                }

                titleView.setTextColor(color);
                titleView.setTextSize(14);
                titleView.setTypeface(boldTypeface);
                titleIcon.setImageDrawable(null);
                // The background is cast to AnimationDrawable and started, so the icon resource
                // must be an animation list.
                titleIcon.setBackgroundResource(icon);
                ((AnimationDrawable) titleIcon.getBackground()).start();

                subtitleIcon.setVisibility(View.GONE);
                subtitleView.setTextColor(color);
                subtitleView.setText(Html.fromHtml("<b>" + conferenceParticipants + "</b>/" + roomParticipants));

                // The row shows only the conference participants here, and the stories flag is
                // always passed as false.
                participantsRowView.setParticipants(presenter, true, conferenceIsHot, conferenceParticipantIds, conferenceParticipants, false);
            }
            else
            {
                titleView.setTextColor(getColor(2131099761));
                titleView.setTextSize(13);
                titleView.setTypeface(demiboldTypeface);
                // A recycled holder may still have a running conference animation, so it is
                // stopped before the background is removed. A null background means none was ever
                // set.
                final AnimationDrawable background = (AnimationDrawable) titleIcon.getBackground();
                if (background != null)
                {
                    background.stop();
                }
                titleIcon.setBackground(null);

                subtitleIcon.setVisibility(View.VISIBLE);
                subtitleView.setTextColor(getColor(2131099788));
                // When no conference is running, the subtitle shows how long ago the room was last
                // updated.
                subtitleView.setText(StringUtils.formatRelativeTimeSpan(subtitleView.getContext(), room.getUpdated()));

                // Here all room participants are shown, along with the stories flag.
                participantsRowView.setParticipants(presenter, false, false, roomParticipantIds, roomParticipants, showStories);
            }
            
            if (showStories)
            {
                this.showStories.setVisibility(View.VISIBLE);
                // Unboxing is safe here because showStories is true only when newStoryInRoom is
                // non-null. Selected marks that there are new stories.
                this.showStories.setSelected(newStoryInRoom);
            }
            else
            {
                this.showStories.setVisibility(View.GONE);
            }
        }

        private int getColor(int colorId)
        {
            return frontView.getResources().getColor(colorId);
        }

    }

}
