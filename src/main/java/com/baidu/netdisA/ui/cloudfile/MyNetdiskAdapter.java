/*
 * Binds cloud-file rows from a cursor into checkable list rows. newView picks one of two layouts
 * from the view type, inflateView caches the row's child views in an ItemViewHolder and attaches
 * the action listener, and bindView fills that holder from cursor columns read by fixed index.
 * When the guide flag is set, the first bind of the row at cursor position 0 shows a share-guide
 * popup once, and clicks on the popup's tips are passed back to the owning fragment.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.PullWidgetListView;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyNetdiskAdapter extends CursorAdapter implements ShareGuidePopMenu.ShareGuideTipsClickListener {

    private static final String TAG = "MyNetdiskAdapter";
    /**
     * Set by setFromGudieView and cleared in bindView right after the popup is shown, so the guide
     * appears at most once for each time the flag is set.
     */
    private  boolean mNeedShowGuide = false;

    // Constant
    private static final int TYPE_BROAD_LISTVIEW    = 0;
    private static final int TYPE_LISTVIEW          = 1;

    protected final LayoutInflater mInflater;
    protected View.OnClickListener mActionListener;

    protected final PullWidgetListView mListView;

    /**
     * The pattern has two spaces between the date and the time.
     */
    @SuppressLint("SimpleDateFormat")
    protected final SimpleDateFormat sDateFormat =
        new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    private BaseNetdiskFragment mCurrentFragment;


    /**
     * 创建网盘文件列表适配器
     *
     * @param currentFragment
     * @param listView
     */
    public MyNetdiskAdapter(BaseNetdiskFragment currentFragment, PullWidgetListView listView) {
        // Starts with no cursor and with auto-requery off, so the adapter reports zero rows until
        // a cursor is set.
        super(currentFragment.getActivity(), null, false);
        mCurrentFragment = currentFragment;
        mListView = listView;
        mInflater = (LayoutInflater) mCurrentFragment.getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    /** {@inheritDoc} */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindListView(view, cursor);
        if(mNeedShowGuide){
            // Only the row at cursor position 0 anchors the popup, on that row's action button;
            // clearing the flag stops later rebinds of that row from opening it again.
            if(cursor.getPosition() == 0){
                ShareGuidePopMenu shareGuidePopMenu = new ShareGuidePopMenu(context,R.drawable.icon_cloudfile_share_guide);
                View anchor = view.findViewById(android.R.id.button1);
                shareGuidePopMenu.setTipsClickListener(this);
                shareGuidePopMenu.showScreenRight(anchor);
                mNeedShowGuide = false;
            }
        }
    }

    protected void bindListView(View view, Cursor cursor) {
        final int choice = mListView.getChoiceMode();
        CheckableItemLayout checkableLayout = (CheckableItemLayout) view;
        checkableLayout.setChoiceMode(choice);
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        // Logged on every bind outside multi-choice mode, so recycled and rebound rows are counted
        // again.
        if(ListView.CHOICE_MODE_MULTIPLE != choice && (mCurrentFragment.getActivity() instanceof MyNetdiskActivity)){
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_file_list_item");
        }

        // 打开菜单按钮
        if (ListView.CHOICE_MODE_MULTIPLE == choice) {
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionButton.setVisibility(View.VISIBLE);
        }
        // The position is stored as the button's tag because one shared listener serves every
        // row's button and needs to know which row was clicked.
        holder.actionButton.setTag(Integer.valueOf(cursor.getPosition()));

        // 移除
        final int state = cursor.getInt(2);
        final boolean folder = CloudFileContract.isDirectory(cursor
            .getInt(3));
        // A row in state one shows the deleted background and message, and its size and date are
        // not shown.
        if (CloudFileDbHelper.isStateOne(state)) {
            holder.checkableLayout.setBackgroundResource(R.drawable.bg_cloundfile_deleted);
            holder.subtitleView.setText("");
            holder.detailView.setText(R.string.following_file_deleted);
        } else {
            holder.checkableLayout.setBackgroundResource(R.drawable.bg_select_checkable_1);
            String subtitle;
            if (folder) {
                holder.subtitleView.setVisibility(View.GONE);
                subtitle = "";
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                subtitle = FileSizeFormatter
                    .formatFileSize(cursor.getLong(4));
            }
            holder.subtitleView.setText(subtitle);

            long mtime = cursor.getLong(6);
            if (mtime > 0) {
                // The stored time is in seconds and Date takes milliseconds, so a value of 1500
                // becomes 1500000. A value of zero or less clears the text.
                holder.detailView.setText(sDateFormat.format(new Date(mtime * 1000)));
            } else {
                holder.detailView.setText(null);
            }
        }

        final String category = cursor.getString(11);
        final String path = cursor.getString(9);
        // The stripped path is used both to build the displayed name and as the key for the
        // thumbnail load.
        final String base = CloudFileUtils.stripPrefix(path, category);
        final String name = getName(base, category);

        setTileText(name, holder.titleView);
        final int icon = CloudFileUtils.getFolderIcon(category, folder, base);
        // Only non-folder images load a thumbnail, with the category icon as the fallback; every
        // other row shows the static icon by resource id.
        if (FileType.isImage(category) && !folder) {
            ImageLoaderManager.getInstance().displayThumbnail(base, icon, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.iconView, null);
        } else {
            ImageLoaderManager.getInstance().displayImageById(icon, holder.iconView);
        }

    }

    protected String getName(String srcName, String category) {
        String name = CloudFileUtils.stripPrefix(srcName, category);
        name = CloudFileUtils.getLocalizedName(name, category);
        return name;
    }

    /**
     * Hook that lets subclasses change how the title is set.
     */
    protected void setTileText(String name, TextView v){
        v.setText(name);
    }

    /** {@inheritDoc} */
    @Override
    public ObjectCursor getCursor() {
        // The cast assumes that any cursor set on this adapter is an ObjectCursor.
        return (ObjectCursor) super.getCursor();
    }

    /** {@inheritDoc} */
    @Override
    public ObjectCursor getItem(int position) {
        return (ObjectCursor) super.getItem(position);
    }

    /** {@inheritDoc} */
    @Override
    public int getItemViewType(int location) {
        final int type;
        // The setting is read on every call and defaults to true, which gives the broad layout.
        // Because the type comes from this setting, every row has the same type at any one moment.
        final boolean fullFilename = PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true);
        if (fullFilename) {
            type = TYPE_BROAD_LISTVIEW;
        } else {
            type = TYPE_LISTVIEW;
        }

        return type;
    }

    /** {@inheritDoc} */
    @Override
    public int getViewTypeCount() {
        // This must cover both type constants, 0 and 1, so the list can recycle views of each type
        // separately.
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    protected View inflateView(ViewGroup parent, boolean picture) {
        final int resId;
        // The broad type (picture true) uses list_item3, and the other type uses list_item4.
        if (picture) {
            resId = R.layout.list_item3;
        } else {
            resId = R.layout.list_item4;
        }

        final View view = mInflater.inflate(resId, parent, false);
        final ItemViewHolder holder = new ItemViewHolder();
        holder.checkableLayout = (CheckableItemLayout) view.findViewById(R.id.layout_checkable);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        holder.detailView = (TextView) view.findViewById(R.id.subtitle2);
        holder.iconView = (ImageView) view.findViewById(R.id.icon);
        holder.actionButton = (ImageButton) view.findViewById(android.R.id.button1);

        // The listener is read when the view is inflated, so setActionListener only affects rows
        // inflated after it is called.
        holder.actionButton.setOnClickListener(mActionListener);
        view.setTag(holder);

        return view;
    }


    public void setFromGudieView(boolean mIsFromGuide) {
        this.mNeedShowGuide = mIsFromGuide;
    }

    /** {@inheritDoc} */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final int type = getItemViewType(cursor.getPosition());
        final View view;
        switch (type) {
            case TYPE_BROAD_LISTVIEW:
                view = inflateView(parent, true);
                break;

            case TYPE_LISTVIEW:
                view = inflateView(parent, false);
                break;

            default:
                // In this class getItemViewType returns only 0 or 1, so this can only be reached
                // if a subclass returns some other type.
                throw new IllegalArgumentException("不支持的视图类型");
        }
        return view;
    }


    /**
     * 文件操作按钮设置监听
     * @param listener
     */
    public void setActionListener(View.OnClickListener listener) {
        mActionListener = listener;
    }

    @Override
    public void onClickTipsRelativeView(int tipsResId) {
        // Passes the clicked tip's resource id to the fragment, which switches to edit mode.
        mCurrentFragment.showEditModeView(tipsResId);
    }
}
