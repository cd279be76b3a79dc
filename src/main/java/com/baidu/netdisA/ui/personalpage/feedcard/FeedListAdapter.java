/*
 * Flattens a list of feeds into a cursor and binds each cursor row into a feed list item showing
 * the sharer, title, description, time, counters, album details and a file card. convert and
 * makeCursor write one MatrixCursor row per feed file, and the result goes through
 * FeedCursorCreator before it becomes the adapter's cursor. getItemViewType picks one of five card
 * kinds per row from the category and a file or update count. newView inflates the row and sends
 * every button click to the fragment, and bindView fills the row and rebuilds its card.
 * getItemViewType reads the adapter's own cursor and moves it to the queried position, so the bind
 * path asks for the cursor's current position to keep it on the same row.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.base.utils.FileTypeMapper;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationInfo;
import com.baidu.netdisA.share.personalpage.io.model.Feed;
import com.baidu.netdisA.share.personalpage.io.model.FeedFile;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract.FeedlistQuery;
import com.baidu.netdisA.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from a cursor with FeedlistQuery.projection columns, read back by column name; newView
 * and bindView share views through a FeedCardViewHolder stored as the row view's tag.
 */
public class FeedListAdapter extends CursorAdapter {

    private static final String TAG = "FeedListAdapter";

    private final LayoutInflater mInflater;

    /**
     * Receives every share, download, record and portrait click, so the fragment passed in must
     * implement View.OnClickListener or newView fails on the cast.
     */
    private final BaseFragment feedListFragment;

    /**
     * Fetched once from the fragment's "cloud_unzip" service and handed only to ListFileCard
     * instances.
     */
    private final CloudUnzipManager mCloudUnzipManager;

