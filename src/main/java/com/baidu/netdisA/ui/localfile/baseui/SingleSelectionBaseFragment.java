package com.baidu.netdisA.ui.localfile.baseui;

import android.os.Bundle;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;

/**
 * A list in which the user picks one row; the adapter reports the picked position. Once the activity exists the first load starts under
 * LOADER_ID with no arguments.
 */
public abstract class SingleSelectionBaseFragment extends BaseFragment implements ICurrentPositionSelectedListener {

    protected static final int LOADER_ID = 0;

    protected EmptyView mEmptyView;

    /**
     * Starts (or joins) the loader id with args.
     */
    protected abstract void initLoader(int id, Bundle args);

    public abstract SingleSelectionBaseCursorAdapter getAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutView = view;
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        if (mEmptyView != null) {
            mEmptyView.setLoading(R.string.loading_label);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoader(LOADER_ID, null);
    }

    /**
     * Picks the row at position.
     */
    public void selectCurrentItem(int position) {
        getAdapter().setCurrentSelectedPosition(position);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Leaves no row picked.
     */
    public void clearCurrentItem() {
        getAdapter().setCurrentSelectedPosition(-1);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Called by the loader callbacks when the loaded list is missing or empty.
     */
    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setLoadNoData(R.string.empty_dir_alert);
        }
    }
}
