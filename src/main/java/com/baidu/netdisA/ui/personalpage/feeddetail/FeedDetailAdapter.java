/*
 * Shows one feed entry's detail as a list backed by a single cursor: position 0 is the sharer's
 * header, the last row is a footer with two counters, and every row between is a file.
 * getItemViewType picks the row kind from the position and, for file rows, from the stored
 * "setting_full_filename" flag. newView inflates the matching layout and caches its widgets in a
 * holder set as the view's tag, and bindView reads that tag back to fill the widgets from fixed
 * cursor column indexes. doDownload and getDownloadFileInfo both read the file at cursor position
 * 1, so they need a cursor already in place.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.personalpage.widget.NetdiskFollowView;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * feed流详情列表Adapter
 * 
 */
public class FeedDetailAdapter extends CursorAdapter {

    /**
     * Row view types returned by getItemViewType; each value must stay below FEED_DETAIL_TYPECOUNT
     * because the list uses them as indexes into its recycled-view pools.
     */
    private static final int FEED_DETAIL_TYPE_UER = 0;

    private static final int FEED_DETAIL_TYPE_FILE = 1;

    private static final int FEED_DETAIL_TYPE_FOOTER = 2;

    private static final int FEED_DETAIL_TYPE_FILE_FULLNAME = 3;

    private LayoutInflater mInflater;

    /**
     * Must match the four distinct row types, so a recycled view is only handed back to a row of
     * the same type.
     */
    private static final int FEED_DETAIL_TYPECOUNT = 4;

    private final String TAG = "FeedDetailAdapter";

    /**
     * User key handed to the follow button in the header row; set once in the constructor.
     */
    String mUK;

    boolean isInit = false;
    private boolean isShowShortText = true;

    public FeedDetailAdapter(Context context, String uk) {
        // Starts with no cursor and no auto-requery, so rows appear only after a cursor is swapped
        // or changed in.
        super(context, null, false);
        mUK = uk;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reads the name from column 3, the directory flag from column 5, the size from column 7, the
     * thumbnail URI from column 8 and the time from column 14. A directory hides the size view and
     * sets it to an empty string; a file shows the formatted size.
     */
    private void fillFile(FeedDetailViewHolder holder, Cursor cursor) {
        String fileName = cursor.getString(3);
        long time = cursor.getLong(14);
        String content;
        boolean isDir = CloudFileContract.isDirectory(cursor
                .getInt(5));
        String uri = cursor.getString(8);
        if (isDir) {
            holder.contentText.setVisibility(View.GONE);
            content = "";
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            long size = cursor.getLong(7);
            content = FileSizeFormatter.formatFileSize(size);
        }
        holder.nameText.setText(fileName);
        holder.contentText.setText(content);
        // Column 14 holds milliseconds, as feed_time does (the feed cards read it so too).
        holder.likeText.setText(new SimpleDateFormat("yyyy-MM-dd  HH:mm",
                Locale.getDefault()).format(new Date(time)));
        // The icon comes from the name's type; video then overrides it with the video list icon,
        // and image and video rows also load the column 8 URI into the same view, replacing the
        // icon once the image arrives.
        final FileType type = FileType.fromName(fileName, isDir);
        holder.avatarImage.setImageResource(type.iconResId);
        if (type == FileType.VIDEO) {
            holder.avatarImage.setImageResource(R.drawable.icon_list_videofile);
        }
        // 显示图片缩略图
        if (type == FileType.IMAGE || type == FileType.VIDEO) {
            ImageLoader.getInstance().displayImage(uri, holder.avatarImage);
        }
    }

    /**
     * 设置Header区域
     * 
     * @param holder 实例
     * @param cursor 游标
     */
    private void fillHeader(FeedDetailViewHolder holder, Cursor cursor) {
        // The name comes from column 10 and the avatar URI from column 9; an empty URI leaves
        // whatever image the view already shows.
        holder.nameText.setText(cursor
                .getString(10));
        // 显示头像
        final String uri = cursor.getString(9);
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.getInstance().displayImage(uri, holder.avatarImage);
        }
        holder.followView.setUserKey(mUK);
        // Column 18 is the share comment: when present it is wrapped in bold opening and closing
        // quotes through HTML, otherwise the view is hidden so a reused header does not keep an
        // older comment.
        final String content = cursor.getString(18);
        if (TextUtils.isEmpty(content)) {
            holder.commentText.setVisibility(View.GONE);
        } else {
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.setText(Html.fromHtml("<b>“</b>" + content + "<b>”</b>"));
        }
        // The time line is the smart-formatted time from column 21 followed by the
        // feed_update_count string filled with the count in column 15.
        long time = cursor.getLong(21);
        String shareTime = DateFormatter.formatSmartTime(time);
        holder.timeText.setText(shareTime+ " "
                +NetDiskApplication.getAppContext().getString(R.string.feed_update_count
                ,String.valueOf(cursor.getInt(15))));

    }

