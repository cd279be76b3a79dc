/*
 * Cursor adapter for the single-choice directory list used by the download and backup pickers.
 * Each row reads FILE_PATH, FILE_NAME and IS_DIR from the cursor. bindView marks the selected row,
 * hides the radio for already added paths and for storage roots, and gives each row a click
 * listener. Storage root paths are resolved once in the constructor from DeviceFileCache, while
 * the added paths, current directory and mode come from the Bundle the picker activities build.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.ICurrentPositionSelectedListener;
import com.baidu.netdisA.ui.localfile.baseui.SingleSelectionBaseCursorAdapter;

import java.io.File;
import java.util.ArrayList;

public class SingleSelectionSdcardFileAdapter extends SingleSelectionBaseCursorAdapter {
    /**
     * 客户端日志
     */
    private static final String TAG = "SingleSelectionSdcardFileAdapter";
    /**
     * 当前路径
     */
    private String mCurrentDirectory;
    /**
     * 进入选择页面的方式，下载(1)或者是备份(2)选择路径的方式
     */
    private int mFromType;
    /**
     * 当前选中条目发生了变化的listener
     */
    ICurrentPositionSelectedListener mCurrentPositionSelectedListener;
    /**
     * Absolute paths of the primary and secondary storage roots, or null when that storage has no
     * directory; rows with these paths get the SD card icon.
     */
    private final String DEFAULT_STORAGE_FILE_PATH;
    private final String SECOND_STORAGE_FILE_PATH;

    /**
     * 已经备份的路径
     */
    private ArrayList<String> mAddedPaths;

    /**
     * 构造函数
     *
     * @param context
     * @param args
     */
    protected SingleSelectionSdcardFileAdapter(Context context, Bundle args) {
        super(context);
        // Without args, the added paths and current directory stay null and the mode stays 0, so
        // no row is pre-marked and none is shown as already added.
        if (args != null) {
            this.mAddedPaths = args.getStringArrayList("added_paths");
            this.mCurrentDirectory = args.getString("current_directory");
            this.mFromType = args.getInt("com.baidu.netdisA.ui.localfile.test.SingleSelectionSdcardFileFragment.EXTRA_TYPE_FROM");
            new StringBuilder().append("mCurrentDirectory: ").append(mCurrentDirectory).append(" mFromType: ")
                    .append(mFromType);
        }
        DeviceFileCache cache = DeviceFileCache.getInstance(context);
        File defaultStorageFile = cache.getPrimaryDirectory();
        DEFAULT_STORAGE_FILE_PATH = defaultStorageFile == null ? null : defaultStorageFile.getAbsolutePath();
        File secondStorageFile = cache.getSecondaryDirectory();
        SECOND_STORAGE_FILE_PATH = secondStorageFile == null ? null : secondStorageFile.getAbsolutePath();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        String path = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        // 文件选择状态View
        TextView mAleadyAddedLabel = (TextView) view.findViewById(R.id.drag_handle);
        View selectView = view.findViewById(R.id.selected);
        // Order matters: an explicit selection always wins. Only when nothing is selected
        // (position below 0) does download mode 1 pre-mark the row whose path equals
        // current_directory. For example, opening at "/sdcard/Download" with nothing chosen shows
        // that row checked.
        if (isCurrentSelectedPosition(position)) {
            selectView.setSelected(true);
        } else if (getCurrentSelectedPosition() < 0 && path.equals(mCurrentDirectory)
                && mFromType == 1) {
            selectView.setSelected(true);
        } else {
            selectView.setSelected(false);
        }

        // Already added rows show the label and hide the radio while keeping its space
        // (INVISIBLE), and they get SdcardAdapterNoopClickListener, which takes no position. Other
        // rows get a listener bound to this row's position.
        if (mAddedPaths != null && mAddedPaths.contains(path)) {
            mAleadyAddedLabel.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.INVISIBLE);
            (view.findViewById(R.id.item)).setOnClickListener(new SdcardAdapterNoopClickListener(this));
        } else {
            mAleadyAddedLabel.setVisibility(View.GONE);
            selectView.setVisibility(View.VISIBLE);
            (view.findViewById(R.id.item)).setOnClickListener(new SdcardPositionClickListener(this, position));
        }
        // 文件名称赋值
        TextView mTextView = (TextView) view.findViewById(R.id.file_name);
        String name = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
        // Names exactly "/apps" or "/apps/album" are replaced by localized strings; other names
        // are shown as stored.
        if ("/apps".equals(name)) {
            name = mContext.getResources().getString(R.string.cloud_apps_name);
        } else if ("/apps/album".equals(name)) {
            name = mContext.getResources().getString(R.string.app_home_name);
        }
        mTextView.setText(name);
        ImageView iv_file_icon = (ImageView) view.findViewById(R.id.file_pic);
        ImageView miSdPowerIV = (ImageView) view.findViewById(R.id.mi_sdcard_power);
        // Storage root rows get the SD card icon and their radio is removed (GONE), overriding the
        // visibility set above. A null root path matches no row, because equals(null) is false.
        if (path.equals(DEFAULT_STORAGE_FILE_PATH) || path.equals(SECOND_STORAGE_FILE_PATH)) {
            ImageLoaderManager.getInstance().displayImageById(R.drawable.thumbnail_sdcard_default, iv_file_icon);
            miSdPowerIV.setVisibility(View.VISIBLE);
            selectView.setVisibility(View.GONE);
        } else {
            // Other rows use the icon for their name and directory flag; isDir looks up the same
            // row again through getItem.
            int id = FileType.getFileTypeIcon(name, isDir(position));
            ImageLoaderManager.getInstance().displayImageById(id, iv_file_icon);
            miSdPowerIV.setVisibility(View.GONE);
        }
    }

    @Override
    public FileItem getFileAtPosition(int position) {
        // Builds a FileItem from only the FILE_PATH column of the row at the given position.
        Cursor cursor = (Cursor) getItem(position);
        String path = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        return new FileItem(path);
    }

    public boolean isDir(int mPosition) {
        Cursor cursor = (Cursor) getItem(mPosition);
        // IS_DIR is stored as an integer, and only 1 counts as a directory.
        int isDir = cursor.getInt(cursor.getColumnIndex("IS_DIR"));
        return (isDir == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so layout parameters on the root of sdcard_item_layout are
        // not applied.
        return LayoutInflater.from(context).inflate(R.layout.sdcard_item_layout, null);
    }

    /**
     * 设置当前条目选中状态监听
     *
     * @param listener
     */
    public void setSelectChangeListener(ICurrentPositionSelectedListener listener) {
        // Replaces any earlier listener; passing null clears it.
        mCurrentPositionSelectedListener = listener;
    }

}
