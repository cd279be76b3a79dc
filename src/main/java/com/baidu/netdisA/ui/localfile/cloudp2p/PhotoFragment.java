/*
 * Shows images in a timeline grid with pinned section headers and keeps their selection in two
 * layers: the adapter's selected positions, and this fragment's sets of selected cursor positions
 * and fully selected sections. A tap either toggles one image or, in select-and-preview mode,
 * opens a preview at that image. A header click toggles a whole section, and selectAll toggles
 * every row. After each change the affected section's selectedCount is adjusted, the adapter is
 * refreshed, and the selected and selectable counts go to mSelectChangeListener. A local broadcast
 * receiver lives from onCreate to onDestroy.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineAdapterHelper;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineClusterInfo;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisA.cloudimage.ui.timeline.listener.OnTimelineItemCheckListener;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.PinnedHeaderGridItemListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoFragment extends LocalFileBaseFragment implements AbsListView.OnScrollListener,
        TimelineAdapterHelper.OnTimelineCLusterClickListener, TimelineAdapterHelper.OnTimelineItemClickListener,
        OnTimelineItemCheckListener {

    private static final String TAG = "PhotoFragment";

    /**
     * Bundle键：Bucket id
     */
    private static final String EXTRA_BUCKET_ID = "com.baidu.netdisA.localfilesystem.p2plocalfile.ui.PhotoFragment"
            + ".EXTRA_BUCKET_ID";

    /**
     * Bundle键：宽度限制
     */
    private static final String EXTRA_PHOTO_WIDTH_LIMIT = "com.baidu.netdisA.localfilesystem.p2plocalfile.ui.PhotoFragment"
            + ".EXTRA_PHOTO_WIDTH_LIMIT";

    /**
     * Bundle键：高度限制
     */
    private static final String EXTRA_PHOTO_HEIGHT_LIMIT = "com.baidu.netdisA.localfilesystem.p2plocalfile.ui.PhotoFragment"
            + ".EXTRA_PHOTO_HEIGHT_LIMIT";

    /**
     * 开启图片预览Activity的RequestCode
     * */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1000;

    /**
     * Order handed to the preview query in viewImage, newest taken first; the preview opens at the
     * given index within this ordering.
     */
    private static final String PHOTO_PREVIEW_SORT_BY = "datetaken DESC";

    /**
     * Selection clause reused by viewImage so the preview queries the images with the same filter;
     * this class reads it but never assigns it.
     */
    String mSelection;

    /**
     * Arguments bound into mSelection for the preview query.
     */
    String[] mSelectionArgs;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * When true, an item tap opens the preview; when false, it toggles selection. It reaches the
     * adapter only when onViewCreated builds it, so it must be set before the view is created.
     */
    private boolean mIsSelectAndPreviewMode;

    /**
     * Section positions currently marked fully selected by a header click or selectAll; its size
     * is what getSelectedSectionCount reports.
     */
    private Set<Integer> mSelectedSectionPositions = new HashSet<Integer>();

    /**
     * Cursor positions of selected images, mirrored into the adapter; selectItem reads this set to
     * choose the toggle direction, and viewImage passes it to the preview.
     */
    private HashSet<Integer> mSelectedItemPositions = new HashSet<Integer>();

    /**
     * Same as the three-argument factory with width and height limits of 0.
     */
    public static PhotoFragment newInstance(String bucketId) {
        return newInstance(bucketId, 0, 0);
    }

    /**
     * @param bucketId Bucket编号
     * @param photoWidth 宽度限制
     * @param photoHeight 高度限制
     * */
    public static PhotoFragment newInstance(String bucketId, int photoWidth, int photoHeight) {
        // These arguments are what initLoader later hands to the loader callbacks, so the bucket
        // id and limits reach the query this way.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BUCKET_ID, bucketId);
        bundle.putInt(EXTRA_PHOTO_WIDTH_LIMIT, photoWidth);
        bundle.putInt(EXTRA_PHOTO_HEIGHT_LIMIT, photoHeight);
        PhotoFragment photoFragment = new PhotoFragment();
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    @Override
    protected void initLoader(int id, Bundle args) {
        // The args parameter is ignored; the loader always receives the fragment's own arguments
        // built in newInstance.
        getLoaderManager().initLoader(id, getArguments(), new PhotoLoaderCallbacks(this));
    }

    @Override
    public void onCheck(View checkBox, int pos, int sectionPos, String time) {
        // A checkbox tap toggles selection in either mode, unlike a tap on the item body.
        selectItem(pos, sectionPos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so the receiver survives view recreation
        // until onDestroy unregisters it.
        initBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudp2p_photo_fragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyBroadcaseReceiver();
    }

    @Override
    public void onItemClick(View checkBox, int pos, int sectionPos, String time) {
         // In preview mode the cursor position becomes the preview start index; otherwise the tap
         // behaves like the checkbox.
         if (mIsSelectAndPreviewMode) {
            viewImage(pos);
        } else {
            selectItem(pos, sectionPos);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is configured for one row before the first visible one, e.g. first visible
        // item 5 configures for 4.
        if (view instanceof PinnedHeaderGridItemListView) {
            ((PinnedHeaderGridItemListView) view).configureHeaderView(firstVisibleItem - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built for each view, and the mode is copied into it only here, so later
        // setSelectAndPreviewMode calls do not reach this adapter.
        mAdapter = new PhotoAdapter(getContext());
        PhotoAdapter photoAdapter = (PhotoAdapter) mAdapter;
        photoAdapter.setOnTimelineItemClickListener(this);
        photoAdapter.setOnTimelineCLusterClickListener(this);
        photoAdapter.setOnTimelineItemCheckListener(this);
        photoAdapter.setSelectAndPreviewMode(mIsSelectAndPreviewMode);

        PinnedHeaderGridItemListView listView = (PinnedHeaderGridItemListView) view.findViewById(R.id.gv_image);
        listView.setAdapter(photoAdapter);
        listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.timeline_header, listView,
                false));
        listView.setOnScrollListener(this);
        listView.setEmptyView(mEmptyView);
    }

    /**
     * The toggle direction comes from the adapter's isSectionSelected, not from
     * mSelectedSectionPositions, so the two must agree for a header click to flip the section as
     * expected.
     */
    @Override
    public void onClick(int sectionPosition, TimelineClusterInfo clusterInfo) {
        // 取反当前分组的选择状态
        boolean selected = !((PhotoAdapter) mAdapter).isSectionSelected(sectionPosition);
        if (selected) {
            mSelectedSectionPositions.add(sectionPosition);
        } else {
            mSelectedSectionPositions.remove(sectionPosition);
        }

        // 获取该组下所有图片在Cursor里的position
        List<Integer> itemInThisSection = ((PhotoAdapter) mAdapter).getCursorPositionsInSection(sectionPosition);

        // For a section with no images, only the section set changes: no positions, counts,
        // refresh or listener call follow.
        if (CollectionUtils.isNotEmpty(itemInThisSection)) {
            // 设置该组下所有图片的选择状态
            for (Integer idx : itemInThisSection) {
                if (selected) {
                    mAdapter.addSelectedPosition(idx);
                    mSelectedItemPositions.add(idx);
                } else {
                    mAdapter.removeSelectedPosition(idx);
                    mSelectedItemPositions.remove(idx);
                }
            }

            TimelineSection section = ((PhotoAdapter) mAdapter).getSection(sectionPosition);
            if (selected) {
                // Counts are assigned outright because every image in the section was just set to
                // the same state, e.g. a section of 7 with 3 selected becomes 7, or 0 when
                // deselecting.
                section.selectedCount = section.totalCount;
            } else {
                section.selectedCount = 0;
            }

            mAdapter.notifyDataSetChanged();

            if (mSelectChangeListener != null) {
                mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(),
                        mAdapter.getSelectableCount());
            }
        }
    }

    private void destroyBroadcaseReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisA.action.SELECT");
        mBroadcastReceiver = new PhotoSelectReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }


    /**
     * Toggles one image. The direction comes from mSelectedItemPositions and the section count
     * moves by one, e.g. pos 12 absent from the set is added and its section goes from 2 to 3
     * selected. The section sets are not touched here.
     */
    final void selectItem(int pos, int sectionPos) {
        PhotoAdapter adapter = (PhotoAdapter) mAdapter;
        TimelineSection section = adapter.getSection(sectionPos);

        boolean selected = true;
        if (mSelectedItemPositions.contains(pos)) {
            selected = false;
        }

        if (selected) {
            adapter.addSelectedPosition(pos);
            mSelectedItemPositions.add(pos);
            section.selectedCount++;
        } else {
            adapter.removeSelectedPosition(pos);
            mSelectedItemPositions.remove(pos);
            section.selectedCount--;
        }
        adapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(adapter.getSelectedFilesCount(), adapter.getSelectableCount());
        }
    }

    private void viewImage(int index) {
        // Builds a preview query over external-storage images, using this fragment's selection and
        // newest-first order and starting at index.
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, mSelection, mSelectionArgs, PHOTO_PREVIEW_SORT_BY, index, 3);
        ImagePreviewLauncher imagePreviewLauncher = new ImagePreviewLauncher();
        // The current selection set goes along so the preview can show and change which images are
        // picked, and the launch is tagged with REQUEST_CODE_SELECT_IMAGE.
        imagePreviewLauncher.openImagePreviewWithSelection(getActivity(), params, true, mSelectedItemPositions,
                REQUEST_CODE_SELECT_IMAGE, index);
    }

    public int getSelectedSectionCount() {
        // The set is created when the field is initialised, so the null branch only guards against
        // it being cleared to null.
        return mSelectedSectionPositions == null ? 0 : mSelectedSectionPositions.size();
    }

    public void setSelectAndPreviewMode(boolean isSelectAndPreviewMode) {
        mIsSelectAndPreviewMode = isSelectAndPreviewMode;
    }

    @Override
    public void selectAll(boolean selected) {
        // Without a cursor nothing has loaded yet, so the method returns without touching
        // selection or notifying the listener.
        Cursor cursor = mAdapter.getCursor();
        if (cursor == null) {
            return;
        }

        // The section set is rebuilt from scratch, so deselecting leaves it empty.
        mSelectedSectionPositions.clear();
        int count = mAdapter.getCount();
        // Walks every adapter row, header and image rows alike, using getSection(i) for the row's
        // section.
        for (int i = 0; i < count; i++) {
            TimelineSection section = ((PhotoAdapter) mAdapter).getSection(i);
            // Only a section's header row stands for the section; its image rows are skipped.
            if (selected && ((PhotoAdapter) mAdapter).getPositionForSection(
                    ((PhotoAdapter) mAdapter).getSectionForPosition(i)) == i) {
                mSelectedSectionPositions.add(i);
            }

             // Only sections whose current state differs from the target get their count reset, so
             // a section already fully selected keeps its count.
             if (selected != ((PhotoAdapter) mAdapter).isSectionSelected(i)) {
                 if (selected) {
                     // 全选
                     section.selectedCount = section.totalCount;
                 } else {
                     // 全不选
                     section.selectedCount = 0;
                 }
             }
        }

        // Item selection runs over cursor rows, not adapter rows, so the stored positions are
        // cursor indices, e.g. 40 images give positions 0 to 39.
        int itemCount = cursor.getCount();
        if (selected) {
            // 遍历所有的Item，设置为已选中
            for (int i = 0; i < itemCount; i++) {
                mAdapter.addSelectedPosition(i);
                mSelectedItemPositions.add(i);
            }
        } else {
            // Deselecting clears the adapter and the local set together so they stay mirrored.
            mAdapter.removeAllSelectedPositions();
            mSelectedItemPositions.clear();
        }

        mAdapter.notifyDataSetChanged();

        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(),
                    mAdapter.getSelectableCount());
        }
    }
}
