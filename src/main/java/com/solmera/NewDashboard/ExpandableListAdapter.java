package com.solmera.NewDashboard;

import android.widget.BaseExpandableListAdapter;

/**
 * Base of the app's expandable list adapters (see AnimatedExpandableListView.AnimatedExpandableListAdapter).
 */
public abstract class ExpandableListAdapter extends BaseExpandableListAdapter {
}
