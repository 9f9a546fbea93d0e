/*
 * Shows participants as a row of overlapping items, using one prebuilt row for conferences and
 * another for other rooms. build runs on every measure but rebuilds only when the measured width
 * changes, inflating as many items as fit into each of two hidden wrappers and mapping each
 * wrapper to its holders. setParticipants stores the data and calls update, which shows the
 * matching wrapper and fills its items with avatars loaded through the presenter or a plus-count
 * in the last slot.
 */
package com.rennenor.hi25.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilin.android.util.UiUtils;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.rooms.RoomsContract;

import java.util.HashMap;
import java.util.Map;

public class ParticipantsRowView extends FrameLayout {
	private RoomsContract.Presenter presenter;
	private boolean isConference;
	private boolean isFull;
	private boolean isExistsStories;
	private PList<CloudObjLong> participantIds;
	private int participantCount;
	/**
	 * Width the wrappers were built for; it starts at 0, so a zero measured width never builds.
	 */
	private int width;

	private FrameLayout activeView;
	private FrameLayout passiveView;
	private final Map<ViewGroup, ItemHolder[]> items = new HashMap<>(2);

	// --------------------------------------------------------------------------------------------------------------------------------------
	public ParticipantsRowView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// build runs before super.onMeasure stores the new size, so getMeasuredWidth there gives
		// the size from the previous pass, which is 0 on the first pass.
		build();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setParticipants(RoomsContract.Presenter presenter, boolean isConference, boolean isFull, PList<CloudObjLong> participantIds, int participantCount, boolean isExistsStories) {
		this.presenter = presenter;
		this.isConference = isConference;
		this.isFull = isFull;
		this.participantIds = participantIds;
		this.participantCount = participantCount;
		this.isExistsStories = isExistsStories;

		update();
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	void build() {
		if (width == getMeasuredWidth()) return;
		this.width = getMeasuredWidth();

		// A rebuild drops the old wrappers and holders before making new ones for the new width.
		items.clear();
		removeAllViews();

		passiveView = inflate(R.layout.widget_room_participant, R.dimen.participant_item_diameter);
		activeView = inflate(R.layout.widget_conference_participant, R.dimen.room_conference_participants_thumb_size);

		update();
	}

	FrameLayout inflate(int layoutId, int diameterId) {
		final Context context = getContext();
		final int itemDimen = getResources().getDimensionPixelSize(R.dimen.room_item_dimen);
		final int dimen = getResources().getDimensionPixelSize(diameterId);

		FrameLayout wrapper = new FrameLayout(context);
		// Starts hidden; update decides which wrapper to show.
		wrapper.setVisibility(GONE);

		final int size = getMeasuredWidth();
		final int offset = dimen - itemDimen;
		// Items overlap, stepping by offset: size 300 and offset 40 give 300 / 40 - 1 = 6 items at
		// left margins 0 to 200. A result below 0 becomes 0, leaving an empty wrapper.
		int itemCount = Math.max(0, size / offset - 1);

		ItemHolder[] itemHolders = new ItemHolder[itemCount];
		for (int i = 0, leftMargin = 0; i < itemCount; i++, leftMargin += offset) {
			// Inflated without a parent; the layout params are given when it is added to the
			// wrapper.
			final FrameLayout root = (FrameLayout) inflate(context, layoutId, null);

			final ItemHolder itemHolder = new ItemHolder();
			itemHolders[i] = itemHolder;
			itemHolder.root = root;
			itemHolder.tailCounterView = (TextView) root.findViewById(R.id.row_counter_view);
			itemHolder.stubView = (ImageView) root.findViewById(R.id.row_stub_view);
			itemHolder.avatarView = (ImageView) root.findViewById(R.id.row_avatar_view);

			LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
			lp.setMargins(leftMargin, 0, 0, 0);
			wrapper.addView(root, lp);
		}
		items.put(wrapper, itemHolders);

		addView(wrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

		return wrapper;
	}

	void update() {
		// Does nothing until both wrappers are built. build calls this again, so data set earlier is
		// shown then. With no participants both wrappers are hidden.
		if (passiveView == null || activeView == null) return;

		if (participantCount <= 0 || participantIds == null) {
			activeView.setVisibility(GONE);
			passiveView.setVisibility(GONE);
			return;
		}

		if (isConference) {
			activeView.setVisibility(VISIBLE);
			passiveView.setVisibility(GONE);
		} else {
			activeView.setVisibility(GONE);
			passiveView.setVisibility(VISIBLE);
		}

		final ViewGroup parent = isConference ? activeView : passiveView;

		final ItemHolder[] itemHolders = items.get(parent);
		final int maxCount = itemHolders.length;
		// A stories entry takes one slot, so 6 holders leave 5 for participants.
		final int maxParticipantsCount = isExistsStories ? maxCount - 1 : maxCount;
		for (int i = 0; i < itemHolders.length; i++) {
			final ItemHolder holder = itemHolders[i];

			// Slots past the known ids or past the available slots are hidden.
			if (i >= participantIds.size() || i >= maxParticipantsCount) {
				holder.root.setVisibility(GONE);
			} else {
				holder.root.setVisibility(VISIBLE);

				// the last slot shows the count of the remaining participants
				if (i == maxParticipantsCount - 1 && i < participantIds.size() - 1) {
					// With 5 slots, 8 ids and participantCount 12, slot 4 shows +8, counting
					// itself and everyone after it; activated and selected pass the conference and
					// full flags into the counter's view state.
					holder.tailCounterView.setActivated(isConference);
					holder.tailCounterView.setSelected(isFull);
					holder.tailCounterView.setText("+" + (participantCount - i));
					holder.show(holder.tailCounterView);
				} else {
					final Long userId = participantIds.get(i).getValue();
					// Stored before loading so the callback can tell whether the holder still
					// shows this user.
					holder.userId = userId;
					loadAvatar(userId, holder, isConference);
				}
			}
		}
	}

	private void loadAvatar(final Long userId, final ItemHolder itemHolder, final boolean isConference) {
		// The result is applied on the UI thread through UiUtils; the check compares a Long with
		// the long field, so == unboxes and compares the numbers.
		presenter.loadUserThumbnailAvatar(userId, (stub, bitmap) -> UiUtils.runOnUiThread(() -> {
			// skip if the holder was reused for another user meanwhile
			if (itemHolder.userId == userId) {
				if (bitmap == null) {
					itemHolder.stubView.setImageResource(isConference ? stub.conferenceResourceId : stub.roomResourceId);
					itemHolder.show(itemHolder.stubView);
				} else {
					itemHolder.avatarView.setImageBitmap(bitmap);
					itemHolder.show(itemHolder.avatarView);
				}
			}
		}));
	}

	// --------------------------------------------------------------------------------------------------------------------------------------
	private class ItemHolder {
		View root;
		TextView tailCounterView;
		ImageView stubView;
		ImageView avatarView;
		long userId;

		void show(View... views) {
			// Hides all three content views, then shows only the given ones; INVISIBLE keeps their
			// space in the layout.
			final View[] otherViews = new View[]{tailCounterView, stubView, avatarView};
			for (View otherView : otherViews) {
				otherView.setVisibility(INVISIBLE);
			}

			for (View view : views) {
				view.setVisibility(VISIBLE);
			}
		}
	}
}
