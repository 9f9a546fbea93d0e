/*
 * Custom ViewGroup hosting a single ViewPager of participant pages. The pager is measured one
 * participant wide, centred horizontally, and child clipping is off so neighbouring pages can draw
 * outside it. The view handles every touch itself: drags are remapped and forwarded to the pager,
 * while other gestures go to a GestureDetector whose confirmed taps beside the pager click the
 * neighbouring participant. assign and update push ParticipantAssigners into the adapter and
 * re-run them on live page holders. Clicks leave through the adapter to the
 * ParticipantsViewListener.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvilin.android.ui.graphics.ScalePageTransformer;
import com.ralvilin.android.ui.widget.ViewPagerCompat;
import com.rennenor.hi25.R;

import java.util.List;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;

public class ParticipantsView extends ViewGroup implements ViewPager.OnPageChangeListener {

    /**
     * Participant size in pixels, used as the pager's exact width in onMeasure.
     */
    private int viewHeight;
    private ViewPagerCompat pagerView;
    private ParticipantsPagerAdapter participantsAdapter;
    /**
     * True once the pager has claimed the current gesture as a drag; reset on up or cancel.
     */
    private boolean delegateTouchToPager;

    /**
     * True while the pager is not idle, so that onPageScrolled redraws this view.
     */
    private boolean invalidatePager;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onSingleTap(e);
        }
    };

    private GestureDetectorCompat gestureDetector;

    public ParticipantsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Together with the pager's own setting, lets pages draw beyond the pager's narrow bounds.
        setClipChildren(false);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.view_participant_size);
        initPagerView();
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    private void initPagerView() {
        pagerView = new ViewPagerCompat(getContext());
        pagerView.setClipChildren(false);
        // Keeps up to four pages on each side of the current one created.
        pagerView.setOffscreenPageLimit(4);
        pagerView.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_participant_spacing));
        pagerView.setPageTransformer(true, new ScalePageTransformer(1));

        participantsAdapter = new ParticipantsPagerAdapter();
        pagerView.setAdapter(participantsAdapter);
        pagerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This view receives page events to drive the redraw flag below.
        pagerView.setOnPageChangeListener(this);
        addView(pagerView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly viewHeight, making the pager one participant wide, while its
        // height follows the parent's spec; super.onMeasure then sizes this view from the incoming
        // specs.
        pagerView.measure(MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY),
                heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pagerWidth = pagerView.getMeasuredWidth();
        // Centres the pager. For example, a width of 1080 and a 200 px pager give a delta of 440,
        // so the pager spans x 440 to 640 at full height.
        int delta = (r - l - pagerWidth) / 2;
        pagerView.layout(delta, 0, pagerWidth + delta, b - t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches are still consumed and nothing else happens.
        if (pagerView.getChildCount() == 0) {
            return true;
        }
        /*
            Scaled view can't process touches well: we need to modify touch coords ourselves.
            We use a trick here - copy touch events, scale their x coordinate and pass those
            modified touches to the pager.
         */
        MotionEvent copyEvent = MotionEvent.obtain(ev);
        // Ratio of pager width to this view's width. For example, 200 / 1080 scales an x of 540
        // down to 100 before the pager sees it.
        float scaleFactor = (float) pagerView.getMeasuredWidth() / this.getMeasuredWidth();
        copyEvent.setLocation(copyEvent.getX() * scaleFactor, copyEvent.getY());
        // The pager is asked to intercept each event until it claims the gesture; from then on
        // every event goes straight to its onTouchEvent.
        if (!delegateTouchToPager) {
            delegateTouchToPager = pagerView.onInterceptTouchEvent(copyEvent);
        }
        if (delegateTouchToPager) {
            pagerView.onTouchEvent(copyEvent);
        } else {
            // Not a drag, use origin event
            gestureDetector.onTouchEvent(ev);
        }
        // Masking removes the pointer index bits so multi-touch variants compare equal to the
        // plain action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // Clearing the flag here makes the next gesture start with interception checks again.
            delegateTouchToPager = false;
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Ignores direction and reports scrollable whenever the pager is past its first page.
        return pagerView.getCurrentItem() > 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (invalidatePager) {
            // Redraws this whole view on each scroll step while the pager is moving.
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is the idle scroll state
        invalidatePager = state != 0;
    }

    public void setListener(ParticipantsViewListener listener) {
        participantsAdapter.setListener(listener);
    }

    public void assign(List<ParticipantAssigner> assigners, final Integer currentPosition) {
        // After notifyDataSetChanged the pager re-queries getItemPosition, which removes pages
        // whose position is past the new count.
        participantsAdapter.setData(assigners);
        participantsAdapter.notifyDataSetChanged();
        // Pages the pager kept are re-filled by the assigner now at their stored position, since
        // getItemPosition reported them as unchanged.
        for (int i = 0; i < pagerView.getChildCount(); i++) {
            View participantView = pagerView.getChildAt(i);
            ParticipantViewHolder holder = (ParticipantViewHolder) participantView.getTag();
            int position = holder.position;
            ParticipantAssigner assigner = participantsAdapter.getAssigner(position);
            assigner.assign(holder);
        }
        /* Once before the next draw: restore the current item and nudge the pager
              with a tiny fake drag. */
        pagerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pagerView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (currentPosition != null) {
                    // Jumps without animation; a null currentPosition leaves the current item as
                    // it is.
                    pagerView.setCurrentItem(currentPosition, false);
                }
                // Force layout/pager scroll to recalculate
                if (pagerView.getChildCount() > 0 && pagerView.beginFakeDrag()) {
                    // Reached only if beginFakeDrag succeeded, which it does not while a real drag
                    // is in progress; the drag moves the pager by 0.1 px.
                    pagerView.fakeDragBy(0.1f);
                    pagerView.endFakeDrag();
                }
                // Returning true lets this draw proceed.
                return true;
            }
        });
    }

    /**
     * Reassign one assigner with required holder
     */
    public void update(ParticipantAssigner assigner) {
        // Matches pages by user id rather than position, so every live page showing that user is
        // refilled by the new assigner; the adapter's list itself is not changed.
        for (int i = 0; i < pagerView.getChildCount(); i++) {
            View participantView = pagerView.getChildAt(i);
            ParticipantViewHolder holder = (ParticipantViewHolder) participantView.getTag();
            int position = holder.position;
            ParticipantAssigner currentAssigner = participantsAdapter.getAssigner(position);
            // The ids are boxed Long values, so equals compares their values rather than
            // references.
            if (currentAssigner.getUserId().equals(assigner.getUserId())) {
                assigner.assign(holder);
            }
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pagerView.setCurrentItem(item, smoothScroll);
    }

    private boolean onSingleTap(MotionEvent e) {
        // A tap left/right of the pager clicks the neighbouring participant
        int currentItem = pagerView.getCurrentItem();
        // e is in this view's coordinates, so comparing it with the centred pager's edges tells
        // which side was tapped; taps on the pager itself do nothing here.
        if (e.getX() < pagerView.getLeft()) {
            if (currentItem > 0) {
                participantsAdapter.onParticipantClick(currentItem - 1);
            }
        } else if (e.getX() > pagerView.getRight()) {
            // Bounds checks keep the neighbour index between 0 and count - 1; for example, at item
            // 0 a tap on the left is ignored.
            if (currentItem < participantsAdapter.getCount() - 1) {
                participantsAdapter.onParticipantClick(currentItem + 1);
            }
        }
        return true;
    }
}