    /**
     * 寻找Header区域控件
     * 
     * @param view 视图
     * @param holder 实例
     */
    private void initHeader(View view, FeedDetailViewHolder holder, boolean isHeader) {
        // Only the header widgets are found here; contentText and likeText stay null, so fillFile
        // must never run on a header view.
        holder.nameText = (TextView) view.findViewById(R.id.personal_name);
        holder.avatarImage = (ImageView) view
                .findViewById(R.id.personal_headimage);
        holder.timeText = (TextView) view.findViewById(R.id.personal_time);
        holder.commentText = (TextView) view
                .findViewById(R.id.personal_comment);
        holder.followView = (NetdiskFollowView) view.findViewById(R.id.follow_button);
    }

    /**
     * 监听(头像)按钮点击事件
     * 
     * @param context 上下文
     * @param holder 实例
     */
    private void initItemListenerButtonUser(Context context, FeedDetailViewHolder holder) {
        // Avatar clicks go to FeedDetailUserClickListener, which receives this adapter and the
        // context.
        holder.avatarImage.setOnClickListener(new FeedDetailUserClickListener(this, context));
    }

    /**
     * 寻找View Holder中需要由代码设置的控件
     * 
     * @param view 视图
     * @param holder 实例
     */
    private void initViewHolder(View view, FeedDetailViewHolder holder) {
        // Shared by both file layouts, which therefore must both contain these four ids;
        // header-only fields such as followView stay null.
        holder.nameText = (TextView) view.findViewById(R.id.personal_name);
        holder.avatarImage = (ImageView) view
                .findViewById(R.id.personal_headimage);
        holder.contentText = (TextView) view
                .findViewById(R.id.personal_content);
        holder.likeText = (TextView) view
                .findViewById(R.id.personal_like);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is the tag set in newView; the list hands back only views created for the
        // same type, so the fields used by each branch are the ones newView filled.
        FeedDetailViewHolder holder = (FeedDetailViewHolder) view.getTag();
        switch (getItemViewType(cursor.getPosition())) {
        case FEED_DETAIL_TYPE_UER:
            fillHeader(holder, cursor);
            break;
        case FEED_DETAIL_TYPE_FILE:
        case FEED_DETAIL_TYPE_FILE_FULLNAME:
            fillFile(holder, cursor);
            break;
        case FEED_DETAIL_TYPE_FOOTER:
            // The footer shows the count in column 13 on the share text and the count in column 12
            // on the more text.
            holder.shareText.setText(String.valueOf(cursor.getInt(13)));
            holder.moreText.setText(String.valueOf(cursor.getInt(12)));
            break;
        default:
            break;
        }
    }

    /**
     * Position 1 is the first row after the header. A download starts only when that row exists,
     * is not a directory and has a non-empty dlink in column 2; the method then returns true,
     * otherwise false. It moves the adapter's cursor, leaving it at position 1 when that row
     * exists.
     */
    public boolean doDownload(final int taskType) {
        boolean result = false;
        if (mCursor.moveToPosition(1)
                && !CloudFileContract.isDirectory(mCursor.getInt(5))) {
            String fileName = mCursor.getString(3);
            String dlink = mCursor.getString(2);
            if (!TextUtils.isEmpty(dlink)) {
                CloudFile cloudFile = new CloudFile();

                String shareId = mCursor.getString(16);
                String albumId = mCursor.getString(19);
                String fsId = mCursor.getString(4);

                String uk = mCursor.getString(17);
                String fullPath = mCursor.getString(6);
                long fileSize = mCursor.getLong(7);

                // Column 4 must hold a numeric id, or Long.parseLong throws NumberFormatException.
                cloudFile.id = Long.parseLong(fsId);
                cloudFile.dlink = dlink;
                cloudFile.filename = fileName;
                cloudFile.size = fileSize;
                cloudFile.path = fullPath;

                // Both generators get the same user key, share id, album id and taskType, so the
                // file info and the task describe the same share.
                DownloadFileInfoGenerator fileInfoGenerator = new DownloadFileInfoGenerator(
                        mContext, uk, shareId, albumId, 0L, taskType,
                        1);
                CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(uk,
                        shareId, albumId, taskType);
                String bduss = AccountUtils.getInstance().getBduss();
                String ucid = AccountUtils.getInstance().getUid();
                DownloadProcessorFactory processorFactory = new DownloadProcessorFactory(
                        fileInfoGenerator, taskGenerator,
                        new FeedDetailAdapterTransferListener(this, bduss),
                        new FlowAlertAddTaskListener());

                // A new task manager is built on each call from the current account's bduss and
                // uid.
                DownloadTaskManager taskManager = new DownloadTaskManager(bduss, ucid);
                // The receiver posts results through a Handler bound to the calling thread's
                // Looper, so this must run on a thread that has one, such as the UI thread;
                // success shows the save-started toast and failure shows nothing.
                taskManager.startDownload(cloudFile, processorFactory,
                        new TaskResultReceiver(this, new Handler()) {
                            @Override
                            public void onSuccess() {
                                ToastHelper
                                .showLongToast(R.string.feed_save_started);
                            }

                            @Override
                            public void onFailed() {
                            }
                        }, 0);
                result = true;
            }
        }
        return result;
    }

