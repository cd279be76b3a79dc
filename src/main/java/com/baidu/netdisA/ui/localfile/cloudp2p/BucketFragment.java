/*
 * Presents photo buckets in a grid in one of two modes. As a plain picker, it reports a tapped
 * bucket's id and name. In select mode it is a multi-select list of backup folders. There,
 * initSelectedItem pre-checks each bucket whose name matches a BackupDirsManager directory,
 * ignoring case, either exactly or as a subfolder. The first user tap stops later pre-selection,
 * so manual choices are not overwritten. Factory arguments choose the choice mode and whether the
 * video bucket adapter is used, and the selected count goes to IOnBucketSelectListener after each
 * change.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.albumbackup.BackupDirsManager;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.localfile.model.BucketItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.netdisA.ui.widget.GridViewEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * pictures capture.
 *
 */
public class BucketFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = BucketFragment.class.getSimpleName();

    public static final String ADAPTER_MODE = "adapter_mode";
    public static final String BACKUP_TYPE = "backup_type";

    BucketAdapter mAdapter;

    private IOnBucketClickListener mOnBucketClickListener;
    private IOnBucketSelectListener mOnBucketSelectListener;
    /**
     * Set true on the first tap in either mode and never reset in this class. From then on
     * initSelectedItem leaves the selection as the user made it.
     */
    private boolean hasClickItemEvent = false;

    /**
     * Read from the BACKUP_TYPE argument in onCreate. It picks the video adapter and is passed to
     * BackupDirsManager.
     */
    boolean mIsVideoBackup = false;

    public interface IOnBucketClickListener {
        public abstract void onClick(String id, String path);
    }

    public interface IOnBucketSelectListener {
        public abstract void onSelect(int number);
    }

    /**
     * Only the mode is set, so BACKUP_TYPE reads as false and the plain BucketAdapter is used.
     */
    public static BucketFragment newInstance(int adapterMode) {
        BucketFragment fragment = new BucketFragment();
        Bundle args = new Bundle();
        args.putInt(ADAPTER_MODE, adapterMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The isVideoBurst value is stored under BACKUP_TYPE and later read into mIsVideoBackup.
     */
    public static BucketFragment newInstanceForBackup(int adapterMode, boolean isVideoBurst) {
        BucketFragment fragment = new BucketFragment();
        Bundle args = new Bundle();
        args.putInt(ADAPTER_MODE, adapterMode);
        args.putBoolean(BACKUP_TYPE, isVideoBurst);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the adapter's map without redrawing or notifying the select listener.
     */
    public void clearSelectItem() {
        mAdapter.clearSelectItem();
    }

    /**
     * Leaves the cursor positioned past its last row after the scan.
     */
    final void initSelectedItem(Cursor cursor) {
        // 只有选择模式才需要和备份目录列表进行比较
        if (mAdapter.getChoiceMode() != BucketAdapter.CHOICE_MODE_SELECT) {
            return;
        }
        if (hasClickItemEvent) {
            // 备份相册中已进行人工选择，不进行默认选中刷新操作
            return;
        }
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        // When the backup list is empty the method returns before clearing, so the current
        // selection is kept.
        List<String> dirs = new BackupDirsManager(mIsVideoBackup).getBackupDirs();
        if(CollectionUtils.isCollectionEmpty(dirs)){
            return;
        }
        // 清空已经选择的
        mAdapter.clearSelectItem();
        // 修改初始状态, 循环备份目录列表, 判断与目录是否符合, 符合选定
        if (cursor.moveToFirst()) {
            do {
                final String bucketId = cursor.getString(cursor.getColumnIndex("BUCKET_ID"));
                final String path = cursor.getString(cursor.getColumnIndex("NAME"));
                final int count = cursor.getInt(cursor.getColumnIndex("_count"));
                final List<String> imgPaths = new ArrayList<String>();
                String photo_path_1 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_0"));
                String photo_path_2 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_1"));
                String photo_path_3 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_2"));
                String photo_path_4 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_3"));

                imgPaths.add(photo_path_1);
                imgPaths.add(photo_path_2);
                imgPaths.add(photo_path_3);
                imgPaths.add(photo_path_4);

                final BucketItem bucketItem = new BucketItem(count , path, bucketId, imgPaths);
                // Each backup dir is checked. Several matches for one bucket append the same
                // position again, which SparseArray treats as a replace, so the bucket is counted
                // once.
                Iterator<String> iter = dirs.iterator();
                while(iter.hasNext()){
                    String tmpBackUpItem = iter.next();
                    tmpBackUpItem = tmpBackUpItem.toLowerCase();
                    // Both sides are lowercased, so a backup dir "/sdcard/DCIM" matches a bucket
                    // path "/sdcard/dcim/Camera".
                    String tmpbucketItemPath = bucketItem.getPath().toLowerCase();
                    if(isParentPath(tmpBackUpItem, tmpbucketItemPath)
                            || tmpbucketItemPath.equals(tmpBackUpItem)){
                        mAdapter.addSelectedPosition(cursor.getPosition(), bucketItem);
                    }
                }
            } while (cursor.moveToNext());
        }

        // 更新列表显示
        mAdapter.notifyDataSetChanged();
        if(mOnBucketSelectListener != null) {
            mOnBucketSelectListener.onSelect(getSelectedItems().size());
        }
    }

    /**
     * Appending the separator stops sibling prefixes from matching. With "/", parent "/a/b"
     * becomes "/a/b/", so "/a/b/c" matches but "/a/bc" does not. An exact match is checked by the
     * caller.
     */
    private boolean isParentPath(String parent, String currentPath){
        if (!parent.endsWith(FileUtils.SEPARATOR)) {
            parent += FileUtils.SEPARATOR;
        }
        return currentPath.startsWith(parent);
    }

    @Override
    protected void initLoader(int loaderId, Bundle args) {
        // The args parameter is ignored and the loader starts with null.
        getLoaderManager().initLoader(loaderId, null,new BucketLoaderCallbacks(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        // getArguments must be non-null, which both factories ensure. The flag is in place before
        // onViewCreated uses it to choose the adapter class.
        mIsVideoBackup = arg.getBoolean(BACKUP_TYPE, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loc_file_buckets_fragment, null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        hasClickItemEvent = true;

        final int mode = mAdapter.getChoiceMode();
        // CursorAdapter.getItem moves the adapter's cursor to this row before the columns are
        // read.
        final Cursor cursor = (Cursor) mAdapter.getItem(position);
        String bucketId = cursor.getString(cursor.getColumnIndex("BUCKET_ID"));
        String name = cursor.getString(cursor.getColumnIndex("NAME"));
        // In CHOICE_MODE_NONE a tap only forwards BUCKET_ID and NAME and leaves the selection
        // unchanged.
        if (mode == BucketAdapter.CHOICE_MODE_NONE) {
            if (null != mOnBucketClickListener) {
                mOnBucketClickListener.onClick(bucketId, name);
            }
            return;
        }

        if (mAdapter.isSelected(position)) {
            mAdapter.removeSelectedPosition(position);
        } else {
            // The BucketItem is built from the same columns initSelectedItem reads, with NAME
            // passed as its path.
            int count = cursor.getInt(cursor.getColumnIndex("_count"));
            List<String> imgPaths = new ArrayList<String>();
            String photo_path_1 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_0"));
            String photo_path_2 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_1"));
            String photo_path_3 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_2"));
            String photo_path_4 = cursor.getString(cursor.getColumnIndex("COVER_PHOTO_PATH_3"));

            imgPaths.add(photo_path_1);
            imgPaths.add(photo_path_2);
            imgPaths.add(photo_path_3);
            imgPaths.add(photo_path_4);

            BucketItem bucketItem = new BucketItem(count , name, bucketId, imgPaths);
            mAdapter.addSelectedPosition(position, bucketItem);
        }
        // Redraw so bindView repaints the check icon and background level of the toggled cell.
        mAdapter.notifyDataSetChanged();
        if(mOnBucketSelectListener != null) {
            mOnBucketSelectListener.onSelect(getSelectedItems().size());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arg = getArguments();
        // A missing ADAPTER_MODE reads as 0, which is CHOICE_MODE_NONE.
        final int mode = arg.getInt(ADAPTER_MODE);
        if (mIsVideoBackup) {
            // Assigned to a BucketAdapter field, so VideoBucketAdapter is a BucketAdapter subtype
            // and shares its selection map.
            mAdapter = new VideoBucketAdapter(getContext(), mode);
        } else {
            mAdapter = new BucketAdapter(getContext(), mode);
        }

        GridViewEx gridView = (GridViewEx)view.findViewById(R.id.bucket_list);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setEmptyView(mEmptyView);
    }


    public void setOnBucketClickListener(IOnBucketClickListener onBucketClickListener) {
        this.mOnBucketClickListener = onBucketClickListener;
    }


    public void setOnBucketSelectListener(IOnBucketSelectListener onBucketSelectListener) {
        this.mOnBucketSelectListener = onBucketSelectListener;
    }
    /**
     * Returns the adapter's own map, which exists only after onViewCreated has created mAdapter.
     */
    public SparseArray<BucketItem> getSelectedItems(){
        return mAdapter.getSelectedItems();
    }




}
