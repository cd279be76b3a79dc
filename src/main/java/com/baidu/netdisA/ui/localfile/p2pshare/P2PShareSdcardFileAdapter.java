/*
 * Adapts a cursor of local files, read from its FILE_NAME, FILE_PATH and IS_DIR columns, to list
 * rows with a selection checkbox, a name and an icon. Storage root paths are resolved once at
 * construction, and a row whose path equals one of them gets the SD-card icon instead of a type
 * icon. Selection is held by the base class, but no position can be added and the selectable count
 * stays 0 until setFileTypeCount has been called.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.Context;
import android.database.Cursor;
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
import com.baidu.netdisA.localfile.model.FileTypeCount;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseCursorAdapter;

import java.io.File;

public class P2PShareSdcardFileAdapter extends LocalFileBaseCursorAdapter {
    private static final String TAG = "SdcardFileAdapter";
    private FileTypeCount mFileTypeCount;
    private final  String DEFAULT_STORAGE_FILE_PATH;
    private final  String SECOND_STORAGE_FILE_PATH;
    private View.OnClickListener mClicklistener;

    public P2PShareSdcardFileAdapter(Context context) {
        super(context);
        DeviceFileCache deviceFileCache = DeviceFileCache.getInstance(context);
        File f = deviceFileCache.getPrimaryDirectory();
        // Null when the primary directory is absent; String.equals(null) is false, so bindView
        // then never matches this root.
        DEFAULT_STORAGE_FILE_PATH = f == null? null : f.getAbsolutePath();

        File f1 = deviceFileCache.getSecondaryDirectory();
        SECOND_STORAGE_FILE_PATH = f1 == null? null : f1.getAbsolutePath();
        
    }
    @Override
    public void addSelectedPosition(int pos) {
        // Selections are ignored until a FileTypeCount has been set.
        if (mFileTypeCount != null) {
            super.addSelectedPosition(pos);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        //选中
        View cb = view.findViewById(R.id.check_box);
        cb.setVisibility(View.VISIBLE);
        cb.setSelected(isSelected(position));
        cb.setOnClickListener(mClicklistener);
        // The position tag lets the one shared click listener tell which row's checkbox was
        // pressed.
        cb.setTag(position);
        //文件名
        String filename = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
        TextView txt = (TextView) view.findViewById(R.id.file_name);
        txt.setText(filename);
        //文件图标
        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        ImageView iconView = (ImageView) view.findViewById(R.id.file_icon);
        if(filePath.equals(DEFAULT_STORAGE_FILE_PATH)
                ||filePath.equals(SECOND_STORAGE_FILE_PATH)){
            ImageLoaderManager.getInstance().displayImageById(R.drawable.icon_local_file_p2pshare_sdcard, iconView);
        }else{
            // isDir moves the cursor through getItem to this same position, so the row being bound
            // is unchanged.
            int iconId =  FileType.getFileTypeIcon(filename, isDir(position));
            ImageLoaderManager.getInstance().displayImageById(iconId, iconView);
        }

    }

    @Override
    public int getSelectableCount() {
        // Selectable total comes from the supplied count, not from the cursor, and is 0 before one
        // is set.
        return mFileTypeCount == null ? 0 : mFileTypeCount.count;
    }

    @Override
    public FileItem getSelectedFile(int position) {
        Cursor cursor = (Cursor) getItem(position);
        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        return new FileItem(filePath);
    }

    public boolean isDir(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // Only a stored value of exactly 1 counts as a directory.
        return cursor.getInt(cursor.getColumnIndex("IS_DIR")) == 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.local_file_activity_p2pshare_file_item, null);
    }

    public void setFileTypeCount(FileTypeCount fileTypeCount) {
        mFileTypeCount = fileTypeCount;
    }
    public void setOnClickListener(View.OnClickListener clickListener){
        mClicklistener = clickListener;
    }
}