    public FeedListAdapter(BaseFragment feedListFragment, Context context) {
        // Starts with no cursor and auto-requery off; rows appear only after a cursor is set, as
        // the list constructor does.
        super(context, null, false);
        this.feedListFragment = feedListFragment;
        mCloudUnzipManager = (CloudUnzipManager) feedListFragment
                .getService("cloud_unzip");
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the adapter and fills it at once from an in-memory feed list.
     */
    public FeedListAdapter(BaseFragment feedListFragment, Context context, List<Feed> feedList) {
        this(feedListFragment, context);
        changeCursor(convert(feedList));
    }

    /**
     * Replaces the card the holder got in newView with a fresh one of the kind this row resolves
     * to, fills it from the current row and adds it to the card container. Kinds 0 to 4 map to
     * list, single, multi, three and nine file cards, and any other value falls back to the single
     * card.
     */
    private void addCardViewItem(Context context, Cursor cursor,
            FeedCardViewHolder holder, int fileCount, int fileCategory) {
        // Asks for the cursor's current position, so the reposition inside getItemViewType leaves
        // the cursor on the row being bound.
        switch (getItemViewType(cursor.getPosition())) {
            case 0:
                holder.listFileCard = new ListFileCard(context, mCloudUnzipManager);
                holder.listFileCard.clearData();
                holder.listFileCard.setData(fileCount, fileCategory, cursor);
                holder.cardContainer.addView(holder.listFileCard);
                break;
            case 1:
                holder.singleFeedCard = new SingleFeedCard(context);
                holder.singleFeedCard.clearData();
                holder.singleFeedCard.setData(fileCount, fileCategory, cursor);
                holder.cardContainer.addView(holder.singleFeedCard);
                break;
            case 2:
                holder.multiFileCard = new MultiFileCard(context);
                holder.multiFileCard.clearData();
                holder.multiFileCard.setData(fileCount, fileCategory, cursor);
                holder.cardContainer.addView(holder.multiFileCard);
                break;
            case 3:
                holder.threeFileCard = new ThreeFileCard(context);
                holder.threeFileCard.clearData();
                holder.threeFileCard.setData(fileCount, fileCategory, cursor);
                holder.cardContainer.addView(holder.threeFileCard);
                break;
            case 4:
                holder.nineFileCard = new NineFileCard(context);
                holder.nineFileCard.clearData();
                holder.nineFileCard.setData(fileCount, fileCategory, cursor);
                holder.cardContainer.addView(holder.nineFileCard);
                break;
            default:
                holder.singleFeedCard = new SingleFeedCard(context);
                holder.singleFeedCard.clearData();
                holder.singleFeedCard.setData(fileCount, fileCategory, cursor);
                holder.cardContainer.addView(holder.singleFeedCard);
                break;
        }
    }

    /**
     * Each feed adds rows for the files of every album operation, then rows for its own file list.
     * All rows of one feed carry the first operation's count and time. For example, a feed with
     * two operations of 3 and 2 files plus a 4-file list writes 9 rows, all with the first
     * operation's values.
     */
    private Cursor convert(List<Feed> FeedList) {
        // 将cursor里面的文件内容展开拿到feed-albumfilelist-filelist
        MatrixCursor cursor = new MatrixCursor(FeedlistQuery.projection);

        for (Feed feed : FeedList) {
            int update_count = 0;
            long update_time = 0;
            ArrayList<AlbumOperationInfo> albumOperationList = feed.albumOperationInfos;
            // Feeds with no operations skip this block and keep 0 for both update values.
            if ((albumOperationList != null) && (!albumOperationList.isEmpty())) {
                update_count = albumOperationList.get(0).fileCount;
                update_time = albumOperationList.get(0).operationTime;
                for (AlbumOperationInfo albumOperationInfo : albumOperationList) {
                    ArrayList<FeedFile> eachList = albumOperationInfo.filelist;
                    makeCursor(cursor, feed, update_count, update_time, eachList);
                }
            }
            // A null file list adds no rows, so a feed with neither operations nor files is absent
            // from the cursor.
            if (feed.fileList != null) {
                makeCursor(cursor, feed, update_count, update_time, feed.fileList);
            }
        }
        // The assembled rows are handed to FeedCursorCreator, and whatever cursor it returns is
        // what the adapter displays.
        return FeedCursorCreator.getInstance().convertToMatrixCursor(cursor);
    }

    /**
     * Gives how many files a card of this category shows before the row is flagged as having more.
     * Images allow 9, videos 2, any other known type 4, and the unknown type Integer.MAX_VALUE,
     * which no int count can exceed, so unknown feeds are never flagged.
     */
    private int getShowHasMoreCount(int fileCategory) {
        int count = 0;
        FileType type = FileTypeMapper.fromCategoryCode(fileCategory);
        switch (type) {
            case IMAGE:
                count = 9;
                break;
            case VIDEO:
                count = 2;
                break;
            case UNKONW:
                count = Integer.MAX_VALUE;
                break;
            default:
                count = 4;
                break;
        }
        return count;
    }

    /**
     * Called from newView to give the fresh holder the card for the row's type, using the same
     * type-to-card mapping as addCardViewItem.
     */
    private void initViewCardItem(Context context, Cursor cursor, FeedCardViewHolder holder) {
        switch (getItemViewType(cursor.getPosition())) {
            case 0:
                holder.listFileCard = new ListFileCard(context, mCloudUnzipManager);
                break;
            case 1:
                holder.singleFeedCard = new SingleFeedCard(context);
                break;
            case 2:
                holder.multiFileCard = new MultiFileCard(context);
                break;
            case 3:
                holder.threeFileCard = new ThreeFileCard(context);
                break;
            case 4:
                holder.nineFileCard = new NineFileCard(context);
                break;
            default:
                holder.singleFeedCard = new SingleFeedCard(context);
                break;
        }
    }

    /**
     * Appends one row per file. The values must stay in the same order as
     * FeedlistQuery.projection, because MatrixCursor assigns them to columns by position. Feed
     * fields repeat on every row, the album flag is 1 when albumId is non-empty and 0 otherwise,
     * and the feed id goes in twice, once as its hashCode and once as the string.
     */
    private void makeCursor(MatrixCursor cursor, Feed feed, int update_count, long update_time,
                            ArrayList<FeedFile> eachList) {
        for (FeedFile Ffile : eachList) {
            cursor.newRow()
                    .add(feed.uk)
                    .add(feed.userName)
                    .add(feed.avatarURL)
                    .add(feed.id.hashCode())
                    .add(feed.shareID)
                    .add(feed.category) // 分享文件的类型比如文件夹和图片等
                    .add(feed.publik)
                    .add(feed.third)
                    .add(feed.title)
                    .add(feed.clientType)
                    .add(feed.fileCount)// 文件数量
                    .add(feed.feedTime)// 更新时间
                    .add(feed.viewCount)
                    .add(feed.downloadCount)
                    .add(feed.transferCounts)
                    .add(feed.albumId)
                    .add(feed.coverThumb)
                    .add(feed.id) // feedid
                    .add(null)
                    .add(feed.desc) // 描述
                    .add(TextUtils.isEmpty(feed.albumId) ? 0 : 1)
                    .add(update_time)// 操作时间
                    .add(update_count).add(Ffile.dlink).add(Ffile.path).add(Ffile.size)
                    .add(Ffile.fsID).add(Ffile.serverFileName).add(Ffile.category).add(Ffile.thumbURL)
                    .add(Ffile.isDir);

        }
    }

    /**
     * Overwrites every field a recycled row could keep from its previous feed, then rebuilds the
     * card.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        FeedCardViewHolder holder = (FeedCardViewHolder) view.getTag();
        int vcnt = cursor.getInt(cursor.getColumnIndex("vcnt"));
        int dcnt = cursor.getInt(cursor.getColumnIndex("dcnt"));
        int transferCounts = cursor.getInt(cursor.getColumnIndex("tcnt"));
        int count = cursor.getInt(cursor.getColumnIndex("file_count"));
        int category = cursor.getInt(cursor.getColumnIndex("feed_category"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        long feedTime = cursor.getLong(cursor.getColumnIndex("feed_time"));
        String shareId = cursor.getString(cursor.getColumnIndex("shareid"));
        String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String userUk = cursor.getString(cursor.getColumnIndex("uk"));
        String userName = cursor.getString(cursor.getColumnIndex("username"));
        int isDir = cursor.getInt(cursor.getColumnIndex("is_dir_0"));
        String dlink = cursor.getString(cursor.getColumnIndex("dlink_0"));
        String filename = cursor.getString(cursor.getColumnIndex("filename_0"));
        String path = cursor.getString(cursor.getColumnIndex("path_0"));
        long size = cursor.getLong(cursor.getColumnIndex("size_0"));
        String fsId = cursor.getString(cursor.getColumnIndex("fsid_0"));
        String coverthumb = cursor.getString(cursor.getColumnIndex("cover_thumb"));
        String albumContent = cursor.getString(cursor.getColumnIndex("album_content"));
        String albumTitle = cursor.getString(cursor.getColumnIndex("title"));
        String updateTime = cursor.getString(cursor.getColumnIndex("operate_time"));
        String updateCount = cursor.getString(cursor.getColumnIndex("update_count"));

        // An empty URL skips loading, but the portrait's tag always gets the uk so its click can
        // tell which user was tapped.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, holder.thumbView);
        }
        holder.thumbView.setTag(userUk);

        // For example, 10 images against a limit of 9 shows the more indicator and hides the play
        // icon, while 9 images or fewer does the reverse.
        if (count > getShowHasMoreCount(category)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.avatarView.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // Feeds without an album name their category's file type in the title. Album feeds always
        // name the unknown file type, whatever their category.
        if (TextUtils.isEmpty(albumId)) {
            holder.titleText.setText(context.getResources().getString(R.string.feed_title_shared_count,
                    userName, count,
                    context.getResources().getString(
                            FileTypeMapper.fromCategoryCode(category).typeNameResId)));
        } else {
            holder.titleText.setText(context.getResources().getString(R.string.feed_title_shared_count,
                    userName, count,
                    context.getResources().getString(FileType.UNKONW.typeNameResId)));
        }
        // The description goes into timeText and is hidden when empty, and the formatted feed time
        // goes into countText.
        if (description == null || TextUtils.isEmpty(description)) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(description);
        }
        holder.countText.setText(DateFormatter.formatSmartTime(feedTime));
        // Album rows hide share and download and show the record button, tagged with the row
        // position plus one. Plain file rows hide the album block and show the file count in
        // albumNumText.
        if (!TextUtils.isEmpty(albumId)) {// CARD
            holder.shareButton.setVisibility(View.INVISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.recordButton.setVisibility(View.VISIBLE);
            holder.recordButton.setTag(cursor.getPosition() + 1);
            holder.albumCardLayout.setVisibility(View.VISIBLE);
            holder.albumNameText.setText(albumTitle);
            holder.albumUpdateNumText.setText(context.getString(R.string.feed_update_count, updateCount));
        } else {// FILE
            holder.albumCardLayout.setVisibility(View.GONE);
            holder.albumNumText.setText(String.valueOf(count));
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.recordButton.setVisibility(View.INVISIBLE);
        }
        // Runs after the album branch and overrides its share visibility. The button is removed
        // for the personal page's own uk and made visible for anyone else, album rows included.
        if (!TextUtils.isEmpty(userUk) && userUk.equals(AccountUtils.getInstance().getPersonalPageUk())) {
            holder.shareButton.setVisibility(View.GONE);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);// SHARE
            // Counters are capped for display: 0 shows a resource string, 1500 shows "999+", and
            // 42 shows "42". The download counter below follows the same rule.
            if (transferCounts == 0) {
                holder.shareButton.setText(R.string.feed_share_zero);
            } else if (transferCounts > 999) {
                holder.shareButton.setText("999+");
            } else {
                holder.shareButton.setText(String.valueOf(transferCounts));
            }
            // Click data rides on tags keyed by resource ids; the uk, not the avatar URL, is
            // stored under the info_feed_user_iconurl key.
            holder.shareButton.setTag(R.id.info_feed_shareid, shareId);
            holder.shareButton.setTag(R.id.info_feed_user_iconurl, userUk);
            holder.shareButton.setTag(R.id.info_feed_user_name, userName);
            holder.shareButton.setTag(R.id.info_feed_path, path);
        }

        if (dcnt == 0) {
            holder.downloadButton.setText(R.string.feed_download_zero);
        } else if (dcnt > 999) {
            holder.downloadButton.setText("999+");
        } else {
            holder.downloadButton.setText(String.valueOf(dcnt));
        }

        // The download tags are set on every row, album or not, and include the size, fsid, dlink
        // and directory flag of the row's file.
        holder.downloadButton.setTag(R.id.info_feed_shareid, shareId);
        holder.downloadButton.setTag(R.id.info_feed_user_iconurl, userUk);
        holder.downloadButton.setTag(R.id.info_feed_user_name, userName);
        holder.downloadButton.setTag(R.id.info_feed_filecount, count);
        holder.downloadButton.setTag(R.id.info_feed_dir, isDir);
        holder.downloadButton.setTag(R.id.info_feed_dlink, dlink);
        holder.downloadButton.setTag(R.id.info_feed_file_name, filename);
        holder.downloadButton.setTag(R.id.info_feed_path, path);
        holder.downloadButton.setTag(R.id.info_feed_file_size, size);
        holder.downloadButton.setTag(R.id.info_file_album_id, albumId);
        holder.downloadButton.setTag(R.id.info_feed_file_fsid, fsId);

        // Each bind re-enables all three buttons, so a recycled row starts enabled whatever a
        // previous bind left.
        holder.shareButton.setEnabled(true);
        holder.recordButton.setEnabled(true);
        holder.downloadButton.setEnabled(true);

        // Clearing first keeps the old card from staying under the new one in the FrameLayout.
        holder.cardContainer.removeAllViews();
        addCardViewItem(context, cursor, holder, count, category);
    }

    /**
     * Non-album rows resolve on file_count and album rows on update_count, and 1 is returned when
     * there is no cursor or the position cannot be reached. CursorAdapter recycles views by this
     * value, so it has to stay within 0 to getViewTypeCount() minus one.
     */
    @Override
    public int getItemViewType(int position) {
        int conType = 1;
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            int category = cursor.getInt(cursor.getColumnIndex("feed_category"));
            String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
            int count = cursor.getInt(cursor.getColumnIndex("file_count"));
            conType = FeedCardTypeResolver.resolveCardType(
                    TextUtils.isEmpty(albumId) ? count : cursor.getInt(cursor
                            .getColumnIndex("update_count")), category, cursor);
        }
        return conType;
    }

