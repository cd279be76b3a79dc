/*
 * Binds an album's activity to a sticky-header expandable list. Group 0 is the album card, filled
 * from its AlbumOperationHolder's title, avatar, description, time, file count, cover and count;
 * each later group is a date section whose children are the files in record.updateFiles.
 * getGroupType chooses the layout by position, and getGroupView and configureTreeHeader format the
 * date and arrow the same way. onHeadViewClick writes the clicked group and its status, which
 * getChildView, getHeadViewClickStatus and both header fillers then read. setAlbumOperationDetail
 * swaps in new data and clears the clicked group.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.DateFormatter;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.share.personalpage.io.model.AlbumOperationFile;
import com.baidu.netdisA.ui.personalpage.widget.NetdiskFollowView;
import com.baidu.netdisA.ui.personalpage.widget.StickHeadExpandListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 专辑动态适配器
 *
 */
public class AlbumOperationAdapter extends BaseExpandableListAdapter implements StickHeadExpandListView.StickHeaderAdapter {

    /**
     * Two group layouts, reported by getGroupTypeCount, so the list only recycles a group view
     * into a position of the same type.
     */
    private static final int FEED_DETAIL_TYPECOUNT  = 2;

    /**
     * Type of position 0 only, the album card using album_list_item_detail.
     */
    private static final int FEED_DETAIL_TYPE_ALBUM  = 0;

    /**
     * Type of every position from 1 up, a date header using feeddetail_group_header.
     */
    private static final int FEED_DETAIL_TYPE_GROUP  = 1;

    private static final String TAG = "AlbumOperationAdapter";
    private String mAlbumId;
    /**
     * Package-visible and given to the album card's follow view in fillHeader.
     */
    String mUK;
    /**
     * Shown as is in the album card's infoView.
     */
    private String mAlbumName;

    /** 上下文 */
    private Context mContext;

    /** 分享信息列表 */
    private ArrayList<AlbumOperationHolder> mInfos;

    /** 布局填充器 */
    private LayoutInflater mInflater;

    /** 组点击 */
    private int mClickGroupPosition = -1;

    /** 组状态 */
    private final SparseIntArray mGroupStatusMap;


    /**
     * 适配器构造函数
     * @param context 上下文
     * @param infos 专辑动态信息列表
     */
    public AlbumOperationAdapter(Context context,
                          ArrayList<AlbumOperationHolder> infos, String albumId ,String album_title,String uk) {
        // The list is kept as given, not copied; null is allowed and counts as zero groups.
        mInfos = infos;
        mInflater = LayoutInflater.from(context);
        mGroupStatusMap = new SparseIntArray();
        mAlbumId = albumId;
        mUK = uk;
        mAlbumName = album_title;
        mContext = context;
    }

    /**
     * 填充文件详情
     * @param holder 界面模型
     * @param file 文件信息
     */
    private void fillFile(AlbumOperationViewHolder holder, AlbumOperationFile file) {
        String title = file.filename;

        // smtime holds seconds as a decimal string; empty text or any non-digit, such as a minus
        // sign, leaves time at 0. A digit run too long for a long still reaches parseLong and
        // throws NumberFormatException.
        long time = 0;
        if (!TextUtils.isEmpty(file.smtime) && TextUtils.isDigitsOnly(file.smtime)) {
            time = Long.parseLong(file.smtime);
        }
        String sizeText = null;
        int is_Dir =  file.isDir;

        boolean isDir = CloudFileContract.isDirectory(is_Dir);
        String url = file.thumburl;

        // Directories hide timeView and get empty size text. timeView shows the size and pathView
        // the date; for example, smtime "90" becomes 90000 ms for formatDateMinute.
        if (isDir) {
            holder.timeView.setVisibility(View.GONE);
            sizeText = "";
        }
        else {
            holder.timeView.setVisibility(View.VISIBLE);
            sizeText = FileSizeFormatter.formatFileSize(file.size);
        }

        holder.titleView.setText(title);
        holder.timeView.setText(sizeText);
        holder.pathView.setText(DateFormatter.formatDateMinute(time * 1000));

        // The type icon is set first; a video swaps it for the play drawable, and images and
        // videos then load thumburl into the same view through ImageLoader.
        FileType type = FileType.getFileType(title, isDir);
        holder.thumbView.setImageResource(type.iconResId);
        if (type == FileType.VIDEO){
            holder.thumbView.setImageResource(R.drawable.play);
        }
        if (type == FileType.IMAGE || type == FileType.VIDEO) {
            ImageLoader.getInstance().displayImage(url,
                    holder.thumbView);
        }
    }

