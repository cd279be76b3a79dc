/*
 * Shows local audio files in a list for picking uploads. The base class starts loading through
 * initLoader or restartLoader, and onCreateLoader builds an UploadFileAudioLoader that yields two
 * cursors. onLoadFinished puts the cursor for the adapter's current tab into the list and reports
 * both row counts to the tab listener. onItemClick toggles a row's selection in the adapter and
 * reports the totals. onLoadFinished reads mUploadAdapter, so onViewCreated must have run before
 * any result arrives.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.expansioncursorloader.UploadFileAudioLoader;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileListBaseFragment;

/**
 * 上传音频界面
 */
public class UploadFileAudioFragment extends
        UploadFileListBaseFragment implements
        LoaderCallbacks<Pair<Cursor, MatrixCursor>>, OnItemClickListener {

    private static final String TAG = "UploadFileAudioFragment";

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_audio_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUploadAdapter = new UploadFileAudioAdapter(getContext());
        View audioListView = view.findViewById(R.id.fragment_audio_listview);
        ((ListView) audioListView).setAdapter(mUploadAdapter);

        ((ListView) audioListView).setOnItemClickListener(this);
        ((ListView) audioListView).setEmptyView(mEmptyView);
    }

    @Override
    protected void initLoader(int id, Bundle args) {
        // The args bundle is dropped and null passed because onCreateLoader reads none; initLoader
        // reuses a loader already registered under this id, while restartLoader replaces it.
        getLoaderManager().initLoader(id, null, this);
    }

    @Override
    protected void restartLoader(int id, Bundle args) {
        getLoaderManager().restartLoader(id, null, this);
    }

    @Override
    public Loader<Pair<Cursor, MatrixCursor>> onCreateLoader(int id,
            Bundle args) {
        UploadFileAudioLoader loader = new UploadFileAudioLoader(getContext());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<Cursor, MatrixCursor>> loader,
            Pair<Cursor, MatrixCursor> data) {

        // tab 0 shows the second cursor, tab 1 the first
        if (mUploadAdapter.getCurrentTabState() == 0) {
            // The empty view is requested when the pair, the chosen cursor or its row count is
            // missing or zero: with 12 rows in first and 0 in second, tab 0 shows it while tab 1
            // lists 12 rows.
            if (data == null || data.second == null
                    || data.second.getCount() == 0) {
                showEmptyView();
            }
            // The swap happens whenever the pair exists, even if the chosen cursor is null or
            // empty; selection is cleared afterwards because the adapter tracks it by row
            // position.
            if (data != null) {
                mUploadAdapter.swapCursor(data.second);
                selectAll(false);
            }

        } else {
            if (data == null || data.first == null || data.first.getCount() == 0) {
                showEmptyView();
            }
            if (data != null) {
                mUploadAdapter.swapCursor(data.first);
                selectAll(false);
            }
        }

        // Both counts are sent whatever tab is visible, so the example above reports (1, 12) and
        // (0, 0); a null cursor just skips its report.
        if (mTabChangeListener != null && data != null) {
            if (data.first != null) {
                mTabChangeListener.onTabCountChanged(
                        1, data.first.getCount());
            }
            if (data.second != null) {
                mTabChangeListener.onTabCountChanged(
                        0,
                        data.second.getCount());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<Cursor, MatrixCursor>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        View selectView = view.findViewById(R.id.select_mask);
        boolean newSelectedStatus = !selectView.isSelected();
        selectView.setSelected(newSelectedStatus);
        if (newSelectedStatus) {
            mUploadAdapter.addSelectedPosition(position);
        } else {
            mUploadAdapter.removeSelectedPosition(position);
        }

        // With 2 of 10 rows selected, clicking an unselected row reports (3, 10).
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(
                    mUploadAdapter.getSelectedFilesCount(),
                    mUploadAdapter.getCount());
        }

    }

}
