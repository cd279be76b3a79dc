/*
 * Shows local videos in a list with two tabs, one for videos not yet uploaded and one for all
 * videos. A loader yields both cursors as a pair, and the current tab state decides which one the
 * adapter shows. Row taps toggle selection in the adapter and report the new selected count and
 * total to the activity. Every load also reports both tab counts to the tab listener.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.expansioncursorloader.UploadFileVideoLoader;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileListBaseFragment;

public class UploadFileVideoFragment extends UploadFileListBaseFragment implements LoaderManager.LoaderCallbacks<Pair<Cursor, MatrixCursor>>,
        AdapterView.OnItemClickListener {

    private static final String TAG = "UploadFileVideoFragment";

    @Override
    protected void initLoader(int requestID, Bundle bundle) {
        // The loader takes no arguments, so the bundle is not passed on; restartLoader does the
        // same.
        getLoaderManager().initLoader(requestID, null, this);
    }

    @Override
    public Loader<Pair<Cursor, MatrixCursor>> onCreateLoader(int requestId, Bundle args) {
        return new UploadFileVideoLoader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_file_videos, null);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The check box view holds the selection state, so the new state is the opposite of what
        // it currently shows.
        View selectView = itemView.findViewById(R.id.check_box);
        boolean isSelected = !selectView.isSelected();
        selectView.setSelected(isSelected);

        if (isSelected) {
            mUploadAdapter.addSelectedPosition(position);
        } else {
            mUploadAdapter.removeSelectedPosition(position);
        }

        if (mSelectChangeListener != null) {
            // Passes the selected count and the row count of the current cursor; for example, 2
            // taps over 5 rows gives (2, 5).
            mSelectChangeListener.onSelectedCountChanged(mUploadAdapter.getSelectedFilesCount(),
                    mUploadAdapter.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<Cursor, MatrixCursor>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Pair<Cursor, MatrixCursor>> loader, Pair<Cursor, MatrixCursor> data) {
        // tab state 0: not yet uploaded, 1: all
        if (mUploadAdapter.getCurrentTabState() == 0) {
            // data.second holds videos not yet uploaded. The empty view is shown, but the cursor
            // is still swapped in below, so the list is replaced rather than left showing old
            // rows.
            if (data == null || data.second == null || data.second.getCount() == 0) {
                showEmptyView();
            }
            if (data != null) {
                mUploadAdapter.swapCursor(data.second);
                // Clears the selection after each swap, because selected positions refer to the
                // previous cursor's rows.
                selectAll(false);
            }
        } else {
            // data.first holds all videos.
            if (data == null || data.first == null || data.first.getCount() == 0) {
                showEmptyView();
            }
            if (data != null) {
                mUploadAdapter.swapCursor(data.first);
                selectAll(false);
            }
        }

        // Both counts are reported whichever tab is showing, so each tab label stays current.
        if (mTabChangeListener != null && data != null) {
            if (data.first != null) {
                mTabChangeListener.onTabCountChanged(1, data.first.getCount());
            }
            if(data.second != null) {
                mTabChangeListener.onTabCountChanged(0, data.second.getCount());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than earlier because it needs the view's context; the loader
        // callbacks use it.
        mUploadAdapter = new UploadFileVideoAdapter(getContext());
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(mUploadAdapter);
        listView.setOnItemClickListener(this);
        // mEmptyView comes from the base fragment and is shown by the list whenever the adapter is
        // empty.
        listView.setEmptyView(mEmptyView);
    }

    @Override
    protected void restartLoader(int requestId, Bundle args) {
        getLoaderManager().restartLoader(requestId, null, this);
    }

}
