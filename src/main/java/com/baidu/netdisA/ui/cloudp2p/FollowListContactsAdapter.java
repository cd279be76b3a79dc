/*
 * Groups contact rows into alphabetical sections and binds each row of a contacts cursor to a list
 * item. initDataset receives one index string per cursor row, in the cursor's order. It counts
 * first-letter runs, fills parallel arrays of section labels and row counts, and wraps them in a
 * MemberSectionIndexer. bindView and the pinned-header callbacks use that indexer to label each
 * row and to mark the first row of every section. Each row's status icon depends on the activity
 * style and on the fragment's selection. A one-time guide popup can be attached to the first row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.PinnedHeaderAdapter;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;
import com.baidu.netdisA.ui.widget.ShareGuidePopMenu;

import java.util.ArrayList;

public class FollowListContactsAdapter extends CursorAdapter implements SectionIndexer, PinnedHeaderAdapter, ShareGuidePopMenu.ShareGuideTipsClickListener {
    private static final String TAG = "FollowListContactsAdapter";
    private LayoutInflater mInflater;
    /**
     * Rebuilt by each initDataset call; until then it is null, and the indexer methods below
     * return -1 or a one-entry placeholder.
     */
    private SectionIndexer mIndexer;
    private FollowListTabBaseFragment mFragment;
    /**
     * One-shot flag: bindView clears it after showing the guide popup, so the popup appears at
     * most once per setNeedShowGuide call.
     */
    private boolean mNeedShowGuide;
    private int mCurrentIndex;

    /**
     * Parallel arrays: mSections[i] is a section label and mCounts[i] is how many consecutive
     * dataset entries fall under it.
     */
    private String[] mSections;
    private int[] mCounts;
    private int mSectionCounts = 0;
    private int mActivityStyle = 0;
    /**
     * Stored as strings, so bindView matches a row by String.valueOf of its numeric uk.
     */
    private ArrayList<String> mUkList = new ArrayList<String>();
    // 数据集
    private ArrayList<String> dataset = new ArrayList<String>();

    public FollowListContactsAdapter(Context context, int activityStyle, FollowListTabBaseFragment fragment) {
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFragment = fragment;
        mActivityStyle = activityStyle;
    }

    /**
     * Walks the dataset once, recording a label at each change of first letter and the length of
     * the run that just ended. Example: a, b, b, c gives labels A, B, C and counts 1, 2, 1.
     * Non-letters are grouped under "#". Both arrays are sized by mSectionCounts, so
     * initMembersCountData must run first.
     */
    private void fillSections() {
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];

        String lastSection = null;
        String firstLetter;
        int arrayIndex = 0;
        int dataCount = 0;
        int size = dataset.size();
        for (int index = 0; index < size; index++) {
            dataCount++;

            firstLetter = dataset.get(index).substring(0, 1)
                    .toUpperCase();

            if (!Character.isLetter(firstLetter.charAt(0))) {
                firstLetter = "#";
            }
            if (!isEqual(lastSection, firstLetter)) {
                lastSection = firstLetter;
                mSections[arrayIndex] = firstLetter;

                // For the first section, dataCount was never reset at index 0, so it already
                // includes the new section's first entry, and that entry is subtracted.
                if (arrayIndex == 1) {
                    mCounts[0] = dataCount - 1;
                    if (index == size - 1) {
                        mCounts[arrayIndex] = 1;
                    }
                } else if (arrayIndex != 0) {
                    // Here dataCount was reset right after the previous section's first entry was
                    // counted, so it covers the rest of that section plus this entry, which equals
                    // that section's length. For b, b, c it is 2.
                    mCounts[arrayIndex - 1] = dataCount;
                    if (index == size - 1) {
                        mCounts[arrayIndex] = 1;
                    }
                }

                arrayIndex++;
                // The reset skips index 0 so the first section keeps its opening entry in the
                // running count.
                if (index != 0) {
                    dataCount = 0;
                }
            } else if (index == size - 1) {
                // The list ends inside a running section, so the count is closed here. With one
                // section the counter was never reset and is exact; otherwise one entry is added
                // back. For a, b, b this gives B a count of 2.
                mCounts[arrayIndex - 1] = arrayIndex == 1 ? dataCount : dataCount + 1;
            }

            // A single entry ends its only section with a count of 1.
            if (size == 1) {
                mCounts[arrayIndex - 1] = dataCount;
            }
        }

    }

    /**
     * Counts first-letter changes to size the section arrays. This only works because the loader
     * sorts rows by pinyin, so equal letters are adjacent. It then rebuilds the indexer from the
     * fresh arrays.
     */
    private void initMembersCountData() {
        String lastSection = null;
        mSectionCounts = 0;
        int size = dataset.size();
        for (int index = 0; index < size; index++) {
            String data = dataset.get(index);

            if (!isEqual(lastSection, data.substring(0, 1).toUpperCase())) {
                mSectionCounts++;
                lastSection = data.substring(0, 1).toUpperCase();
            }
        }

        fillSections();
        mIndexer = new MemberSectionIndexer(mSections, mCounts);
    }

    private boolean isEqual(final String thisStr, final String otherStr) {
        if (thisStr == null) {
            return otherStr == null;
        }
        return thisStr.equals(otherStr);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        GroupViewHolder holder = (GroupViewHolder) view.getTag();

        String name = cursor.getString(cursor.getColumnIndex("contact_name"));
        holder.nameView.setText(name);

        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        holder.timeView.setText(phone);

        long uk = cursor.getLong(cursor.getColumnIndex("uk"));

        // Clamps out-of-range section indexes to the first or last label instead of indexing past
        // the array.
        if (holder.countView != null && mSections != null) {
            int sectionIndex = getSectionForPosition(position);
            if (sectionIndex >= 0 && sectionIndex < mSections.length) {
                holder.countView.setText(mSections[sectionIndex]);
            } else if (sectionIndex < 0) {
                holder.countView.setText(mSections[0]);
            } else if (sectionIndex >= mSections.length) {
                holder.countView.setText(mSections[mSections.length - 1]);
            }
        }

        // Only the first row of each section shows the divider and the label.
        if (getPositionForSection(getSectionForPosition(position)) == position) {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);
        } else if (holder.dividerView != null && holder.countView != null) {
            holder.dividerView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
        }

        // Styles 2 and 3 show entries in the uk list as selected, rows picked in the fragment as
        // grey-selected, and the rest as unselected. Styles 4 and 5 show only the fragment's
        // selection. Style 1 hides the icon.
        switch (mActivityStyle) {
            case 2:
            case 3:
                if (mUkList.contains(String.valueOf(uk))) {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_selected);
                } else if (mFragment.containSelectedMember(uk)) {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_selected_gray);
                } else {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_unselected_gray);
                }
                break;
            case 4:
                if (mFragment.containSelectedMember(uk)) {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_selected_gray);
                } else {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_unselected_gray);
                }
                break;
            case 5:
                if (mFragment.containSelectedMember(uk)) {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_selected_gray);
                } else {
                    holder.arrowView.setImageResource(R.drawable.sys_msgbox_unselected_gray);
                }
                break;
            case 1:
                holder.arrowView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Shown only on the tab with index 1, anchored to the first row's status icon. The
        // tips-click callback is routed back to this adapter.
        if (mCurrentIndex == 1) {
            if (mNeedShowGuide && position == 0) {
                ShareGuidePopMenu menu = new ShareGuidePopMenu(context,
                        R.drawable.share_followlist_guide);
                menu.showScreenRight(view.findViewById(R.id.member_status_icon));
                menu.setTipsClickListener(this);
                mNeedShowGuide = false;
            }
        }

    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        int sectionIndex = getSectionForPosition(position);

        // The header is left unchanged when there is no valid section, such as a position before
        // the first row.
        if (sectionIndex >= 0 && sectionIndex < mIndexer.getSections().length) {
            String title = (String) mIndexer.getSections()[sectionIndex];
            TextView sectionHeaderTv = (TextView) header
                    .findViewById(R.id.textTitle);
            sectionHeaderTv.setText(title);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (mIndexer == null || position < 0) {
            return 0;
        }

        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mIndexer == null ? -1 : mIndexer
                .getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer
                .getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // The placeholder keeps SectionIndexer callers from receiving null before any data has
        // loaded.
        return mIndexer == null ? new String[]{""} : mIndexer.getSections();
    }

    /**
     * A null list leaves the previous dataset and sections in place. Call this before changeCursor
     * so that rebinding rows sees matching sections.
     */
    public void initDataset(ArrayList<String> data) {
        if (data != null) {
            dataset.clear();
            dataset.addAll(data);

            initMembersCountData();
        }
    }

    @Override
    public void setColumnNum(int num) {

    }

    /**
     * A null list keeps the previous uks, which are used by styles 2 and 3.
     */
    public void initUkList(ArrayList<String> ukList) {
        if (ukList != null) {
            mUkList.clear();
            mUkList.addAll(ukList);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.follow_list_activity_listview_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder((byte) 0);
        holder.avatarView = (ImageView) view.findViewById(R.id.member_avatar);
        holder.nameView = (TextView) view.findViewById(R.id.member_name);
        holder.arrowView = (ImageView) view.findViewById(R.id.member_status_icon);
        holder.timeView = (TextView) view.findViewById(R.id.follow_update_time);
        holder.dividerView = view.findViewById(R.id.list_divider);
        holder.countView = (TextView) view.findViewById(R.id.textTitle);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onClickTipsRelativeView(int position) {
        // Only style 4 reacts. getItem moves the cursor to the tapped position, and the row's uk,
        // name and avatar URL are then passed to the fragment's share handler.
        if (mActivityStyle == 4) {
            Cursor cursor = (Cursor) getItem(position);
            long uk = cursor.getLong(cursor.getColumnIndex("uk"));
            String userName = cursor.getString(cursor.getColumnIndex("contact_name"));
            String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
            mFragment.shareFileListClick(uk, userName, avatarUrl);
        }
    }

    /**
     * Read only in bindView, so it takes effect for rows bound after this call.
     */
    public void setNeedShowGuide(boolean needShowGuide, int currentIndex) {
        mNeedShowGuide = needShowGuide;
        mCurrentIndex = currentIndex;
    }
}
