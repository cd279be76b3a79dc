/*
 * Abstract base pairing BaseAdapter with the pinned-header contract; subclasses must implement
 * every adapter and header method.
 */
package com.baidu.netdisA.ui.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PinnedHeaderBaseAdapter<T> extends BaseAdapter implements
        PinnedHeaderAdapter {
    private static final String TAG = "PinnedHeaderBaseAdapter";
    private List<T> mPinnedHeader;
    private ArrayList<Integer> mPinnedHeaderItemPositions;

}
