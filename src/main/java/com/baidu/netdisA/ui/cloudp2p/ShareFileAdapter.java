/*
 * Binds each cursor row to the item_network_file layout through a ShareFileViewHolder that newView
 * builds once per view and bindView reuses. For each row, bindView sets the title, size, sender
 * line, and either the time or the sharing state. It then shows a thumbnail collage or a single
 * icon, and follows the ListView's current choice mode. In multiple-choice mode the checked state
 * is read from the fragment's selected-items map, keyed by msg_id and reached through a weak
 * reference. The adapter starts without a cursor, so no rows show until one is supplied.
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
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.MultiImageView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Rows of ShareFileFragment: one shared-files message per row (msg_id, server_filename,
 * files_count, size, is_dir, path, thumbnails, name, ctime, status), in any of the fragment's
 * activity styles. In multiple-choice mode the rows follow the fragment's selected msg ids.
 */
class ShareFileAdapter extends CursorAdapter {
    private static final String TAG = "ShareFileAdapter";

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The two my-share styles show the name column without the share_from wording.
     */
    private final int mActivityStyle;
    private final PullWidgetListView mObjectListListView;
    /**
     * A weak reference, so the adapter does not keep the fragment alive.
     */
    private final WeakReference<ShareFileFragment> mFragment;
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    private View.OnClickListener mClicklistener;

    ShareFileAdapter(ShareFileFragment fragment, int activityStyle, PullWidgetListView listView) {
        // Starts with no cursor and with auto-requery off.
        super(fragment.getContext(), null, false);
        mFragment = new WeakReference<ShareFileFragment>(fragment);
        mContext = fragment.getContext();
        mActivityStyle = activityStyle;
        mObjectListListView = listView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The listener of each row's more button; the button's tag is the row's cursor position.
     * Must be set before rows are created.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        mClicklistener = clickListener;
    }

    private boolean isMyShareStyle() {
        return mActivityStyle == ShareFileFragment.ACTIVITY_MYSHAREFILE_SINGLE
                || mActivityStyle == ShareFileFragment.ACTIVITY_MYSHAREFILE_GROUP;
    }

    private void safeAddUrls(ArrayList<String> urls, String url) {
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View itemView = mInflater.inflate(R.layout.item_network_file, parent, false);
        // The holder's views are looked up once here and kept as the view's tag for bindView.
        final ShareFileViewHolder holder = new ShareFileViewHolder((byte) 0);
        holder.itemLayout = (CheckableItemLayout) itemView.findViewById(R.id.layout_item);
        holder.iconView = (ImageView) itemView.findViewById(R.id.imageview_icon);
        holder.thumbnailView = (MultiImageView) itemView.findViewById(R.id.multi_image_thumbnail);
        holder.titleText = (TextView) itemView.findViewById(R.id.textview_name);
        holder.subtitleText = (TextView) itemView.findViewById(R.id.textview_time);
        holder.countText = (TextView) itemView.findViewById(R.id.textview_content);
        holder.timeText = (TextView) itemView.findViewById(R.id.textview_draft);
        holder.moreButton = (ImageButton) itemView.findViewById(android.R.id.button1);
        holder.moreButton.setOnClickListener(mClicklistener);
        itemView.setTag(holder);
        return itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int choiceMode = mObjectListListView.getChoiceMode();
        final ShareFileViewHolder holder = (ShareFileViewHolder) view.getTag();
        // The item layout is null-checked; the other holder views are used without a check.
        if (holder.itemLayout != null) {
            holder.itemLayout.setChoiceMode(choiceMode);
        }
        // The more button is hidden in any choice mode other than CHOICE_MODE_NONE.
        holder.moreButton.setVisibility(choiceMode == AbsListView.CHOICE_MODE_NONE ? View.VISIBLE : View.GONE);
        // The tag is the cursor position, without headers; ShareFileFragmentItemClickListener adds
        // the header count itself.
        holder.moreButton.setTag(cursor.getPosition());

        final int isDir = cursor.getInt(cursor.getColumnIndex("is_dir"));
        // A files_count above 1 marks a message sharing several files; for example, 3 gives the
        // name followed by the multi-objects suffix.
        final boolean isMuti = cursor.getInt(cursor.getColumnIndex("files_count")) > 1;
        String name = cursor.getString(cursor.getColumnIndex("server_filename"));
        // The name without the suffix is kept for the icon and thumbnail checks below.
        final String fileName = name;
        if (isMuti) {
            name = name + mContext.getString(R.string.share_multifiles_objects);
        }
        holder.titleText.setText(name);

        // The size is shown only for a single file that is not a directory.
        if (isMuti || CloudFileContract.isDirectory(isDir)) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
        }
        // The size text is set even when hidden, so a recycled view never keeps an older row's
        // size.
        holder.subtitleText.setText(FileSizeFormatter.formatFileSize(cursor.getLong(cursor.getColumnIndex("size"))));

