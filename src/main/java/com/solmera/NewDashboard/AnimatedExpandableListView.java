package com.solmera.NewDashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups expand and collapse with a short animation: the rows of an expanded
 * group fade in, the rows below a collapsed group slide up into place. The group's state changes at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 250;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        boolean expanded = expandGroup(groupPos);
        animateRows(groupPos, true, 0);
        return expanded;
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        // Height of the group's child rows on screen: the rows below move up by it
        int removedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
                removedHeight += getChildAt(i).getHeight();
            }
        }
        boolean collapsed = collapseGroup(groupPos);
        animateRows(groupPos, false, removedHeight);
        return collapsed;
    }

    // Runs on the first draw after the group changed, when its rows are laid out
    private void animateRows(final int groupPos, final boolean expanding, final int removedHeight) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                for (int i = 0; i < getChildCount(); i++) {
                    long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
                    int group = getPackedPositionGroup(packed);
                    View row = getChildAt(i);
                    if (expanding && group == groupPos && getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD) {
                        row.setAlpha(0f);
                        row.animate().alpha(1f).setDuration(ANIMATION_DURATION);
                    } else if (!expanding && removedHeight > 0 && group > groupPos) {
                        row.setTranslationY(removedHeight);
                        row.animate().translationY(0f).setDuration(ANIMATION_DURATION);
                    }
                }
                return true;
            }
        });
    }

    /**
     * An adapter for this list: the children come from getRealChildView / getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableListAdapter extends ExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