    /**
     * Must cover every type from getItemViewType, which addCardViewItem maps to five card kinds.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against the parent for layout params but not attached, since the list attaches
        // it.
        final View view = mInflater.inflate(R.layout.feed_list_item, parent,
                false);
        FeedCardViewHolder holder = new FeedCardViewHolder(this);
        // Runs before the views are looked up; the type it reads comes from the adapter's cursor
        // at this cursor's position.
        initViewCardItem(context, cursor, holder);
        holder.cardContainer = (FrameLayout) view.findViewById(R.id.db_feed_view_card);
        holder.avatarView = (ImageView) view.findViewById(R.id.db_feed_image_hasmore);
        holder.playIcon = (ImageView) view.findViewById(R.id.db_feed_image_play);
        holder.titleText = (TextView) view.findViewById(R.id.feed_list_pager_title_text);
        holder.timeText = (TextView) view.findViewById(R.id.feed_list_pager_time_text);
        holder.countText = (TextView) view.findViewById(R.id.feed_list_pager_count_text);
        holder.albumCardLayout = (RelativeLayout) view.findViewById(R.id.feed_pager_album_card_layout);
        holder.albumNumText = (TextView) view.findViewById(R.id.feed_album_num_text);
        holder.albumNameText = (TextView) view.findViewById(R.id.feed_album_name_text);
        holder.albumUpdateNumText = (TextView) view.findViewById(R.id.feed_album_update_num_text);
        holder.shareButton = (TextView) view.findViewById(R.id.operate_btn_share);
        // The same fragment handles all four clickable views and tells them apart by the tags set
        // in bindView.
        holder.shareButton.setOnClickListener((View.OnClickListener) feedListFragment);
        holder.downloadButton = (TextView) view.findViewById(R.id.operate_btn_download);
        holder.downloadButton.setOnClickListener((View.OnClickListener) feedListFragment);
        holder.recordButton = (TextView) view.findViewById(R.id.operate_btn_record);
        holder.recordButton.setOnClickListener((View.OnClickListener) feedListFragment);
        holder.thumbView = (ImageView) view.findViewById(R.id.feed_user_portrait_img);
        holder.thumbView.setOnClickListener((View.OnClickListener) feedListFragment);
        // Stored as the tag so bindView can reuse the looked-up views without searching again.
        view.setTag(holder);
        return view;
    }

}