        final String senderName = cursor.getString(cursor.getColumnIndex("name"));
        // The my-share styles show the name column as is; other styles wrap it in the share_from
        // string.
        holder.countText.setText(isMyShareStyle() ? senderName : mContext.getString(R.string.share_from, senderName));

        final int status = cursor.getInt(cursor.getColumnIndex("status"));
        // Status 0 and 1 show the creation time, which is passed to Date as milliseconds; any
        // other status shows the sharing text.
        if (status == 1 || status == 0) {
            holder.timeText.setText(mDateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("ctime")))));
        } else {
            holder.timeText.setText(R.string.share_status_sharing);
        }

        final String smallThumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_small_url"));
        final String middleThumbnailUrl = cursor.getString(cursor.getColumnIndex("image_prev_url2"));
        // A collage needs several files and a second preview url. A multi-file row without that
        // url falls to the icon branch.
        if (isMuti && !TextUtils.isEmpty(middleThumbnailUrl)) {
            // Collage of up to four thumbnails: small, 2, 3, 4, empty ones skipped.
            final ArrayList<String> thumbUrls = new ArrayList<String>();
            safeAddUrls(thumbUrls, smallThumbnailUrl);
            safeAddUrls(thumbUrls, middleThumbnailUrl);
            safeAddUrls(thumbUrls, cursor.getString(cursor.getColumnIndex("image_prev_url3")));
            safeAddUrls(thumbUrls, cursor.getString(cursor.getColumnIndex("image_prev_url4")));
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.thumbnailView.setImageUrls(thumbUrls);
        } else {
            holder.thumbnailView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            final String path = cursor.getString(cursor.getColumnIndex("path"));
            // The icon is chosen from the unsuffixed name, the directory flag and the path.
            final int icon = CloudFileUtils.getFolderIcon(fileName, CloudFileContract.isDirectory(isDir), path);
            // The icon is set first and stays as the placeholder until a thumbnail loads.
            ImageLoaderManager.getInstance().displayImageById(icon, holder.iconView);
            // Only a single file of a type with thumbnails loads one; multi-file rows keep the
            // plain icon.
            if (!isMuti && FileType.hasThumbnail(fileName)) {
                if (TextUtils.isEmpty(smallThumbnailUrl)) {
                    // With no server thumbnail url, the thumbnail is loaded by the file's path at
                    // list size, with the icon as the default.
                    ImageLoaderManager.getInstance().displayThumbnail(path, icon, 0, 0, true,
                            ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.iconView, null);
                } else {
                    // Both the server url and its converted small form go to the image loader,
                    // with the icon as the default.
                    final String thumbnailUrl = ShareThumbnailUrlUtils.toSmallThumbnail(smallThumbnailUrl);
                    ImageLoaderManager.getInstance().displayImageWithUrlAndDefaults(smallThumbnailUrl, thumbnailUrl,
                            icon, 0, 0, true, holder.iconView, null);
                }
            }
        }

        // Check marks are set only in multiple-choice mode; in other modes the list's check state
        // is left alone.
        if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            setItemCheckStatus(cursor);
        }
    }

    /**
     * Checks the row when its msg_id is among the fragment's selected items. Does nothing once
     * the fragment is gone or its activity is finishing.
     */
    private void setItemCheckStatus(Cursor cursor) {
        final ShareFileFragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        final Map<Long, Long> selectedItems = fragment.getSelectedItems();
        final long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        // A null map counts as nothing selected.
        final boolean isChecked = selectedItems != null && selectedItems.containsKey(msgId);
        // ListView check positions include header rows.
        mObjectListListView.setItemChecked(cursor.getPosition() + mObjectListListView.getHeaderViewsCount(), isChecked);
    }
}