    /**
     * 填充专辑头部信息
     * @param holder 界面模型
     * @param shareInfo 专辑信息
     */
    private void fillHeader(AlbumOperationViewHolder holder, AlbumOperationHolder shareInfo, boolean isSearchResult) {
        holder.titleView.setText(shareInfo.title);
        String header = shareInfo.avatarUrl;
        // An empty avatar URL starts no load; the cover below is requested without such a check.
        if (!TextUtils.isEmpty(header)) {
            ImageLoader.getInstance().displayImage(header,
                    holder.thumbView);
        }
        holder.followView.setUserKey(mUK);
        String description = shareInfo.description;
        // An empty description hides countView; otherwise it is wrapped in bold curly quotes and
        // parsed by Html.fromHtml, so markup inside the description is rendered too.
        if (TextUtils.isEmpty(description)) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(Html.fromHtml("<b>“</b>" + description + "<b>”</b>"));
        }

        // sizeView gets the smart-formatted time, a space, then album_number filled with fileCount
        // as text; checkView shows the cover, and dateView the count.
        holder.sizeView.setText(DateFormatter.formatSmartTime(shareInfo.time) + " " + mContext.getString(R.string.album_number, String.valueOf(shareInfo.fileCount)));

        ImageLoader.getInstance().displayImage(shareInfo.coverUrl,
                holder.checkView);
        holder.dateView.setText(String.valueOf(shareInfo.count));
        holder.infoView.setText(mAlbumName);
    }

    /**
     * 初始化原创信息界面
     * @param view 界面View
     * @param holder 界面模型
     */
    private void initHeader(View view, AlbumOperationViewHolder holder, boolean showButton) {
        // These ids exist in the album card layout; getGroupView calls this only for group 0.
        holder.titleView = (TextView) view.findViewById(R.id.txv_header_title);
        holder.thumbView = (ImageView) view.findViewById(R.id.imv_header_thumb);
        holder.sizeView = (TextView) view.findViewById(R.id.txv_header_size);
        holder.countView = (TextView) view.findViewById(R.id.txv_header_count);
        holder.followView = (NetdiskFollowView) view.findViewById(R.id.fv_header_follow);
        holder.dateView = (TextView) view.findViewById(R.id.txv_header_date);
        holder.infoView = (TextView)view.findViewById(R.id.album_name_click);
        holder.checkView = (ImageView) view.findViewById(R.id.imv_header_check);

    }

    /**
     * 初始化点击事件 作者头像钟跳转
     * @param context 上下文
     * @param holder 界面模型
     */
    private void initItemListenerButtonUser(Context context, AlbumOperationViewHolder holder) {
        // Tapping the avatar is handled by PersonalPageClickListener, which receives this adapter
        // and the context.
        holder.thumbView.setOnClickListener(new PersonalPageClickListener(this, context));
    }

    /**
     * 构建头部
     * @param headerView 头部View
     * @param groupPosition 组位置
     */
    @Override
    public void configureTreeHeader(View headerView, int groupPosition, int headerType, int searchResult) {
        AlbumOperationViewHolder viewHolder = null;

        // The holder is built the first time this headerView is seen and kept as its tag; later
        // calls reuse it for whatever group is given.
        if (headerView.getTag() == null) {
            viewHolder = new AlbumOperationViewHolder(this);

            viewHolder.nameView = (TextView) headerView.findViewById(R.id.txv_timeline_group_name);
            viewHolder.avatarView = (ImageView) headerView.findViewById(R.id.imv_timeline_group_avatar);

            headerView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumOperationViewHolder) headerView.getTag();
        }

        // The header is hidden when there is no data or the group has no record; groupPosition
        // must be below mInfos.size(), since get is called unchecked.
        if (mInfos != null && mInfos.size() > 0 && null != mInfos.get(groupPosition).record) {
            headerView.setVisibility(View.VISIBLE);

            // Position 1, the first date group, gets timeline_ye appended after the date; others
            // show the date alone. logTime is in seconds, hence the multiplication by 1000: 60
            // becomes 60000 ms.
            if(groupPosition == 1){
                String ye = mContext.getString(R.string.timeline_ye);
                String dateStr = DateFormatter.formatDateMinute(mInfos.get(groupPosition).record.logTime * 1000) + ye;
                viewHolder.nameView.setText(dateStr);
            }else{
                viewHolder.nameView.setText(DateFormatter.formatDateMinute(mInfos.get(groupPosition).record.logTime * 1000));
            }
            // Only a stored status of 1 gives the up arrow; a missing entry or any other value
            // gives the down arrow.
            if (mGroupStatusMap.indexOfKey(groupPosition) >= 0
                    && 1 == mGroupStatusMap.get(groupPosition)) {
                viewHolder.avatarView.setBackgroundResource(R.drawable.feed_detail_parent_title_up_ic);
            }
            else {
                viewHolder.avatarView.setBackgroundResource(R.drawable.feed_detail_parent_title_down_ic);
            }
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when data, record or updateFiles is missing; childPosition itself is not
        // range-checked.
        if (mInfos != null && mInfos.size() > 0 && null != mInfos.get(groupPosition).record
                && null != mInfos.get(groupPosition).record.updateFiles) {
            return mInfos.get(groupPosition).record.updateFiles.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside the group, so the same id recurs in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        View itemView = convertView;
        final AlbumOperationViewHolder itemViewHolder;
        if (itemView == null) {
            itemViewHolder = new AlbumOperationViewHolder(this);
            // The full-filename setting, true when never set, picks the layout only when a row is
            // inflated; recycled rows keep the layout they were built with.
            if(PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true)){
                itemView = mInflater.inflate(R.layout.group_file_list_item_full, parent, false);
            }else{
                itemView = mInflater.inflate(R.layout.group_file_list_item, parent, false);
            }
            itemViewHolder.titleView =  (TextView) itemView.findViewById(R.id.txv_header_title);
            itemViewHolder.thumbView = (ImageView) itemView.findViewById(R.id.imv_header_thumb);
            itemViewHolder.timeView = (TextView) itemView.findViewById(R.id.txv_item_time);
            itemViewHolder.pathView = (TextView) itemView.findViewById(R.id.txv_item_path);
            itemViewHolder.badgeView = (ImageView) itemView.findViewById(R.id.imv_item_badge);
            itemView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (AlbumOperationViewHolder) itemView.getTag();
        }

        // The badge is shown when no header has been clicked yet (-1) or for the clicked group's
        // rows. Every row is filled, since a recycled row still shows another row's file.
        if (-1 == mClickGroupPosition || groupPosition == mClickGroupPosition) {
            itemViewHolder.badgeView.setVisibility(View.VISIBLE);
        }
        // No null checks here: getChildrenCount returns 0 when record or updateFiles is null, so
        // no child view is requested for such a group.
        fillFile(itemViewHolder, mInfos.get(groupPosition).record.updateFiles.get(childPosition));

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mInfos != null && mInfos.size() > 0 && null != mInfos.get(groupPosition).record
                && null != mInfos.get(groupPosition).record.updateFiles) {
            return mInfos.get(groupPosition).record.updateFiles.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Null for a null or empty list; otherwise the holder itself, which group 0 uses for the
        // album card.
        if (mInfos != null && mInfos.size() > 0) {
            return mInfos.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Position alone decides the type: 0 gives the album card, while 1 or 5, for example,
        // gives a date group.
        return 0 == groupPosition ? FEED_DETAIL_TYPE_ALBUM : FEED_DETAIL_TYPE_GROUP;
    }

    @Override
    public int getGroupTypeCount() {
        return FEED_DETAIL_TYPECOUNT;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View itemView = convertView;
        AlbumOperationViewHolder viewHolder = null;

        // A view is inflated only when none is offered for reuse; since reuse follows
        // getGroupType, an offered view already has this position's layout and holder.
        if (itemView == null) {
            viewHolder = new AlbumOperationViewHolder(this);
            switch (getGroupType(groupPosition)) {
                case FEED_DETAIL_TYPE_ALBUM:
                    // Inflated with no parent, so layout_ attributes on the layout's root are not
                    // applied.
                    itemView = mInflater.inflate(R.layout.album_list_item_detail, null);
                    initHeader(itemView, viewHolder, true);
                    initItemListenerButtonUser(mContext, viewHolder);
                    break;
                case FEED_DETAIL_TYPE_GROUP:
                    itemView = mInflater.inflate(R.layout.feeddetail_group_header, null);

                    // The date group holder keeps only the name and arrow views; filling happens
                    // below for new and reused views alike.
                    viewHolder.nameView = (TextView) itemView.findViewById(R.id.txv_timeline_group_name);
                    viewHolder.avatarView = (ImageView) itemView.findViewById(R.id.imv_timeline_group_avatar);
                default:
                    break;
            }

            if (itemView != null) {
                itemView.setTag(viewHolder);
            }
        } else {
            viewHolder = (AlbumOperationViewHolder) itemView.getTag();
        }

        if (itemView == null) {
            return null;
        }

        viewHolder = (AlbumOperationViewHolder) itemView.getTag();

        switch (getGroupType(groupPosition)) {
            case FEED_DETAIL_TYPE_ALBUM:
                // Group 0 is filled from the holder's own fields, not from its record.
                fillHeader(viewHolder, mInfos.get(groupPosition), false);
                break;
            case FEED_DETAIL_TYPE_GROUP:
                // Same text and arrow rules as configureTreeHeader, so the pinned header and the
                // row beneath show the same date and arrow.
                if (mInfos != null && mInfos.size() > 0 && null != mInfos.get(groupPosition).record) {

                    if(groupPosition == 1){
                        String album_add = mContext.getString(R.string.timeline_ye);
                        String dateStr = DateFormatter.formatDateMinute(mInfos.get(groupPosition).record.logTime * 1000) +album_add;
                        viewHolder.nameView.setText(dateStr);
                    }else{
                        viewHolder.nameView.setText(DateFormatter.formatDateMinute(mInfos.get(groupPosition).record.logTime*1000));
                    }
                    if (mGroupStatusMap.indexOfKey(groupPosition) >= 0
                            && 1 == mGroupStatusMap.get(groupPosition)) {
                        viewHolder.avatarView.setBackgroundResource(R.drawable.feed_detail_parent_title_up_ic);
                    } else {
                        viewHolder.avatarView.setBackgroundResource(R.drawable.feed_detail_parent_title_down_ic);
                    }
                }
                break;
            default:
                break;

        }

        return itemView;
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // A group never clicked reports 0, which the header fillers draw as the down arrow.
        return mGroupStatusMap.indexOfKey(groupPosition) >= 0 ? mGroupStatusMap.get(groupPosition) : 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks are delivered for all file rows.
        return true;
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {
        // The clicked position limits which group's rows getChildView shows the badge on; the
        // status drives the arrow.
        mClickGroupPosition = groupPosition;
        // put replaces any earlier status for this group, so only the latest click counts.
        mGroupStatusMap.put(groupPosition, status);
    }

    /**
     * 设置数据
     * @param infos 分享信息列表
     */
    public void setAlbumOperationDetail(ArrayList<AlbumOperationHolder> infos) {
        // New data resets the clicked group to -1 so every group shows the badge again.
        // mGroupStatusMap is kept, so arrow states carry over by position.
        mInfos = infos;
        mClickGroupPosition = -1;
        // The list then rebuilds group and child views from the new data.
        notifyDataSetChanged();
    }
}
