/*
 * Pager adapter that creates one page per ParticipantAssigner. Each page is inflated, tagged with
 * its ParticipantViewHolder and filled by the assigner at that position. The page View itself is
 * the key object, so isViewFromObject compares identity and getItemPosition reads the holder back
 * from the tag. Holder clicks return through onParticipantClick, which maps the position to a user
 * id for the listener.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennenor.hi25.R;

import java.util.List;

import android.support.v4.view.PagerAdapter;

final class ParticipantsPagerAdapter extends PagerAdapter {

    private List<ParticipantAssigner> participantAssigners;
    private ParticipantsViewListener listener;

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing before setData.
        return participantAssigners == null ? 0 : participantAssigners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_participant, container, false);
        ParticipantViewHolder holder = new ParticipantViewHolder(itemView, position, this);
        itemView.setTag(holder);
        container.addView(itemView);
        // Requires setData with a list that covers this position.
        participantAssigners.get(position).assign(holder);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // With five assigners, a page created at position 3 is kept and a page created at position
        // 6 is removed.
        ParticipantViewHolder holder = (ParticipantViewHolder) ((View) object).getTag();
        // -1: position unchanged, -2: item no longer present
        return holder.position < getCount() ? -1 : -2;
    }

    public void setData(List<ParticipantAssigner> data) {
        // Only stores the list; the caller must call notifyDataSetChanged, as
        // ParticipantsView.assign does.
        this.participantAssigners = data;
    }

    ParticipantAssigner getAssigner(int position) {
        return participantAssigners.get(position);
    }

    public void setListener(ParticipantsViewListener listener) {
        this.listener = listener;
    }

    void onParticipantClick(int position) {
        // Clicks are ignored when no listener or data is set, or when the position lies past the
        // end of the current list.
        if (listener != null && participantAssigners != null && position < participantAssigners.size()) {
            listener.onParticipantClick(participantAssigners.get(position).getUserId());
        }
    }
}
