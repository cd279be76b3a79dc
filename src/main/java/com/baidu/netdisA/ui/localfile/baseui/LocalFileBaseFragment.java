package com.baidu.netdisA.ui.localfile.baseui;

import android.os.Bundle;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;

import java.util.ArrayList;

/**
 * A list of local files to pick from. Once the activity exists the first load starts under
 * LOADER_ID; the subclass's loader callbacks fill mAdapter. Selection changes are reported to
 * mSelectChangeListener.
 */
public abstract class LocalFileBaseFragment extends BaseFragment {

    protected static final int LOADER_ID = 0;

    public LocalFileBaseCursorAdapter mAdapter;

    protected ISelectChangeListener mSelectChangeListener;

    protected EmptyView mEmptyView;

    /**
     * Starts (or joins) the loader id with args.
     */
    protected abstract void initLoader(int id, Bundle args);

    public void setSelectChangeListener(ISelectChangeListener listener) {
        mSelectChangeListener = listener;
    }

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
     * The adapter whose selection this fragment reports.
     */
    protected LocalFileBaseCursorAdapter getFileAdapter() {
        return mAdapter;
    }

    public ArrayList<FileItem> getSelectedFiles() {
        return getFileAdapter().getSelectedFiles();
    }

    /**
     * Selects every selectable row, or clears the selection, and reports the new count.
     */
    public void selectAll(boolean select) {
        LocalFileBaseCursorAdapter adapter = getFileAdapter();
        if (select) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                adapter.addSelectedPosition(i);
            }
        } else {
            adapter.removeAllSelectedPositions();
        }
        adapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(adapter.getSelectedFilesCount(),
                    adapter.getSelectableCount());
        }
    }

    /**
     * Called by the loader callbacks when the loaded list is missing or empty.
     */
    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setLoadNoData(R.string.empty_category);
        }
    }
}
