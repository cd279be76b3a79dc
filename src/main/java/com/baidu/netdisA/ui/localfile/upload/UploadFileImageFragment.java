/*
 * Shows the images of one bucket in a grid for picking uploads. newInstance stores the bucket id
 * in the arguments under "buket_id". onCreateLoader reads it back into mBucketId and passes it to
 * an UploadFileImageLoader. onLoadFinished puts the cursor for the adapter's current tab into the
 * grid and reports both counts to the tab listener, and onItemClick toggles the clicked cell's
 * selection and reports the new totals. The adapter is created in onViewCreated and must exist
 * before results arrive.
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

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.expansioncursorloader.UploadFileImageLoader;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisA.ui.widget.GridViewEx;

/**
 * 上传图片列表
 */
public class UploadFileImageFragment extends UploadFileListBaseFragment
        implements LoaderCallbacks<Pair<Cursor, MatrixCursor>>,
        OnItemClickListener {

    private String mBucketId;

    private static final String TAG = "UploadFileImageFragment";

    /**
     * The fragment must be built through this factory: onCreateLoader calls getArguments() without
     * a null check, and the key stored here must match the one read there.
     */
    public static UploadFileImageFragment newInstance(String bucketId) {
        UploadFileImageFragment fragment = new UploadFileImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("buket_id", bucketId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_image_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUploadAdapter = new UploadFileImageAdapter(getContext());
        View imageView = view.findViewById(R.id.fragment_image_gridview);
        ((GridViewEx) imageView).setAdapter(mUploadAdapter);

        ((GridViewEx) imageView).setOnItemClickListener(this);

        ((GridViewEx) imageView).setEmptyView(mEmptyView);
    }

    @Override
    protected void initLoader(int id, Bundle args) {
        // Null replaces args because the bucket id comes from the fragment's own arguments
        // instead.
        getLoaderManager().initLoader(id, null, this);
    }

    @Override
    protected void restartLoader(int id, Bundle args) {
        getLoaderManager().restartLoader(id, null, this);
    }

    @Override
    public Loader<Pair<Cursor, MatrixCursor>> onCreateLoader(int id,
            Bundle args) {
        // Read again on each loader creation, so a restart queries whatever bucket the arguments
        // hold.
        mBucketId = getArguments().getString("buket_id");

        UploadFileImageLoader loader = new UploadFileImageLoader(getContext(),
                mBucketId);
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Pair<Cursor, MatrixCursor>> loader,
            final Pair<Cursor, MatrixCursor> data) {
        // tab 0 shows the second cursor, tab 1 the first
        if (mUploadAdapter.getCurrentTabState() == 0) {
            // With first holding 40 rows and second 0, tab 0 requests the empty view yet still
            // receives the empty cursor below.
            if (data == null || data.second == null
                    || data.second.getCount() == 0) {
                showEmptyView();
            }
            
            // Selection is reset after every swap since it is stored as grid positions that
            // belonged to the previous cursor.
            if (data != null ) {
                mUploadAdapter.swapCursor(data.second);
                selectAll(false);
            }

        } else {
            if (data == null || data.first == null || data.first.getCount() == 0) {
                showEmptyView();
            }
            
            if (data != null ) {
                mUploadAdapter.swapCursor(data.first);
                selectAll(false);
            }
        }

        // Counts are reported for both tabs, tab 1 from first and tab 0 from second, giving (1,
        // 40) and (0, 0) in the example above.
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
    public void onLoaderReset(
            final Loader<Pair<Cursor, MatrixCursor>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // This is the same view that bindView in UploadFileImageAdapter marks selected, so
        // toggling it here keeps the visible cell in step with the adapter.
        View selectView = view.findViewById(R.id.id_7f0d05ee);
        boolean newSelectedStatus = !selectView.isSelected();
        selectView.setSelected(newSelectedStatus);
        if (newSelectedStatus) {
            mUploadAdapter.addSelectedPosition(position);
        } else {
            mUploadAdapter.removeSelectedPosition(position);
        }

        if (mSelectChangeListener != null) {
            // Arguments are the selected count and the total cells: with 5 of 40 selected,
            // deselecting one reports (4, 40).
            mSelectChangeListener.onSelectedCountChanged(
                    mUploadAdapter.getSelectedFilesCount(),
                    mUploadAdapter.getCount());
        }

    }

}
