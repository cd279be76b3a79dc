/*
 * Shows the device's photo albums as an expandable list in which each album header carries a
 * cover, name, count and select-all checkbox, and each child row lays out up to four photos side
 * by side. bindGroupView records, per group position, the album id and photo count, and the
 * child-row count, child binding and absolute-position lookups all read those records, so a group
 * must be bound before its rows are counted or bound. Photo selection state is read back from the
 * owning fragment, and clicks are forwarded to the three listener interfaces.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;

import java.util.HashMap;

public class P2PShareFileBucketsAdapter extends CursorTreeAdapter {

    private static final String TAG = P2PShareFileBucketsAdapter.class.getSimpleName();
    private static final int PADDING_DP = 4;
    private Context mContext;
    private P2PShareFileBucketFragment mFragment;
    /**
     * Number of photos per child row; the row arithmetic in bindChildView, buildPhotoGrid and
     * getChildrenCount all divide by it.
     */
    private int mColunmCount = 4;
    private LayoutInflater mInflater;
    /**
     * Album id to group position, so a child cursor's BUCKET_ID can be mapped back to its header.
     */
    private HashMap<String, Integer> mBucketIdAndGroupPositionMap;
    /**
     * Group position to the photo total read from the "_count" column; a position never bound
     * reads as 0 from SparseIntArray.
     */
    private SparseIntArray mGroupPositionAndChildrenCountMap;
    private SparseArray<String> mGroupPositionAndBucketIdMap;
    OnPhotoClickListener mOnPhotoClickListener;
    OnPhotoLongClickListener mOnPhotoLongClickListener;
    OnBucketSelectButtonClickListener mOnBucketSelectButtonClickListener;

    public P2PShareFileBucketsAdapter(P2PShareFileBucketFragment mFragment) {
        // The group cursor starts as null and is supplied later through the CursorTreeAdapter API.
        super(null, mFragment.getActivity());
        mContext = mFragment.getActivity();
        mInflater = LayoutInflater.from(mContext);
        this.mFragment = mFragment;

        mGroupPositionAndChildrenCountMap = new SparseIntArray();
        mGroupPositionAndBucketIdMap = new SparseArray<String>();
        mBucketIdAndGroupPositionMap = new HashMap<String, Integer>();
    }

    /**
     * 创建一个图片行的布局
     *
     * @param rowLayout   需要添加子元素的布局
     * @param adapterPos  ListView Adapter position
     * @param photosCount 图片数量
     */
    private void buildPhotoGrid(ViewGroup rowLayout, int adapterPos, int photosCount) {

        // Child rows are recycled, so cells are inflated only the first time a row is seen and
        // later binds reuse them.
        final int viewCount = rowLayout.getChildCount();
        // 初始化一个布局如果为空
        if (viewCount == 0) {

            for (int j = viewCount; j < mColunmCount; j++) {
                rowLayout.addView((RelativeLayout) mInflater.inflate(
                        R.layout.local_file_media_grid_view, null), j);
            }

        }

        // 定义每个图片item的边距尺寸.
        for (int j = 0; j < mColunmCount; j++) {
            View itemLayout = rowLayout.getChildAt(j);
            int paddingTop = 0;
            // Only the first row of a group gets top padding; every cell gets bottom padding and
            // every cell but the first column gets left padding, so gaps appear only between
            // cells.
            if (adapterPos == 0) {
                paddingTop = DisplayHelper.dipToPx(PADDING_DP);
            }
            int paddingLeft;
            if (j == 0) {
                paddingLeft = 0;
            } else {
                paddingLeft = DisplayHelper.dipToPx(PADDING_DP);
            }
            int paddingRight = 0;
            int paddingBottom = DisplayHelper.dipToPx(PADDING_DP);
            itemLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            itemLayout.setVisibility(View.VISIBLE);

        }

        // 开始隐藏图片数量不足预留空间的项目，而不是销毁.
        if (mColunmCount > photosCount) {
            for (int j = mColunmCount - 1; j > photosCount - 1; j--) {
                rowLayout.getChildAt(j).setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        ViewGroup rowLayout = (ViewGroup) view;

        String bucketId = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
        // Relies on bindGroupView having already recorded this album id.
        int groupPosition = getGroupPosition(bucketId);

        int adapterPos = cursor.getPosition();

        int photosCount = cursor.getCount();
        int mCount;
        // Photos in this row: with 10 photos, rows 0 and 1 get 4, and row 2 gets 10 - 8 = 2
        // because 3*4 = 12 exceeds 10.
        if ((adapterPos + 1) * mColunmCount > photosCount) {
            mCount = photosCount - adapterPos * mColunmCount;
        } else {
            mCount = mColunmCount;
        }
        buildPhotoGrid(rowLayout, adapterPos, mCount);

        int start = adapterPos * mColunmCount;

        for (int i = 0; i < mCount; i++) {
            int dataPos = start + i;
            // Moves the shared photo cursor away from the row position; it is left on the last
            // photo of the row when the method returns.
            cursor.moveToPosition(dataPos);
            String mPath = cursor.getString(cursor.getColumnIndex(Media.DATA));

            View v = rowLayout.getChildAt(i);
            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            ImageLoaderManager.getInstance().displayExifImage(mPath, imageView,
                    R.drawable.frame_localfile_default, null);
            // dataPos is the photo's index inside its album, not inside the whole list.
            v.setOnClickListener(new BucketPhotoItemClickListener(this, mPath, dataPos, groupPosition));
            v.setOnLongClickListener(new BucketPhotoItemLongClickListener(this, mPath, dataPos, groupPosition));
            // A cell is marked selected when the fragment's selection for this album contains its
            // path.
            v.setSelected(mFragment.getSelectedPhotoes(bucketId).contains(mPath));
        }

    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

        // The group cursor's position is the group position used as the key in all three maps.
        int groupPosition = cursor.getPosition();
        String mPath = cursor.getString(cursor.getColumnIndex(Media.DATA));
        ImageView imageView = (ImageView) view.findViewById(R.id.group_cover);

        ImageLoaderManager.getInstance().displayExifImage(mPath, imageView,
                R.drawable.frame_localfile_default, null);

        String bucketName = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
        TextView bucketNameTxtView = (TextView) view.findViewById(R.id.group_bucketname);
        bucketNameTxtView.setText(bucketName);

        // Recording the count here is what getChildrenCount and getChildAbsPosition later read.
        int count = cursor.getInt(cursor.getColumnIndex("_count"));
        mGroupPositionAndChildrenCountMap.put(groupPosition, count);
        TextView countTxtView = (TextView) view.findViewById(R.id.group_count);
        countTxtView.setText(String.valueOf(count));

        String bucketId = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
        mGroupPositionAndBucketIdMap.put(groupPosition, bucketId);
        mBucketIdAndGroupPositionMap.put(bucketId, groupPosition);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.group_select_button);
        checkBox.setOnClickListener(new BucketSelectClickListener(this, groupPosition, bucketId));
        checkBox.setChecked(mFragment.isAllSelectedBucket(bucketId));

    }

    public String getBucketId(int groupPosition) {
        return mGroupPositionAndBucketIdMap.get(groupPosition);
    }

    /**
     * Sums the photo counts of all earlier groups and adds the index within this group; with
     * groups of 5 and 7 photos, child 3 of group 2 gives 5 + 7 + 3 = 15. Unbound earlier groups
     * add 0.
     */
    public int getChildAbsPosition(int groupPosition, int childPositionInGroup) {
        int childAbsPosition = 0;
        if (groupPosition > 0) {
            for (int j = 0; j < groupPosition; j++) {
                childAbsPosition += mGroupPositionAndChildrenCountMap.get(j);
            }
        }
        childAbsPosition += childPositionInGroup;
        return childAbsPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero while the group has no children cursor; otherwise the number of rows, not photos,
        // is returned.
        if (super.getChildrenCount(groupPosition) == 0) {
            return 0;
        }

        // Rounds up so a partial last row is kept: 10 photos over 4 columns gives ceil(2.5) = 3
        // rows.
        return (int) Math.ceil((double) mGroupPositionAndChildrenCountMap.get(groupPosition) / mColunmCount);

    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        int groupPosition = groupCursor.getPosition();
        String bucketId = groupCursor.getString(groupCursor.getColumnIndex(Media.BUCKET_ID));
        // Only starts the fragment's query for this album; the null return leaves the group
        // without a children cursor at this point.
        mFragment.queryPhotoes(groupPosition, bucketId);
        return null;
    }

    public int getGroupPosition(String bucketId) {
        // Unboxes the stored Integer, so the album must already be in the map.
        return mBucketIdAndGroupPositionMap.get(bucketId);
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return mInflater.inflate(R.layout.local_file_photos_rows, parent, false);
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return mInflater.inflate(R.layout.local_file_photos_groups, parent, false);
    }

    public void setOnBucketSelectButtonClickListener(OnBucketSelectButtonClickListener listener) {
        mOnBucketSelectButtonClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        mOnPhotoClickListener = listener;
    }

    public void setOnPhotoLongClickListener(OnPhotoLongClickListener listener) {
        mOnPhotoLongClickListener = listener;
    }

    /**
     * 相册列表CheckBox的单击监听事件的回调接口
     */
    public interface OnBucketSelectButtonClickListener {
        void onBucketSelectButtonClick(int bucketAdapterPosition, String bucketId);
    }

    /**
     * 点击图片的单击监听事件的回调接口
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(View view, String mPath, int dataPos, int bucketAdapterPosition);
    }

    /**
     * 点击图片的长单击监听事件的回调接口
     */
    public interface OnPhotoLongClickListener {
        boolean onPhotoLongClick(View view, String mPath, int dataPos, int bucketAdapterPosition);
    }

}
