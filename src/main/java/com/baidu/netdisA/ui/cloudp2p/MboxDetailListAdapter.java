/*
 * Binds rows of a cloud-file cursor into list items and keeps a selection of files keyed by fsid.
 * The display mode passed at construction chooses both the row layout in newView and how bindView
 * shows selection: list-level multiple choice with a more button, no control, or per-row
 * checkboxes with or without folders. bindView also records in mDirChecked whether folders can be
 * selected, and computeFilesCount, isSelectAll and selectOrDeselectAll depend on it, so a count
 * only reflects the mode after rows have been bound. Selection changes go to an
 * OnArticleSelectedListener, and each selected entry holds a CloudFile built from its cursor row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.cloudp2p.network.model.ShareFileWrapper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MboxDetailListAdapter extends CursorAdapter {
    private static final String TAG = "MboxDetailListAdapter";
    private final LayoutInflater mInflater;
    /**
     * Mode values for mShowOperation: 1 follows the list's own choice mode and shows a more
     * button, 2 hides any control, 3 shows a checkbox on every row including folders, and 4 shows
     * checkboxes on files only.
     */
    public static final int SHOW_OPERATION_ICON_CIRCLE = 1;// 圆
    public static final int SHOW_OPERATION_ICON_NONE = 2;
    public static final int SHOW_OPERATION_ICON_DIR = 3;//文件夹类型并可以选择)
    public static final int SHOW_OPERATION_ICON_DIR_NONE = 4;//不能选择文件夹

    private int mShowOperation = SHOW_OPERATION_ICON_CIRCLE;

    private PullWidgetListView mObjectListListView;
    private boolean mShowFullFileName;
    private SimpleDateFormat mDateFormat;

    /**
     * Whether folders can be selected; bindView sets it from the mode, and counting and select-all
     * read it.
     */
    private boolean mDirChecked;
    /**
     * Number of selectable rows as last counted by computeFilesCount; isSelectAll and
     * selectOrDeselectAll compare the selection size against it.
     */
    private int mFileCount;

    /**
     * Selected files keyed by fsid; getSelectMap returns this same map and the key and value
     * getters return live views of it, so changes made through them show up here.
     */
    @SuppressLint("UseSparseArrays")
    Map<Long, CloudFile> mSelectMap = new HashMap<Long, CloudFile>();
    OnArticleSelectedListener mSelectedListener;


    public MboxDetailListAdapter(final BaseFragment fragment, PullWidgetListView listView,
                                 OnArticleSelectedListener articleSelectedListener, final int showOperation) {
        // Starts with no cursor and no auto-requery, so rows appear only once a cursor is supplied
        // to the adapter.
        super(fragment.getContext(), null, false);
        mInflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjectListListView = listView;
        mSelectedListener = articleSelectedListener;
        mShowOperation = showOperation;
        // Read once here, so a later change to the full-name setting only affects adapters built
        // afterwards.
        mShowFullFileName = PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault());
    }

    /**
     * Takes the checked state from the selection map rather than the box's own state, so a
     * recycled row shows the selection of the fsid it now displays.
     */
    private void setCheckBoxChecked(CheckBox checkBox, long key) {
        Set<Long> selectList = getSelectKeyList();
        if (selectList != null) {
            checkBox.setChecked(selectList.contains(key));
        } else {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Toggles the fsid: absent means added, present means removed; e.g. two calls for fsid 7 leave
     * the map as it was, and the listener sees count 1 then 0.
     */
    public void addSelectItem(int position, long fsid, CloudFile cloudfile) {
        if (mSelectMap.get(fsid) == null) {
            mSelectMap.put(fsid, cloudfile);
        } else {
            mSelectMap.remove(fsid);
        }
        if (mSelectedListener != null) {
            mSelectedListener.onSelectedItemChange(position, mSelectMap.size());
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was attached in newView; the columns below come from the row the cursor is on
        // now.
        final DetailListViewHolder viewHolder = (DetailListViewHolder) view.getTag();
        final String fileName = cursor.getString(cursor.getColumnIndex("server_filename"));
        final long serverTime = cursor.getLong(cursor.getColumnIndex("server_ctime"));
        final boolean isDir = CloudFileContract.isDirectory(cursor.getInt(cursor.getColumnIndex("is_dir")));
        final String fileSize = FileSizeFormatter.formatFileSize(cursor.getLong(cursor.getColumnIndex("size")));
        final long fsId = cursor.getLong(cursor.getColumnIndex("fsid"));
        viewHolder.nameText.setText(fileName);
        // The view named timeText receives the formatted size and is hidden for folders, while
        // sizeText below receives the date.
        viewHolder.timeText.setText(fileSize);
        if (isDir) {
            viewHolder.timeText.setVisibility(View.GONE);
        } else {
            viewHolder.timeText.setVisibility(View.VISIBLE);
        }
        // server_ctime is taken as seconds and scaled to milliseconds for Date; e.g. 1,500,000,000
        // becomes 1,500,000,000,000 ms.
        viewHolder.sizeText.setText(mDateFormat.format(new Date(serverTime * 1000)));
        String path = cursor.getString(cursor.getColumnIndex("path"));
        int resourceId = CloudFileUtils.getFolderIcon(fileName, isDir, path);
        // The default icon is set first so a recycled row does not keep the previous item's image
        // while a thumbnail loads.
        viewHolder.thumbnail.setImageResource(resourceId);
        if (FileType.supportsThumbnail(fileName)) {
            String bigThumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_small_url"));
            // Without a stored thumbnail URL the thumbnail is requested by file path; otherwise
            // the URL is loaded along with a small variant derived from it.
            if (TextUtils.isEmpty(bigThumbnailUrl)) {
                ImageLoaderManager.getInstance().displayThumbnail(path, resourceId, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, viewHolder.thumbnail, null);
            } else {
                ImageLoaderManager.getInstance().displayImageWithUrlAndDefaults(bigThumbnailUrl, ShareThumbnailUrlUtils.toSmallThumbnail(bigThumbnailUrl), resourceId, 0, 0, true, viewHolder.thumbnail, null);
            }
        } else {
            ImageLoaderManager.getInstance().displayImageById(resourceId, viewHolder.thumbnail);
        }
        // In this mode the row follows the ListView's choice mode; in multiple choice the more
        // button is hidden and the list's checked state is synced to the selection map.
        if (mShowOperation == SHOW_OPERATION_ICON_CIRCLE) {
            mDirChecked = true;
            int choiceMode = mObjectListListView.getChoiceMode();
            CheckableItemLayout layout = (CheckableItemLayout) view;
            layout.setChoiceMode(choiceMode);
            if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                viewHolder.moreButton.setVisibility(View.GONE);
                int headerViewCount = mObjectListListView.getHeaderViewsCount();
                Set<Long> keys = getSelectKeyList();
                if (keys.contains(fsId)) {
                    // ListView positions include header rows, so with one header, cursor row 0 is
                    // list position 1.
                    mObjectListListView.setItemChecked(headerViewCount + cursor.getPosition(), true);
                } else {
                    mObjectListListView.setItemChecked(headerViewCount + cursor.getPosition(), false);
                }
            } else {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }
        } else if (mShowOperation == SHOW_OPERATION_ICON_NONE) {
            viewHolder.checkBox.setVisibility(View.GONE);
            mDirChecked = false;
        } else if (mShowOperation == SHOW_OPERATION_ICON_DIR_NONE) {
            // Folders get no checkbox and cannot be selected, and the row count then leaves them
            // out.
            mDirChecked = false;
            if (!isDir) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                setCheckBoxChecked(viewHolder.checkBox, fsId);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        } else {
            // Any mode other than 1, 2 and 4, which includes mode 3, lets folders be selected and
            // shows a checkbox on every row.
            mDirChecked = true;
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            setCheckBoxChecked(viewHolder.checkBox, fsId);
        }
        // newView creates only one of moreButton and checkBox for a given mode, so the other is
        // null and skipped; each listener gets the fsid and a CloudFile built from this row at
        // bind time.
        if (null != viewHolder.moreButton) {
            viewHolder.moreButton.setTag(cursor.getPosition());
            viewHolder.moreButton.setOnClickListener(new ItemSelectClickListener(this, fsId, createFormCursor(cursor)));
        }
        if (null != viewHolder.checkBox) {
            viewHolder.checkBox.setTag(cursor.getPosition());
            viewHolder.checkBox.setOnClickListener(new ItemSelectClickListener(this, fsId, createFormCursor(cursor)));
        }
    }

    /**
     * Counts selectable rows: every row when mDirChecked is true, only non-folders otherwise; e.g.
     * 3 files and 2 folders give 5 or 3. The loop leaves the cursor past the last row.
     */
    public int computeFilesCount() {
        mFileCount = 0;
        Cursor cursor = getCursor();
        if (CursorUtils.hasRow(cursor)) {
            do {
                boolean isDir = CloudFileContract.isDirectory(cursor.getInt(cursor.getColumnIndex("is_dir")));
                if (mDirChecked || !isDir) {
                    mFileCount++;
                }
            } while (cursor.moveToNext());
        }
        return mFileCount;
    }

    /**
     * Builds a new CloudFile from the row the cursor is positioned on, using the share file
     * factory.
     */
    public CloudFile createFormCursor(Cursor cursor) {
        CloudFileCursor fileCursor = new CloudFileCursor(cursor, ShareFileWrapper.FACTORY);
        FileWrapper wrapper = (FileWrapper) fileCursor.create();
        return wrapper.getFile();
    }

    public CloudFile getSelectFile(long key) {
        return mSelectMap.get(key);
    }

    public Set<Long> getSelectKeyList() {
        return mSelectMap.keySet();
    }

    public Map<Long, CloudFile> getSelectMap() {
        return mSelectMap;
    }

    public int getSelectSize() {
        return mSelectMap.size();
    }

    public Collection<CloudFile> getSelectValuesList() {
        return mSelectMap.values();
    }

    /**
     * True when the selection size equals the last computed count, including when both are 0.
     */
    public boolean isSelectAll() {
        return (mSelectMap.size() == mFileCount) ? true : false;
    }

    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup parent) {
        View view = null;
        DetailListViewHolder viewHolder = new DetailListViewHolder(this, (byte) 0);
        // This mode inflates a layout with a more button and no checkbox; every other mode
        // inflates one with a checkbox and no more button, and bindView relies on that split.
        if (mShowOperation == SHOW_OPERATION_ICON_CIRCLE) {
            view = mInflater.inflate(R.layout.mbox_op_item_layout, parent, false);
            viewHolder.moreButton = (ImageButton) view.findViewById(android.R.id.button1);
        } else {
            view = mInflater.inflate(R.layout.filelist_icon_section_item_layout, parent, false);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        viewHolder.nameText = (TextView) view.findViewById(R.id.text1);
        viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        viewHolder.timeText = (TextView) view.findViewById(R.id.timeText);
        viewHolder.sizeText = (TextView) view.findViewById(R.id.text3);
        // Full names wrap to at most three lines; otherwise names stay on one line.
        if (mShowFullFileName) {
            viewHolder.nameText.setMaxLines(3);
        } else {
            viewHolder.nameText.setSingleLine(true);
        }
        view.setTag(viewHolder);
        return view;
    }

    @SuppressLint("UseSparseArrays")
    public void resetSelectItem() {
        if (getSelectSize() > 0) {
            if (getCount() > 0) {
                Map<Long, CloudFile> selectMap = new HashMap<Long, CloudFile>();
                for (int i = 0; i < getCount(); i++) {
                    // getItem moves the adapter's cursor to position i and returns it.
                    Cursor cursor = (Cursor) getItem(i);
                    Long key = cursor.getLong(cursor.getColumnIndex("fsid"));
                    if (mSelectMap.containsKey(key)) {
                        selectMap.put(key, createFormCursor(cursor));
                    }
                }
                mSelectMap.clear();
                if (selectMap.size() > 0) {
                    mSelectMap.putAll(selectMap);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void resetSelectMap() {
        mSelectMap.clear();
    }

    /**
     * A true argument, or a selection already equal to mFileCount, clears everything; otherwise
     * every unselected row is added, folders only when mDirChecked is true. E.g. with 5 countable
     * rows, 2 selected and false passed, the other 3 are added.
     */
    public void selectOrDeselectAll(boolean isChecked) {
        if ((mSelectMap.size() == mFileCount) || isChecked) {
            mSelectMap.clear();
        } else {
            Cursor cursor = getCursor();
            if (CursorUtils.hasRow(cursor)) {
                int columnIndex = cursor.getColumnIndex("fsid");
                // Starts from the first row wherever binding or counting left the cursor.
                cursor.moveToFirst();
                do {
                    long fsId = cursor.getLong(columnIndex);
                    boolean isDir = CloudFileContract.isDirectory(cursor.getInt(cursor.getColumnIndex("is_dir")));
                    if (getSelectKeyList() == null) {
                        if (mDirChecked) {
                            mSelectMap.put(fsId, createFormCursor(cursor));
                        } else if (!isDir) {
                            mSelectMap.put(fsId, createFormCursor(cursor));
                        }
                    } else {
                        if (!getSelectKeyList().contains(fsId)) {
                            if (mDirChecked) {
                                mSelectMap.put(fsId, createFormCursor(cursor));
                            } else if (!isDir) {
                                mSelectMap.put(fsId, createFormCursor(cursor));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        // The listener gets the new selection size and the last computed count, then rows are
        // redrawn to show the change.
        if (mSelectedListener != null) {
            mSelectedListener.onSelectedOrDeselectAllChange(mSelectMap.size(), mFileCount);
        }
        notifyDataSetChanged();
    }
}
