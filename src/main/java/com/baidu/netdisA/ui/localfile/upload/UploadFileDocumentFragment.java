/*
 * Shows local documents in a list for picking uploads, reusing the audio layout and its list id.
 * Loading starts from the base class through initLoader or restartLoader. onCreateLoader supplies
 * an UploadFileDocumentLoader whose result is a pair of MatrixCursors. onLoadFinished swaps the
 * cursor for the adapter's current tab into the list and sends both row counts to the tab
 * listener, and onItemClick flips one row's selection. mUploadAdapter is assigned in onViewCreated
 * and every later callback depends on it.
 */
package com.baidu.netdisA.ui.localfile.upload;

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
import com.baidu.netdisA.localfile.expansioncursorloader.UploadFileDocumentLoader;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileListBaseFragment;

/**
 * 上传文档fragment
 */
public class UploadFileDocumentFragment extends
        UploadFileListBaseFragment implements
        LoaderCallbacks<Pair<MatrixCursor, MatrixCursor>>, OnItemClickListener {

    private static final String TAG = "UploadFileDocumentFragment";

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_audio_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This adapter reads the FILE_NAME and FILE_PATH columns from whichever cursor it is
        // given.
        mUploadAdapter = new UploadFileDocumnetAdapter(getContext());
        View docView = view.findViewById(R.id.fragment_audio_listview);
        ((ListView) docView).setAdapter(mUploadAdapter);

        ((ListView) docView).setOnItemClickListener(this);
        ((ListView) docView).setEmptyView(mEmptyView);
    }

    @Override
    protected void initLoader(int id, Bundle args) {
        // Any args passed in are replaced by null since onCreateLoader ignores them.
        getLoaderManager().initLoader(id, null, this);
    }

    @Override
    protected void restartLoader(int id, Bundle args) {
        getLoaderManager().restartLoader(id, null, this);
    }

    @Override
    public Loader<Pair<MatrixCursor, MatrixCursor>> onCreateLoader(int id,
            Bundle args) {
        UploadFileDocumentLoader loader = new UploadFileDocumentLoader(
                getContext());
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<MatrixCursor, MatrixCursor>> loader,
            Pair<MatrixCursor, MatrixCursor> data) {
        // tab 0 shows the second cursor, tab 1 the first
        if (mUploadAdapter.getCurrentTabState() == 0) {
            // The empty view is requested when the pair or the chosen cursor is null or has no
            // rows, e.g. second with 0 rows while first has 5.
            if (data == null || data.second == null
                    || data.second.getCount() == 0) {
                showEmptyView();
            }
            // swapCursor runs for any non-null pair, so a null cursor can be swapped in;
            // selectAll(false) then clears position-based selection that referred to the old rows.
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
        // Tab 1 is sent first's count and tab 0 second's, independent of the visible tab; for the
        // example, (1, 5) and (0, 0).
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
    public void onLoaderReset(Loader<Pair<MatrixCursor, MatrixCursor>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        View selectView = view.findViewById(R.id.select_mask);
        // The new state is the inverse of the mask view's current one, keeping the view and the
        // adapter's selected positions in step.
        boolean newSelectedStatus = !selectView.isSelected();
        selectView.setSelected(newSelectedStatus);
        if (newSelectedStatus) {
            mUploadAdapter.addSelectedPosition(position);
        } else {
            mUploadAdapter.removeSelectedPosition(position);
        }

        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(
                    mUploadAdapter.getSelectedFilesCount(),
                    mUploadAdapter.getCount());
        }
    }

}
