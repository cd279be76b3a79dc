/*
 * Renders recycle bin rows from an ObjectCursor. newView picks a row variant from the
 * full-filename setting, and inflateView builds a RecycleBinItemViewHolder, stored as the view's
 * tag, whose menu button gets mActionListener. bindView fills in the name, size, delete time,
 * remaining-days status and thumbnail, and hides the menu button in multiple-choice mode. Because
 * the listener is attached at inflation, setActionListener must be called before rows are created.
 * A tips click puts the fragment into edit mode at that row.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecycleBinAdapter extends CursorAdapter implements
        ShareGuidePopMenu.ShareGuideTipsClickListener {
    private static final String TAG = RecycleBinAdapter.class
            .getSimpleName();
    private RecycleBinFragment mCurrentFragment;
    protected final PullWidgetListView mListView;
    protected final LayoutInflater mInflater;

    @SuppressLint("SimpleDateFormat")
    protected final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    private static final int TYPE_BROAD_LISTVIEW = 0;
    private static final int TYPE_LISTVIEW = 1;
    protected View.OnClickListener mActionListener;

    public RecycleBinAdapter(RecycleBinFragment fragment, PullWidgetListView listView) {
        // No cursor is given at construction and auto-requery is off, so rows appear only once a
        // cursor is supplied.
        super(fragment.getActivity(), null, false);
        mCurrentFragment = fragment;
        mListView = listView;
        mInflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reduces a thumbnail URL to the value between "fid=" and the next "&", plus "c96_u96". For
     * example, "a?fid=123&b" gives start 2 and end 9, so the key is "123c96_u96". Empty or null
     * input, a "fid=" at index 0, or no "&" after it returns the input unchanged.
     */
    private String getThumbCacheKey(String thumbUrl) {
        if (TextUtils.isEmpty(thumbUrl)){
            return thumbUrl;
        }
        int startIndex = thumbUrl.indexOf("fid=");
        int endIndex = thumbUrl.indexOf("&", startIndex);
        if (startIndex > 0 && endIndex > 0) {
            thumbUrl = thumbUrl.substring(startIndex + 4, endIndex);
            thumbUrl =  thumbUrl + "c96_u96";
        }
        return thumbUrl;
    }

    protected void bindListView(View view, Cursor cursor) {
        // Mode 2 is ListView.CHOICE_MODE_MULTIPLE; in that mode the menu button is hidden.
        final int layoutType = mListView.getChoiceMode();
        final CheckableItemLayout layout = (CheckableItemLayout) view;
        layout.setChoiceMode(layoutType);
        final RecycleBinItemViewHolder holder = (RecycleBinItemViewHolder) view.getTag();
        // 多选模式下隐藏菜单按钮
        if (2 == layoutType){
            holder.menuButton.setVisibility(View.GONE);
        } else {
            holder.menuButton.setVisibility(View.VISIBLE);
        }
        // The row position is stored on the menu button so mActionListener can tell which row was
        // tapped.
        holder.menuButton.setTag(cursor.getPosition());

        // Column 2 holds the state; rows passing isStateOne show the deleting label with blank
        // size and status.
        int stat = cursor.getInt(2);
        final boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));

        if (CloudFileDbHelper.isStateOne(stat)) {
            holder.itemLayout.setBackgroundResource(R.color.list_item_deleted);
            holder.sizeText.setText("");
            holder.timeText.setText(R.string.deleting);
            holder.statusText.setText("");
        } else {
            holder.itemLayout
                    .setBackgroundResource(R.drawable.list_item_background);
            String size = "";
            // 文件夹不显示大小
            if (isDir) {
                holder.sizeText.setVisibility(View.GONE);
            } else {
                holder.sizeText.setVisibility(View.VISIBLE);
                // Column 4 holds the size; folders show no size.
                size = FileSizeFormatter.formatFileSize(cursor.getLong(4));
            }
            holder.sizeText.setText(size);
            // 删除时间
            long deleteTime = cursor.getLong(6);
            // Column 6 is scaled by 1000 before formatting; a value of zero or below clears the
            // time.
            if (deleteTime > 0) {
                holder.timeText.setText(sDateFormat.format(new Date(deleteTime * 1000)));
            } else {
                holder.timeText.setText(null);
            }
            // Column 18 holds the remaining days. For example, 3 shows the warning color and the
            // keep-days text, 0 shows the warning color and the just-deleted text, and 10 shows
            // grey.
            int days = cursor.getInt(18);
            if (days <= 5) {
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_warn));
            } else {
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_text_grey_deep));
            }
            if (days <= 0) {
                holder.statusText.setText(mContext.getString(R.string.recycle_just_delete));
            } else {
                holder.statusText.setText(mContext.getString(R.string.recycle_keep_days, days));
            }
        }

        final String realName = cursor.getString(11);
        String fullName = cursor.getString(9);
        // Column 9 is trimmed by the name from column 11, then getName trims and localizes it
        // again to give the displayed name.
        String currDir = CloudFileUtils.stripPrefix(fullName, realName);
        String name = getName(currDir, realName);
        holder.nameText.setText(name);

        int iconRes = CloudFileUtils.getFolderIcon(realName, isDir,currDir);
        // Only non-directory image files load the column 16 thumbnail URL with its derived cache
        // key, and the folder icon serves as the default; all other rows show the icon.
        if (FileType.isImageFile(realName) && !isDir) {
            String url = cursor.getString(16);
            String cacheUrl = getThumbCacheKey(url);
            ImageLoaderManager.getInstance().displayImageWithUrlAndDefaults(url, cacheUrl, iconRes, 0, 0, true, holder.thumbnail, null);
        } else {
            ImageLoaderManager.getInstance().displayImageById(iconRes, holder.thumbnail);
        }
    }

    /**
     * Strips the filename from the path and localizes the result together with the filename.
     */
    protected String getName(String fullPath, String filename) {
        final String parentPath = CloudFileUtils.stripPrefix(fullPath, filename);
        return CloudFileUtils.getLocalizedName(parentPath, filename);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindListView(view, cursor);
    }

    @Override
    public ObjectCursor getCursor() {
        return (ObjectCursor) super.getCursor();
    }

    @Override
    public ObjectCursor getItem(int position) {
        return (ObjectCursor) super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The setting is read on every call and defaults to true, which selects the broad variant.
        boolean isFullName = PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true);
        return isFullName ? TYPE_BROAD_LISTVIEW : TYPE_LISTVIEW;
    }

    @Override
    public int getViewTypeCount() {
        // One type each for TYPE_BROAD_LISTVIEW and TYPE_LISTVIEW.
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    protected View inflateView(ViewGroup parent, boolean useBroadView) {
        View view = mInflater.inflate(R.layout.recycle_bin_list_item, parent,
                false);

        RecycleBinItemViewHolder holder = new RecycleBinItemViewHolder();
        holder.itemLayout = (CheckableItemLayout) view.findViewById(R.id.item_root);
        holder.nameText = (TextView) view.findViewById(R.id.cloud_file_name_text);
        // The broad variant allows names up to three lines; the other keeps them to one line.
        if (useBroadView) {
            holder.nameText.setMaxLines(3);
        } else {
            holder.nameText.setSingleLine(true);
        }
        holder.sizeText = (TextView) view.findViewById(R.id.cloud_file_size_text);
        holder.timeText = (TextView) view.findViewById(R.id.cloud_file_time_text);
        holder.thumbnail = (ImageView) view.findViewById(R.id.cloud_file_icon);
        holder.menuButton = (ImageButton) view.findViewById(android.R.id.button1);
        holder.statusText = (TextView) view.findViewById(R.id.recycle_bin_item_status);
        // Whatever listener is set at this moment is captured, and rows inflated earlier keep
        // their old one.
        holder.menuButton.setOnClickListener(mActionListener);
        view.setTag(holder);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v;
        // The view type is taken from the cursor's current position.
        final int position = cursor.getPosition();
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_BROAD_LISTVIEW:
                v = inflateView(parent, true);
                break;
            case TYPE_LISTVIEW:
                v = inflateView(parent, false);
                break;
            default:
                throw new IllegalArgumentException("不支持的视图类型");
        }
        return v;
    };

    @Override
    public void onClickTipsRelativeView(int position) {
        // Enters edit mode on the fragment at the tapped row.
        mCurrentFragment.showEditModeView(position);
    }

    public void setActionListener(View.OnClickListener listener) {
        mActionListener = listener;
    }

}
