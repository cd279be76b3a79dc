/*
 * Binds followed-member rows from a cursor and groups them under initial-letter headers for a
 * section-indexed, pinned-header list. initDataset copies the member names, initMembersCountData
 * counts the runs of equal initial keys, fillSections fills parallel letter and size arrays, and a
 * MemberSectionIndexer built from them answers the section and pinned-header queries. bindView
 * uses that index to show the letter label on the first row of each group and sets the arrow icon
 * by activity style from mUkList and the fragment's selected members. The names handed to
 * initDataset must be in the same order as the cursor rows, since positions are shared between
 * them.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.PinnedHeaderAdapter;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;
import com.baidu.netdisA.util.imageloader.AvatarCache;

import java.util.ArrayList;

public class FollowListAdapter extends CursorAdapter implements SectionIndexer, PinnedHeaderAdapter,
        ShareGuidePopMenu.ShareGuideTipsClickListener {

    /**
     * Host fragment, asked for each row's selection state and told when a share guide tip is
     * tapped in style 4.
     */
    private FollowListTabBaseFragment mFragment;

    @SuppressWarnings("unused")
    private static final String TAG = FollowListAdapter.class.getSimpleName();

    private LayoutInflater mInflater;

    private int mSectionCounts = 0; // 非重复的分组数量

    private String[] mSections; // 所有非重复的名字首字母

    private SectionIndexer mIndexer;

    /**
     * Member count of each section, parallel to mSections; filled by fillSections.
     */
    private int[] mCounts;

    /**
     * Row style from the constructor: 1 hides the arrow, 2 and 3 also mark uks in mUkList, 4 and 5
     * show selection only, and 4 also handles tip clicks.
     */
    private int mActivityStyle = 0;

    /**
     * Member uks as strings; bindView compares them with String.valueOf of the row's uk.
     */
    private ArrayList<String> mUkList = new ArrayList<String>();

    /**
     * Member names in list order, copied in by initDataset; only their first character is used.
     */
    private ArrayList<String> dataset = new ArrayList<String>();

    /**
     * Set by setNeedShowGuide and cleared once bindView has shown the guide.
     */
    private boolean mNeedShowGuide = false;

    /**
     * Tab index from setNeedShowGuide; the guide appears only when it is 0.
     */
    private int mCurrentIndex;

    public FollowListAdapter(Context context, int activityStyle, FollowListTabBaseFragment fragment) {
        super(context, null, false);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFragment = fragment;
        mActivityStyle = activityStyle;
    }

    /**
     * 按照首字母分组，整理出分组数量以及每组的数量
     */
    private void fillSections() {
        // Relies on mSectionCounts from initMembersCountData: both walk the names with the same
        // key rule, so the number of key changes matches the array sizes. A key that returns after
        // a different one starts a new section, so names must arrive grouped by initial.
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        final int len = dataset.size();
        String pre = null;
        String key = null;
        int preSectionValue = 0;
        int membersCount = 0;
        // membersCount counts rows since the current section began, and a key change closes the
        // previous section with the rows before this one. Trace for Amy, Ann, Bob: i=0 opens A;
        // i=1 grows it to 2; i=2 opens B, sets mCounts[0] = 3 - 1 = 2 and, B being the last row,
        // mCounts[1] = 1, giving sections A, B with counts 2, 1.
        for (int i = 0; i < len; i++) {
            membersCount++;
            // Each name must be non-empty, since substring(0, 1) takes its first character; any
            // non-letter, such as a digit, is grouped under #.
            key = dataset.get(i).substring(0, 1).toUpperCase();
            if (!Character.isLetter(key.charAt(0))) {
                key = "#";
            }
            if (!isEqual(pre, key)) {
                mSections[preSectionValue] = key;
                // At preSectionValue 0 no section is open yet, so nothing is closed; from 1 on,
                // section preSectionValue - 1 is closed, which for 1 is index 0.
                if (preSectionValue == 1) {
                    mCounts[0] = membersCount - 1;
                    // A new section opening on the final row holds just that row.
                    if (i == len - 1) {
                        mCounts[preSectionValue] = 1;
                    }
                } else if (preSectionValue != 0) {
                    mCounts[preSectionValue - 1] = membersCount - 1;
                    if (i == len - 1) {
                        mCounts[preSectionValue] = 1;
                    }
                }
                preSectionValue++;
                pre = key;
                // On the first row membersCount is already 1, so it only needs resetting on later
                // key changes.
                if (i != 0) {
                    membersCount = 1;
                }
            } else {
                // When the final row continues the open section, the running count is that
                // section's size; for Amy, Bob, Ben it sets mCounts[1] = 2.
                if (i == len - 1) {
                    mCounts[preSectionValue - 1] = membersCount;
                }
                pre = key;
            }
            // A single name forms one section of size 1.
            if (len == 1) {
                mCounts[preSectionValue - 1] = membersCount;
            }
        }
    }

    /**
     * 处理关注列表每组成员的个数
     */
    private void initMembersCountData() {
        String pre = null;
        String key;

        // Counts runs of equal keys, reset first so a repeated initDataset starts over; names Amy,
        // Bob, Ann give 3 because the key changes twice after the first.
        mSectionCounts = 0;
        final int len = dataset.size();
        for (int i = 0; i < len; i++) {
            key = dataset.get(i).substring(0, 1).toUpperCase();
            if (!Character.isLetter(key.charAt(0))) {
                key = "#";
            }
            if (!isEqual(pre, key)) {
                mSectionCounts++;
                pre = key;
            }
        }

        fillSections();

        // The section and pinned-header methods below delegate to this indexer; until initDataset
        // runs it is null and they return -1 or a single empty section.
        mIndexer = new MemberSectionIndexer(mSections, mCounts);
    }

    private boolean isEqual(String a, String b) {
        // Null-safe equality; pre starts as null, so the first name always opens a section.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int position = cursor.getPosition();
        final String avatarURL = cursor.getString(cursor.getColumnIndex("avatar_url"));
        final FollowViewHolder holder = (FollowViewHolder)view.getTag();
        // Rows without an avatar URL get the default image directly; otherwise AvatarCache is
        // given the URL with avatar_default alongside.
        if (TextUtils.isEmpty(avatarURL)) {
            holder.iconView.setImageResource(R.drawable.avatar_default);
        } else {
            AvatarCache.getInstance().displayImage(avatarURL, R.drawable.avatar_default, holder.iconView);
        }

        final String name = cursor.getString(cursor.getColumnIndex("name"));
        holder.subtitleView.setText(name);

        final long uk = cursor.getLong(cursor.getColumnIndex("uk"));

        // The label text is set for every row, clamping an out-of-range section to the first or
        // last one; its visibility is decided below.
        if (holder.titleView != null && mSections != null) {
            final int section = getSectionForPosition(position);
            if (section >= 0 && section < mSections.length) {
                final String txt = mSections[section];
                holder.titleView.setText(txt);
            } else if (section < 0) {
                holder.titleView.setText(mSections[0]);
            } else if (section >= mSections.length) {
                holder.titleView.setText(mSections[mSections.length - 1]);
            }
        }

        final int curSection = getSectionForPosition(position);
        // Only the first row of its section shows the divider and letter label, so each letter
        // appears once above its group.
        if (getPositionForSection(curSection) == position) {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
        } else if (holder.dividerView != null && holder.titleView != null) {
            holder.dividerView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        }

        switch (mActivityStyle) {
            case 1:
                holder.arrowView.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                // For styles 2 and 3 a uk already in mUkList gets share_group_nochange_icon
                // regardless of selection.
                if (mUkList.contains(String.valueOf(uk))) {
                    holder.arrowView.setImageResource(R.drawable.share_group_nochange_icon);
                } else {
                    if (mFragment.containSelectedMember(uk)) {
                        holder.arrowView.setImageResource(R.drawable.choice_item_selected);
                    } else {
                        holder.arrowView.setImageResource(R.drawable.choice_item_normal);
                    }
                }
                break;
            case 4:
                if (mFragment.containSelectedMember(uk)) {
                    holder.arrowView.setImageResource(R.drawable.choice_item_selected);
                } else {
                    holder.arrowView.setImageResource(R.drawable.choice_item_normal);
                }
                break;
            case 5:
                if (mFragment.containSelectedMember(uk)) {
                    holder.arrowView.setImageResource(R.drawable.choice_item_selected);
                } else {
                    holder.arrowView.setImageResource(R.drawable.choice_item_normal);
                }
                break;
            default:
                break;
        }

        // Show the share guide once, on the first item of the first tab
        if (mCurrentIndex == 0 && mNeedShowGuide && position == 0) {
            final ShareGuidePopMenu shareCollectionMenu = new ShareGuidePopMenu(context, R.drawable.share_arrow);
            shareCollectionMenu.showScreenRight(view.findViewById(R.id.arrow_image_view));
            shareCollectionMenu.setTipsClickListener(this);
            // Clearing the flag after showing keeps later rebinds of the first row from showing
            // the guide again.
            mNeedShowGuide = false;
        }
    }

    @Override
    public void configurePinnedHeader(View v, int position) {
        // Sets the pinned header's label to the letter of the section holding position; an
        // out-of-range section leaves the label unchanged.
        final int section = getSectionForPosition(position);
        if (section >= 0 && section < mIndexer.getSections().length) {
            final String s = (String)mIndexer.getSections()[section];
            final TextView textView = (TextView)v.findViewById(R.id.label);
            textView.setText(s);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0 when there is no index or the position is negative, 2 when the position is the last
        // row before the next section begins, 1 otherwise; a -1 from getPositionForSection is
        // treated as no next section.
        int state = 0;

        if (mIndexer == null || position < 0) {
            state = 0;
        } else {
            final int section = getSectionForPosition(position);
            int nextSectionPosition = getPositionForSection(section + 1);

            if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                state = 2;
            } else {
                state = 1;
            }
        }

        return state;
    }

    @Override
    public int getPositionForSection(int section) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // Returns one empty section, never null, before the index exists.
        return mIndexer == null ? new String[] {""} : mIndexer.getSections();
    }

    /**
     * 尝试获取数据集，另外生成一份可用于索引的列表
     * 
     * @param allMemberNames 数据集
     */
    public void initDataset(ArrayList<String> allMemberNames) {
        // A null list is ignored and keeps the previous names and index; any other list replaces
        // them and rebuilds the sections.
        if (allMemberNames != null) {
            dataset.clear();
            dataset.addAll(allMemberNames);
            initMembersCountData();
        }
    }

    public void initUkList(ArrayList<String> ukList) {
        // A null list leaves the previous uks in place.
        if (ukList != null) {
            mUkList.clear();
            mUkList.addAll(ukList);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Caches the row's five views in a FollowViewHolder on the tag for bindView.
        final View view = mInflater.inflate(R.layout.follow_list_item, parent, false);
        final FollowViewHolder holder = new FollowViewHolder((byte) 0);
        holder.iconView = (ImageView)view.findViewById(R.id.icon_image_view);
        holder.subtitleView = (TextView)view.findViewById(R.id.subtitle_text_view);
        holder.arrowView = (ImageView)view.findViewById(R.id.arrow_image_view);
        holder.titleView = (TextView)view.findViewById(R.id.label);
        holder.dividerView = view.findViewById(R.id.divider_view);
        view.setTag(holder);

        return view;
    }

    @Override
    public void onClickTipsRelativeView(int position) {
        // Only style 4 reacts to the tip; getItem moves the cursor to position, and the uk, uname
        // and avatar_url read there go to the fragment's shareFileListClick.
        if (mActivityStyle == 4) {
            final Cursor item = (Cursor)getItem(position);
            final long uk = item.getLong(item.getColumnIndex("uk"));
            final String name = item.getString(item.getColumnIndex("uname"));
            final String avatarUrl = item.getString(item.getColumnIndex("avatar_url"));
            mFragment.shareFileListClick(uk, name, avatarUrl);
        }
    }

    @Override
    public void setColumnNum(int num) {
    }

    public void setNeedShowGuide(boolean isNeedShowGuide, int currentIndex) {
        mNeedShowGuide = isNeedShowGuide;
        mCurrentIndex = currentIndex;
    }

}