    /**
     *  获取单个文件下载所需要的fileInfo
     * 
     * @return  单个文件下载所需要的fileInfo
     */
    public FeedDetailItemData getDownloadFileInfo() {
        // Uses the same row checks and columns as doDownload but only packs them into a
        // FeedDetailItemData; returns null when position 1 is missing, is a directory or has an
        // empty dlink.
        FeedDetailItemData feedDetailItemData = null;
        if (mCursor.moveToPosition(1)
                && !CloudFileContract.isDirectory(mCursor.getInt(5))) {

            String fileName = mCursor.getString(3);
            String dlink = mCursor.getString(2);
            if (!TextUtils.isEmpty(dlink)) {

                final String shareId = mCursor.getString(16);
                final String albumId = mCursor.getString(19);
                final String fsId = mCursor.getString(4);
                final String uk = mCursor.getString(17);
                final String fullPath = mCursor.getString(6);
                final long fileSize = mCursor.getLong(7);
                feedDetailItemData = new FeedDetailItemData(this, fileName, dlink,
                        shareId, uk, fullPath, fileSize, albumId, fsId);
            }
        }
        return feedDetailItemData;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem moves the cursor to position, so isLast tests that row. Position 0 is checked
        // first, so a cursor with only one row yields a header, not a footer.
        Cursor cursor = (Cursor) getItem(position);
        if (position == 0) {
            return FEED_DETAIL_TYPE_UER;
        } else if (cursor.isLast()) {
            return FEED_DETAIL_TYPE_FOOTER;
        } else if (PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true)) {
            return FEED_DETAIL_TYPE_FILE_FULLNAME;
        }
        return FEED_DETAIL_TYPE_FILE;
    }

    @Override
    public int getViewTypeCount() {

        return FEED_DETAIL_TYPECOUNT;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = null;
        FeedDetailViewHolder holder = new FeedDetailViewHolder(this, (byte) 0);
        switch (getItemViewType(cursor.getPosition())) {
        case FEED_DETAIL_TYPE_UER:
            // Inflated without a parent, so the root layout parameters in the XML are not applied.
            view = mInflater.inflate(R.layout.feed_detail_item_4, null);
            initHeader(view, holder, true);
            initItemListenerButtonUser(context, holder);
            break;
        case FEED_DETAIL_TYPE_FILE_FULLNAME:
            view = mInflater.inflate(R.layout.feed_detail_item_2, null);
            initViewHolder(view, holder);
            break;
        case FEED_DETAIL_TYPE_FILE:
            view = mInflater.inflate(R.layout.feed_detail_item, null);
            initViewHolder(view, holder);
            break;
        case FEED_DETAIL_TYPE_FOOTER:
            view = mInflater.inflate(R.layout.feed_detail_item_3, null);
            // The footer holder only needs the two counter views that bindView fills.
            holder.shareText = (TextView) view
                    .findViewById(R.id.personal_share);
            holder.moreText = (TextView) view
                    .findViewById(R.id.personal_more);
            break;
        default:
            break;

        }
        // getItemViewType returns only the four handled types, so a view is always created and
        // tagged here.
        if (view != null) {
            view.setTag(holder);
        }
        return view;
    }

}
