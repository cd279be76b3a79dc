/*
 * Binds a mixed cursor of tag rows and shared-message rows to item_network_file views, each with a
 * "more" button and optional multiple selection. The is_tag column picks the layout. A tag row
 * shows its name and creation time. A message row shows its file name, size, sender and status,
 * plus a file icon, a single thumbnail or a strip of up to four preview images. Ids passed to
 * addDeletingTags are shown as deleting until removeDeleteCompletedTags takes them out, and each
 * call redraws the list. In multiple-choice mode, each bind sets the list's checked state from the
 * owning fragment's selected tag and message maps.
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
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;
import com.baidu.netdisA.ui.widget.MultiImageView;
import com.baidu.netdisA.ui.widget.PullWidgetListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * 全部共享列表的Adapter
 */
public class ShareTagListAdapter extends CursorAdapter {

    private static final String TAG = "ShareTagListAdapter";

    private final Context mContext;
    private final LayoutInflater mInflater;
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat mDateFormat;
    private final PullWidgetListView mObjectListListView;
    /**
     * Held weakly, and checked for null and for a live activity before its selection maps are
     * read.
     */
    private final WeakReference<BaseFragment> mFragment;

    /**
     * Tag ids and message ids are kept apart because tag rows are matched against the first set
     * and message rows against the second. The same number can therefore mark one kind of row
     * without affecting the other.
     */
    private final Set<Long> mDeletingTags = new HashSet<Long>();
    private final Set<Long> mDeletingMsgs = new HashSet<Long>();
    /**
     * Attached in newView, so it only reaches rows inflated after setOnClickListener is called.
     */
    private View.OnClickListener mClicklistener;
    /**
     * When false, the more button is hidden on every row, whatever the choice mode.
     */
    private boolean mCanSelect = true;

    // 全名
    private boolean mShowFullFileName = false;

    public ShareTagListAdapter(final BaseFragment fragment, final PullWidgetListView listView, boolean canSelect) {
        super(fragment.getContext(), null, false);
        mFragment = new WeakReference<BaseFragment>(fragment);
        mContext = fragment.getContext();
        mObjectListListView = listView;
        mCanSelect = canSelect;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here, with a default of true. newView uses it to allow three lines or a single
        // line for the name, so a later change to the setting does not reach this adapter.
        mShowFullFileName = PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    }

    private void safeAddUrls(ArrayList<String> mThumbUrls, String url) {
        // Skips null and empty URLs, so the preview list holds only non-empty entries.
        if (!TextUtils.isEmpty(url)) {
            mThumbUrls.add(url);
        }
    }

    private void setItemCheckStatus(final Cursor cursor, long id, boolean isTag, int choiceMode) {
        boolean isChecked = false;
        // The cast requires the owning fragment to be an AllShareFileListFragment whenever the
        // list is in multiple-choice mode.
        final AllShareFileListFragment fragment = (AllShareFileListFragment) mFragment.get();
        // Does nothing when the fragment has been collected or its activity is gone or finishing,
        // so the row keeps whatever checked state the list already has.
        if (!(fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing())) {
            if (isTag) {
                Map<Long, String> tagIdNameMap = fragment.getSelectedTags();
                isChecked = tagIdNameMap != null && tagIdNameMap.containsKey(id);
            } else {
                Map<Long, Long> selectedMsgIdServerIdMap = fragment.getSelectedMsgs();
                isChecked = selectedMsgIdServerIdMap != null && selectedMsgIdServerIdMap.containsKey(id);
            }
            if (isChecked) {
                // The list counts header views in its positions; for example, with one header,
                // cursor row 0 is list position 1.
                mObjectListListView.setItemChecked(cursor.getPosition() + mObjectListListView.getHeaderViewsCount(), true);
            } else {
                mObjectListListView.setItemChecked(cursor.getPosition() + mObjectListListView.getHeaderViewsCount(), false);
            }
        }
    }

