package com.baidu.netdisA.ui.localfile.p2pshare;

import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class P2PShareFileBucketFragment extends P2PShareFileBaseFragment {

    private static final String TAG = "P2PShareFileBucketFragment";

    private static final int TOKEN_QUERY_BUCKETS = 0;

    private static final int TOKEN_QUERY_PHOTOES = 1;

    private static final int TOKEN_SELECT_BUCKET = 2;

    /**
     * Buckets are sorted ascending by id, and photos are shown newest-inserted first by descending
     * _ID.
     */
    private static final String BUCKET_SORT_BY = MediaStore.Images.ImageColumns.BUCKET_ID
            + " asc ";

    private static final String PHOTO_SORT_BY = MediaStore.Images.ImageColumns._ID + " desc ";

    private static final String PHOTO_PREVIEW_SORT_BY = MediaStore.Images.ImageColumns.BUCKET_ID
            + " asc ," + MediaStore.Images.ImageColumns._ID + " desc ";

    boolean mIsPopupMenuShowing;

    P2PShareFileBucketsAdapter mBucketAdater;

    ExpandableListView mBucketListView;

    /**
     * Keyed by bucket id. Each entry holds that bucket's selected paths, and the reported count is
     * their sum across all buckets.
     */
    HashMap<String, BucketInfo> mBucketMap = new HashMap<String, BucketInfo>();

    String mClickPhotoPath;

    int mClickBucketPosition;

    int mClickPhotoPosition;

    private PopupMenu mPopupMenu;

    private BucketQueryHandler mQueryHandler;

    EmptyView mEmptyView;

    /**
     * select a photo and notify listener
     * 
     * @param view photo thumbnail which is selected
     * @param bucketInfo holder who keeps showing photo info
     */
    final void enterSelectModeAndSelectItem(View view, BucketInfo bucketInfo) {
        setSelectMode(true);
        view.setSelected(true);
        // Uses the path remembered by the last normal-mode click, so this must follow
        // processPhotoClickInNormalMode. selectedPaths is a set, so adding a path twice has no
        // effect.
        bucketInfo.selectedPaths.add(mClickPhotoPath);
        notifySelectedFilesCount();
    }

    /**
     * notify listener selected files info
     */
    final void notifySelectedFilesCount() {
        int count = 0;
        for (String bucketId : mBucketMap.keySet()) {
            int selectedCount = mBucketMap.get(bucketId).selectedPaths.size();
            count += selectedCount;
        }
        setSelectedFilesCount(count);
    }

    /**
     * show a popup menu with three menu list
     * 
     * @param clickHotspot where this pop menu shows
     * @param selectPath selected photo file path
     * @param selectItemPosition clicked photo item position
     * @param groupPosition index for group list
     */
    final void processPhotoClickInNormalMode(View clickHotspot, String selectPath,
            int selectItemPosition, int groupPosition) {
        mClickPhotoPath = selectPath;
        mClickPhotoPosition = selectItemPosition;
        mClickBucketPosition = groupPosition;
        showPopupMenu(clickHotspot);
    }

    final void processPhotoClickInSelectMode(View view, String path, int groupPosition) {
        boolean needSelect = !view.isSelected();
        view.setSelected(needSelect);
        boolean isSelected = view.isSelected();
        String bucketId = mBucketAdater.getBucketId(groupPosition);
        BucketInfo bucketInfo = mBucketMap.get(bucketId);
        if (isSelected) {
            bucketInfo.selectedPaths.add(path);
            if (bucketInfo.isAllSelected()) {
                mBucketListView.setItemChecked(groupPosition, true);
            }
        } else {
            // Checked before the removal so that it reflects whether the bucket was fully selected
            // before this click. After the path is removed, it never would be.
            if (bucketInfo.isAllSelected()) {
                mBucketListView.setItemChecked(groupPosition, false);
            }
            bucketInfo.selectedPaths.remove(path);
        }
        notifySelectedFilesCount();
    }

    /**
     * query buckets info
     */
    private void queryBuckets() {
        String[] columns = new String[] {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATA,
                "COUNT(" + Media.DATA + ") AS _count"
        };
        // The selection closes the WHERE parenthesis and appends a GROUP BY. With the provider
        // wrapping the selection in parentheses, this reads "(0=0) group by (bucket_id)" and
        // returns one row per bucket.
        mQueryHandler.startQuery(TOKEN_QUERY_BUCKETS, null, Media.EXTERNAL_CONTENT_URI, columns,
                "0=0) group by (" + Media.BUCKET_ID, null, BUCKET_SORT_BY);
    }

    /**
     * select all files or select none according to the select button label under the specified
     * bucket
     * 
     * @param groupPosition index in group list
     * @param bucketId id of the bucket whose photo files are selected or unselected
     * @param select true=select bucket item whose id = bucketId , false=unselect bucket item
     */
    final void selectBucket(int groupPosition, String bucketId, boolean select) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = bucketId;
        // The cookie pairs the group position with the select flag so the result can be applied to
        // the right group. A null projection requests all columns.
        mQueryHandler.startQuery(TOKEN_SELECT_BUCKET, new Pair<Integer, Boolean>(groupPosition,
                select), Media.EXTERNAL_CONTENT_URI, null, Media.BUCKET_ID + "=?", selectionArgs,
                null);
    }

    /**
     * set listener to listen photo click and long click events
     */
    private void setOnClickPhotoListener() {
        // listen click event on photo item
        mBucketAdater.setOnPhotoClickListener(new BucketPhotoClickListener(this));
        // listen long click event on photo item
        mBucketAdater.setOnPhotoLongClickListener(new BucketPhotoLongClickListener(this));
    }

    /**
     * set popup menu item click listener
     * 
     * @param view popup menu holder view
     */
    private void setOnPopupMenuItemClickListener(View view) {
        // Rebound on every show because the listener holds the view clicked this time.
        mPopupMenu.setOnMenuItemClickListener(new BucketPhotoMenuListener(this, view));
    }

    /**
     * set listener to listen select all button click event
     */
    private void setOnSelectBucketListener() {
        mBucketAdater.setOnBucketSelectButtonClickListener(new BucketSelectButtonListener(this));
    }

    /**
     * show normal mode menu
     * 
     * @param clickHotspot menu show hotspot
     */
    private void showPopupMenu(View clickHotspot) {
        // The menu is built once and then reused.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity());
            mPopupMenu.setShowArrow(true);
            PopupMenuItem popupMenuItem1 = new PopupMenuItem(mPopupMenu, MENU_ID_TRANSFER,
                    getString(R.string.p2pshare_transfer));
            mPopupMenu.addItem(popupMenuItem1);
            PopupMenuItem popupMenuItem2 = new PopupMenuItem(mPopupMenu, MENU_ID_SELECT_MODE,
                    getString(R.string.p2pshare_select_mode));
            mPopupMenu.addItem(popupMenuItem2);
            PopupMenuItem popupMenuItem3 = new PopupMenuItem(mPopupMenu, MENU_ID_OPEN,
                    getString(R.string.p2pshare_preview));
            mPopupMenu.addItem(popupMenuItem3);
            mPopupMenu.setOnDismissListener(new BucketPopupDismissListener(this));
        }
        setOnPopupMenuItemClickListener(clickHotspot);
        mPopupMenu.show(clickHotspot);
    }

    /**
     * Returns the bucket's own set rather than a copy, so changes made by the caller change the
     * selection.
     */
    public HashSet<String> getSelectedPhotoes(String bucketId) {
        BucketInfo bucketInfo = mBucketMap.get(bucketId);
        return bucketInfo.selectedPaths;
    }

    /**
     * get the selected files which will be the send files
     * 
     * @return selected files
     */
    @Override
    public List<TransmitFileInfo> getTransmitFiles() {
        List<TransmitFileInfo> fileInfos = new ArrayList<TransmitFileInfo>();
        for (String bucketId : mBucketMap.keySet()) {
            HashSet<String> paths = mBucketMap.get(bucketId).selectedPaths;
            for (String path : paths) {
                TransmitFileInfo fileInfo = new TransmitFileInfo();
                fileInfo.path = path;
                fileInfo.alias = path;
                fileInfo.isApp = true;
                fileInfos.add(fileInfo);
            }
        }
        return fileInfos;
    }

    /**
     * test whether a bucket whose name is bucketId is selected
     * 
     * @param bucketId bucket name
     * @return true - all photo files in this bucket are selected, false - all or part of them are
     *         not selected
     */
    public boolean isAllSelectedBucket(String bucketId) {
        BucketInfo bucketInfo = mBucketMap.get(bucketId);
        if (bucketInfo == null) {
            return false;
        }
        return bucketInfo.isAllSelected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p2pshare_local_cameralist_content, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBucketAdater.setGroupCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBucketListView = (ExpandableListView) view.findViewById(R.id.p2pshare_bucket_list);
        mBucketAdater = new P2PShareFileBucketsAdapter(this);
        // The adapter and its listeners are set up before the first query starts.
        mBucketListView.setAdapter(mBucketAdater);
        setOnClickPhotoListener();
        setOnSelectBucketListener();

        // start query buckets info
        mQueryHandler = new BucketQueryHandler(getActivity(), this);
        queryBuckets();
        mEmptyView = (EmptyView) view.findViewById(R.id.p2pshare_empyview);
        // Shown in place of the list while the list has no groups.
        mEmptyView.setLoading(R.string.p2pshare_loading);
        mBucketListView.setEmptyView(mEmptyView);
    }

    /**
     * query photes under the bucket whose name is bucketId
     * 
     * @param groudPosition index in group list being expanded,set for selectBucket event
     * @param bucketId name of bucket whose photo info is needed
     */
    void queryPhotoes(int groudPosition, String bucketId) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = bucketId;
        // The cookie carries the group position and bucket id along with the query, for use when
        // the photos arrive.
        mQueryHandler.startQuery(TOKEN_QUERY_PHOTOES,
                new Pair<Integer, String>(groudPosition, bucketId), Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", selectionArgs,
                PHOTO_SORT_BY);
    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        // super forwards the mode to the outer listener first.
        super.setSelectMode(isSelectMode);
        if (isSelectMode) {
            // Multiple choice mode lets a whole bucket show as checked once all its photos are
            // selected.
            mBucketListView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        } else {
            // Leaving select mode unchecks every bucket and clears its selected paths.
            for (String bucketId : mBucketMap.keySet()) {
                BucketInfo bucketInfo = mBucketMap.get(bucketId);
                mBucketListView.setItemChecked(bucketInfo.groupIndex, false);
                bucketInfo.selectedPaths.clear();
            }
            mBucketListView.setChoiceMode(ExpandableListView.CHOICE_MODE_NONE);
        }
    }

}
