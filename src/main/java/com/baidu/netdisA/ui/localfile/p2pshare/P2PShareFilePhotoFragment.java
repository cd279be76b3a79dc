/*
 * Lists the photos found under the device's camera folder in a grid and lets the user pick some
 * for transfer. A loader started in onCreate and destroyed in onDestroy queries MediaStore images,
 * and the grid's adapter, created in onViewCreated, reads selection state from mSelectedPositions.
 * A long click enters select mode and selects the item at mClickPosition, leaving select mode
 * clears every selection, and getTransmitFiles turns the selected grid positions back into file
 * paths through the adapter's cursor.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 传输手机图片列表
 *
 */
public class P2PShareFilePhotoFragment extends P2PShareFileBaseFragment {

    private static final String TAG = P2PShareFilePhotoFragment.class.getSimpleName();
    private static final int PHOTO_LOADER_ID = 0;

    /**
     * LIKE pattern matching any image path that contains the directory name from
     * DeviceInfo.getDcimDirectoryName().
     */
    static final String[] SELECTION_ARGS = {"%" + DeviceInfo.getDcimDirectoryName() + "%"};
    private static final String SELECTION = Media.DATA + " like ?";
    /**
     * Highest _ID first in the grid.
     */
    private static final String SORT_BY = Media._ID + " desc ";

    private GridView mPhotoGrid;
    P2PShareFilePhotosAdapter mPhotoAdapter;
    private PopupMenu mPopupMenu;
    /**
     * Keys are grid positions; each value repeats its key, and only key membership and size are
     * read.
     */
    SparseIntArray mSelectedPositions = new SparseIntArray();
    EmptyView mEmptyView;
    boolean mIsSelectMode;
    int mClickPosition;

    /**
     * mClickPosition must already hold the clicked grid position before this is called.
     */
    final void enterSelectModeAndSelectItem() {
        setSelectMode(true);
        SparseIntArray selectedPositions = mSelectedPositions;
        selectedPositions.put(mClickPosition, mClickPosition);
        mPhotoAdapter.notifyDataSetChanged();
        notifySelectedFilesCount();
    }

    private void initPhotoLoader() {
        Bundle args = new Bundle();
        PhotoLoaderCallbacks callbacks = new PhotoLoaderCallbacks(this);
        getLoaderManager().initLoader(PHOTO_LOADER_ID, args, callbacks);
    }

    final void notifySelectedFilesCount() {
        setSelectedFilesCount(mSelectedPositions.size());
    }

    private void setOnPopupMenuItemClickListener() {
        mPopupMenu.setOnMenuItemClickListener(new PhotoMenuItemClickListener(this));
    }

    private void setPhotoGridListener() {
        mPhotoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
        mPhotoGrid.setOnItemLongClickListener(new PhotoItemLongClickListener(this));
    }

    final void showPopupMenu(View view) {
        // The menu and its three items with ids 0, 1 and 2 are built once on first use and reused
        // on later calls.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity());
            mPopupMenu.setShowArrow(true);
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 0,
                    getString(R.string.local_file_menu_folding)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 1,
                    getString(R.string.local_file_menu_date_view)));
            mPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mPopupMenu), 2,
                    getString(R.string.local_file_menu_bucket_view)));
            setOnPopupMenuItemClickListener();
        }
        mPopupMenu.show(view);
    }

    public SparseIntArray getSelectedPositions() {
        return mSelectedPositions;
    }

    @Override
    public List<TransmitFileInfo> getTransmitFiles() {
        List<TransmitFileInfo> fileInfos = new ArrayList();

        // Each selected key is a cursor row, so the adapter's cursor has to still be the one the
        // positions were chosen against.
        int n = mSelectedPositions.size();
        for (int i = 0; i < n; i++) {
            int pos = mSelectedPositions.keyAt(i);
            Cursor cursor = mPhotoAdapter.getCursor();
            cursor.moveToPosition(pos);

            TransmitFileInfo info = new TransmitFileInfo();
            // Alias and path are both set to the file's MediaStore DATA path.
            info.alias = info.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            info.isApp = true;
            fileInfos.add(info);
        }
        return fileInfos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPhotoLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.phone_local_file_photo_fragment, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(PHOTO_LOADER_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhotoGrid = (GridView) view.findViewById(R.id.photo_grid_view);
        mPhotoAdapter = new P2PShareFilePhotosAdapter(this);
        mPhotoGrid.setAdapter(mPhotoAdapter);
        setPhotoGridListener();

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view_container);
        mEmptyView.setLoading(R.string.local_file_loading);
        mPhotoGrid.setEmptyView(mEmptyView);
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        super.setSelectMode(isSelectMode);
        mIsSelectMode = isSelectMode;
        // Leaving select mode drops all selections; the adapter check covers calls made before
        // onViewCreated has created it.
        if (!mIsSelectMode) {
            mSelectedPositions.clear();
            if (mPhotoAdapter != null) {
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

}