    /**
     * 添加正在删除的tags
     *
     * @param tagsIderror tag Id
     * @param msgIds      消息Id
     */
    public void addDeletingTags(long[] tagsIderror, long[] msgIds) {

        boolean hasData = false;
        // Null or empty arrays are skipped, and ids already present are stored once. The list is
        // redrawn only when at least one array had entries.
        if (tagsIderror != null && tagsIderror.length > 0) {
            for (int i = 0; i < tagsIderror.length; i++) {
                mDeletingTags.add(tagsIderror[i]);
            }
            hasData = true;
        }
        if (msgIds != null && msgIds.length > 0) {
            for (int i = 0; i < msgIds.length; i++) {
                mDeletingMsgs.add(msgIds[i]);
            }
            hasData = true;
        }
        if (hasData) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        int choiceMode = mObjectListListView.getChoiceMode();
        ((CheckableItemLayout) view).setChoiceMode(choiceMode);
        FileItemViewHolder holder = (FileItemViewHolder) view.getTag();
        // The more button shows only when selection is allowed and the list is not in a choice
        // mode, so it hides as soon as multiple selection starts.
        if (mCanSelect) {
            if (choiceMode == AbsListView.CHOICE_MODE_NONE) {
                holder.moreButton.setVisibility(View.VISIBLE);
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        // The row's cursor position is stored on the button so the shared click listener can tell
        // which row was tapped.
        holder.moreButton.setTag(cursor.getPosition());

        boolean isTag = cursor.getInt(cursor.getColumnIndex("is_tag")) == 1;
        // Both kinds of row use the same id column; isTag decides which deleting set it is checked
        // against.
        final Long tag_msg_id = cursor.getLong(cursor.getColumnIndex("tag_msg_id"));

        if (isTag) {
            // Each branch sets the visibility of both image views and of the time view, because a
            // recycled row may still show the other layout.
            holder.avatarsView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageById(R.drawable.tag_thumbnail, holder.iconView);
            String tagName = cursor.getString(cursor.getColumnIndex("tag_name"));
            holder.nameView.setText(tagName);
            holder.timeView.setVisibility(View.GONE);
            holder.contentView.setText(R.string.tag_text);
            if (mDeletingTags.contains(tag_msg_id)) {
                holder.draftView.setText(R.string.deleting_text);
            } else {
                final long ctime = cursor.getLong(cursor.getColumnIndex("tag_msg_ctime"));
                // ctime is treated as milliseconds since the epoch and printed with mDateFormat.
                holder.draftView.setText(mDateFormat.format(new Date(ctime)));
            }
        } else {
            int isDir = cursor.getInt(cursor.getColumnIndex("is_dir"));
            // A message with more than one item becomes a multi-file row, and its name gets the
            // share_multifiles_objects suffix.
            boolean isMuti = cursor.getInt(cursor.getColumnIndex("tag_msg_count")) > 1;
            String name = cursor.getString(cursor.getColumnIndex("server_filename"));
            if (isMuti) {
                name = name + mContext.getString(R.string.share_multifiles_objects);
            }
            holder.nameView.setText(name);
            // timeView shows the file size here. It is hidden for multi-file and directory rows,
            // though its text is still set.
            if (isMuti || CloudFileContract.isDirectory(isDir)) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
            }
            long fileSize = cursor.getLong(cursor.getColumnIndex("size"));
            holder.timeView.setText(FileSizeFormatter.formatFileSize(fileSize));
            final String senderName = cursor.getString(cursor.getColumnIndex("name"));
            holder.contentView.setText(mContext.getString(R.string.share_from, senderName));
            final long ctime = cursor.getLong(cursor.getColumnIndex("tag_msg_ctime"));
            final int status = cursor.getInt(cursor.getColumnIndex("status"));
            if (mDeletingMsgs.contains(tag_msg_id)) {
                holder.draftView.setText(R.string.deleting_text);
            } else if (status == 1 || status == 0) {
                holder.draftView.setText(mDateFormat.format(new Date(ctime)));
            } else {
                holder.draftView.setText(R.string.share_status_sharing);
            }
            if (isMuti) {
                String middleThumbnailUrl = cursor.getString(cursor.getColumnIndex("image_prev_url2"));
                // Previews are used only when image_prev_url2 is present. The list then holds up
                // to four URLs in the order small, 2, 3, 4, with empty ones left out; for example,
                // an empty small URL gives three entries.
                if (!TextUtils.isEmpty(middleThumbnailUrl)) {
                    final ArrayList<String> mThumbUrls = new ArrayList<String>();
                    final String smallThumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_small_url"));
                    safeAddUrls(mThumbUrls, smallThumbnailUrl);
                    safeAddUrls(mThumbUrls, middleThumbnailUrl);
                    final String largeThumbnailUrl = cursor.getString(cursor.getColumnIndex("image_prev_url3"));
                    safeAddUrls(mThumbUrls, largeThumbnailUrl);
                    final String originalUrl = cursor.getString(cursor.getColumnIndex("image_prev_url4"));
                    safeAddUrls(mThumbUrls, originalUrl);
                    holder.avatarsView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                    holder.avatarsView.setImageUrls(mThumbUrls);
                } else {
                    holder.avatarsView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImageById(R.drawable.tag_thumbnail, holder.iconView);
                }
            } else {
                holder.avatarsView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                final String path = cursor.getString(cursor.getColumnIndex("path"));
                // The folder icon is shown first and also serves as the default for any thumbnail
                // load below.
                final int icon = CloudFileUtils.getFolderIcon(name, CloudFileContract.isDirectory(isDir), path);
                ImageLoaderManager.getInstance().displayImageById(icon, holder.iconView);

                if (FileType.hasThumbnail(name)) {
                    final String smallThumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_small_url"));
                    if (TextUtils.isEmpty(smallThumbnailUrl)) {
                        // With no stored thumbnail URL, the thumbnail is requested by the file's
                        // path at list thumbnail size.
                        ImageLoaderManager.getInstance().displayThumbnail(path, icon, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.iconView, null);
                    } else {
                        final String thumbnailUrl = ShareThumbnailUrlUtils.toSmallThumbnail(smallThumbnailUrl);
                        // Passes both the stored URL and its
                        // ShareThumbnailUrlUtils.toSmallThumbnail form, with the icon as the
                        // default image.
                        ImageLoaderManager.getInstance().displayImageWithUrlAndDefaults(smallThumbnailUrl, thumbnailUrl, icon, 0, 0, true, holder.iconView, null);
                    }
                } else {
                    ImageLoaderManager.getInstance().displayImageById(icon, holder.iconView);
                }
            }
        }
        // 多选设置选中状态
        if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            // Only in multiple-choice mode is each bound row's checked state in the list set from
            // the fragment's selection maps.
            setItemCheckStatus(cursor, tag_msg_id, isTag, choiceMode);
        }
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View itemView = mInflater.inflate(R.layout.item_network_file, parent, false);
        final FileItemViewHolder holder = new FileItemViewHolder();
        holder.itemLayout = (CheckableItemLayout) itemView.findViewById(R.id.layout_item);
        holder.iconView = (ImageView) itemView.findViewById(R.id.imageview_icon);
        holder.avatarsView = (MultiImageView) itemView.findViewById(R.id.multi_image_thumbnail);
        holder.nameView = (TextView) itemView.findViewById(R.id.textview_name);
        // Full names wrap to at most three lines; otherwise the name is kept on one line.
        if (mShowFullFileName) {
            holder.nameView.setMaxLines(3);
        } else {
            holder.nameView.setSingleLine(true);
        }
        holder.timeView = (TextView) itemView.findViewById(R.id.textview_time);
        holder.contentView = (TextView) itemView.findViewById(R.id.textview_content);
        holder.draftView = (TextView) itemView.findViewById(R.id.textview_draft);
        holder.moreButton = (ImageButton) itemView.findViewById(android.R.id.button1);
        holder.moreButton.setOnClickListener(mClicklistener);
        itemView.setTag(holder);
        return itemView;
    }

    /**
     * 删除已经删除完成的tags
     *
     * @param tagsIderror tag Id
     * @param msgIds      消息Id
     */
    public void removeDeleteCompletedTags(long[] tagsIderror, long[] msgIds) {

        boolean hasData = false;
        // Ids that are not present are ignored. As in addDeletingTags, only a call with at least
        // one non-empty array redraws the list.
        if (tagsIderror != null && tagsIderror.length > 0) {
            for (int i = 0; i < tagsIderror.length; i++) {
                mDeletingTags.remove(tagsIderror[i]);
            }
            hasData = true;
        }
        if (msgIds != null && msgIds.length > 0) {
            for (int i = 0; i < msgIds.length; i++) {
                mDeletingMsgs.remove(msgIds[i]);
            }
            hasData = true;
        }
        if (hasData) {
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClicklistener = clickListener;
    }
}
