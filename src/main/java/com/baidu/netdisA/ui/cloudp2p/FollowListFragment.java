/*
 * Shows the user's followed accounts as a letter-indexed list with a pinned section header, fed by
 * a cursor loader over the current account's follow URI sorted by pinyin_index. onCreate starts
 * the loader, and onViewCreated builds the adapter, the header rows chosen by the host activity's
 * style, the section indexer and the loading state. The loader is handed this fragment as its
 * ICursorList, whose listFormCursor maps each row to an index string. onLoadFinished passes those
 * strings and the cursor to the adapter and switches between the empty and normal pages, while
 * item clicks are routed by activity style into the base class helpers that keep the shared
 * selection state.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.FollowlistUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.storage.db.cursor.ICursorList;
import com.baidu.netdisA.kernel.storage.db.cursor.ListCursor;
import com.baidu.netdisA.kernel.storage.db.cursor.ListObjectCursorLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PinnedHeaderGridItemListView;
import com.baidu.netdisA.kernel.storage.db.cursor.ListCursor;

import java.util.ArrayList;

/**
 * <pre>
 * file的描述:关注列表的Tab页，展示关注人列表
 * 
 * </pre>
 */
public class FollowListFragment extends FollowListTabBaseFragment
        implements LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ICursorList {

    private static final String TAG = "FollowListFragment";

    /**
     * The same id starts the loader in onCreate and destroys it in onDestroy, so both must keep
     * using this constant.
     */
    private static final int DATA_LOADER_ID = 1;

    /**
     * Passed to setUpdateThrottle: 1 * 1000 = 1000 ms minimum gap between reloads when the follow
     * data changes.
     */
    private static final int UPADATE_THROTTLE = 1 * 1000;

    private FollowListAdapter mAdapter;

    private PinnedHeaderGridItemListView mListView;

    /**
     * Header rows placed above the data; filled in onViewCreated, and its size shifts the
     * pinned-header position in onScroll and tells the section indexer that headers exist.
     */
    private ArrayList<View> mListViewHeaders;

    private LayoutInflater mInflater;

    private EmptyView mEmptyView;

    // 顶部创建空群和前往群列表的入口
    private View mCreatEmptyGroupView;

    /**
     * Header row leading to the group list; it is not an adapter row, so onItemClick recognises it
     * by identity.
     */
    private View mToGroupListHeadView;

    /**
     * Footer entry found in the layout; only showEmptyPage shows it, when the group-list header is
     * in use, since the headers disappear along with the list; the loading and normal pages hide
     * it.
     */
    private View mToGroupListView;

    private SectionIndexerView mSectionIndexerView;

    /**
     * Section bubble shared with the section indexer; it is set invisible right after the indexer
     * is initialised.
     */
    private TextView mSectionText = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void clearSelectedMember() {
        // mAdapter exists only after onViewCreated, so this must not be called before the view is
        // built; the redraw drops the selection marks.
        super.clearSelectedMember();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载数据
     */
    @Override
    public Loader<ListCursor<String>> onCreateLoader(int id, Bundle args) {
        // No projection or selection; rows are sorted by pinyin_index so they come grouped in the
        // same order as the index strings built from them, and the bduss keys the URI to the
        // signed-in account.
        ListObjectCursorLoader<String> loader = new ListObjectCursorLoader<String>(getContext(),
                FollowlistUris.followUri(AccountUtils.getInstance().getBduss()), null, null, null, "pinyin_index",
                this);
        loader.setUpdateThrottle(UPADATE_THROTTLE);
        return loader;
    }

    /**
     * 加载数据完成
     */
    public void onLoadFinished(Loader loader, ListCursor data) {
        // getFollowListTabActivity returns null once the fragment is detached, so a late delivery
        // is dropped.
        if (data == null || getFollowListTabActivity() == null) {
            return;
        }
        int activityStyle = getFollowListTabActivity().getActivityStyle();
        // Styles 2 and 3 are the ones whose clicks go through addMemberListClick, which skips any
        // uk present in this same activity list.
        if (activityStyle == 2 || activityStyle == 3) {
            mAdapter.initUkList(getFollowListTabActivity().getUkList());
        }
        // 数据源对应的拼音索引列表
        mAdapter.initDataset((ArrayList<String>) data.getItems());
        // The index list is set before the cursor so both describe the same rows when the adapter
        // next draws.
        mAdapter.changeCursor(data);

        try {
            // A count of zero or less shows the empty page; only styles 5 and 4 log a separate
            // statistics event first.
            if (data.getCount() <= 0) {
                if (activityStyle == 5) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .logEvent("cloudp2p_create_group_follow_list_data_empty");
                } else if (activityStyle == 4) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .logEvent("cloudp2p_share_file_follow_list_data_empty");
                }
                showEmptyPage();
            } else {
                showNormalPage();
            }
        } catch (IllegalStateException ise) {
            if (data != null) {
                data.close();
            }
        } catch (Exception e) {
            if (data != null) {
                data.close();
            }
        }

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface delivers Object; this casts and forwards to the typed
        // overload above.
        onLoadFinished(loader, (ListCursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mListViewHeaders = new ArrayList<View>();
        // Started in onCreate rather than onViewCreated; the arguments bundle is passed along but
        // onCreateLoader does not read it.
        getLoaderManager().initLoader(DATA_LOADER_ID, bundle, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(DATA_LOADER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base onCreateView is still called because it reads the guide flag and tab index from
        // the arguments, which onViewCreated hands to the adapter; the layout is inflated without
        // a parent and returned unattached.
        View view = inflater.inflate(R.layout.fragment_all_member_list_layout, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEmptyView = (EmptyView) view.findViewById(R.id.categoryEmptyView);
        mListView = (PinnedHeaderGridItemListView) view.findViewById(R.id.allMemberList);
        mAdapter = new FollowListAdapter(getContext(), getFollowListTabActivity().getActivityStyle(), this);
        mToGroupListHeadView = mInflater.inflate(R.layout.layout_to_group_list_head, null);
        mToGroupListView = view.findViewById(R.id.toGroupListFooter);
        mCreatEmptyGroupView = mInflater.inflate(R.layout.layout_creat_group_head, null);
        mToGroupListView.setOnClickListener(new GroupListClickListener(this));
        // mListViewHeaders is created once in onCreate, but this method runs each time the view is
        // rebuilt, so clearing keeps headers from piling up.
        mListViewHeaders.clear();
        // Style 5 gets the create-group header, 1 the group-list header, 4 both, 2 and 3 none; any
        // other value returns here, leaving the list without adapter, listeners, indexer or
        // loading page.
        switch (getFollowListTabActivity().getActivityStyle()) {
        case 5:
            mListViewHeaders.add(mCreatEmptyGroupView);
            break;
        case 1:
            mListViewHeaders.add(mToGroupListHeadView);
            break;
        case 4:
            mListViewHeaders.add(mCreatEmptyGroupView);
            mListViewHeaders.add(mToGroupListHeadView);
            break;
        case 2:
        case 3:
            break;
        default:
            return;
        }

        // Headers go in before setAdapter, and each header shifts the positions of the data rows
        // by one.
        for (int i = 0; i < mListViewHeaders.size(); i++) {
            mListView.addHeaderView(mListViewHeaders.get(i));
        }
        mListView.setAdapter(mAdapter);
        mAdapter.setNeedShowGuide(mNeedShowGuide, mCurrentIndex);
        mListView.setPinnedHeaderView(mInflater.inflate(R.layout.pinned_index_header_item, mListView, false));
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mSectionIndexerView = (SectionIndexerView) view.findViewById(R.id.sectionIndexerView);
        mSectionText = (TextView) view.findViewById(R.id.sectionText);
        mSectionIndexerView.setVisibility(View.VISIBLE);

        // The last argument tells the indexer whether header rows precede the data.
        mSectionIndexerView.init(mListView, mAdapter, mSectionText, !mListViewHeaders.isEmpty());
        mSectionText.setVisibility(View.INVISIBLE);
        // The loading state stays until onLoadFinished calls showEmptyPage or showNormalPage.
        showLoadingpage();
        CloudP2pServiceLauncher.diffRelation(getContext(), null);
    }

    /**
     * 滚动改变
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header count plus one is subtracted from the first visible position: with two
        // headers and firstVisibleItem 5 this passes 5 - (2 + 1) = 2.
        if (view instanceof PinnedHeaderGridItemListView) {
            ((PinnedHeaderGridItemListView) view).configureHeaderView(firstVisibleItem - (mListViewHeaders.size() + 1));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views are matched by identity because they have no cursor row.
        if (view == mCreatEmptyGroupView) {
            getFollowListTabActivity().creatEmptyGroup();
        } else if (view == mToGroupListHeadView) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_group_click");
            getFollowListTabActivity().toGroupListPage();
        } else {
            // The parent's adapter is used because position counts header rows, which that adapter
            // accounts for and mAdapter alone does not.
            Adapter adapter = parent.getAdapter();
            Cursor c = (Cursor) adapter.getItem(position);
            int columnIndex = 0;
            // The uk column is read for every listed style; styles 2, 3, 5 and 4 also pass uname,
            // 5 and 4 the avatar_url as well, and style 1 only opens the user's info page; other
            // styles just redraw.
            switch (getFollowListTabActivity().getActivityStyle()) {
            case 2:
            case 3:
                columnIndex = c.getColumnIndex("uk");
                addMemberListClick(c.getLong(columnIndex), c.getString(c.getColumnIndex("uname")));
                break;
            case 1:
                columnIndex = c.getColumnIndex("uk");
                followListClick(c.getLong(columnIndex));
                break;
            case 5:
                columnIndex = c.getColumnIndex("uk");
                creatGroupListClick(c.getLong(columnIndex), c.getString(c.getColumnIndex("uname")),
                        c.getString(c.getColumnIndex("avatar_url")));
                break;
            case 4:
                columnIndex = c.getColumnIndex("uk");
                shareFileListClick(c.getLong(columnIndex), c.getString(c.getColumnIndex("uname")),
                        c.getString(c.getColumnIndex("avatar_url")));
                break;
            default:
                break;
            }
            // Redraw so the changed selection shows.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectModeChanged(int count) {

    }

    /**
     * 显示空页面
     */
    @Override
    public void showEmptyPage() {
        // The indexer is hidden first since there are no letters to jump to.
        mSectionIndexerView.setVisibility(View.GONE);
        if (getFollowListTabActivity() != null) {
            int activityStyle = getFollowListTabActivity().getActivityStyle();
            // Styles 1, 2 and 3 show a plain no-result message, 4 and 5 add a forward button wired
            // to the create-empty-group listener; for any other style the list and empty view keep
            // their current visibility.
            if (activityStyle == 2 || activityStyle == 3) {
                mEmptyView.setLoadNoData(R.string.follow_list_no_result);
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else if (activityStyle == 5) {
                mEmptyView.setLoadNoDataWithForwardButton(R.string.all_member_no_result_with_shortcut, R.string.all_member_no_result_shortcut);
                mEmptyView.setForwardListener(getCreatEmptyGroupListener());
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else if (activityStyle == 4) {
                mEmptyView.setLoadNoDataWithForwardButton(R.string.all_member_no_result_with_shortcut, R.string.all_member_no_result_shortcut);
                mEmptyView.setForwardListener(getCreatEmptyGroupListener());
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else if (activityStyle == 1) {
                mEmptyView.setLoadNoData(R.string.follow_list_no_result);
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
            // The group-list header (styles 1 and 4) goes away with the list, so the footer copy
            // of that entry is shown instead.
            if (mListViewHeaders.contains(mToGroupListHeadView)) {
                mToGroupListView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 显示加载页面
     */
    @Override
    public void showLoadingpage() {
        // Only the empty view and the footer are touched; list visibility is left as it is.
        mEmptyView.setLoading(R.string.loading);
        mToGroupListView.setVisibility(View.GONE);
    }

    /**
     * 显示加载完成的页面
     */
    @Override
    public void showNormalPage() {
        mSectionIndexerView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mToGroupListView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public ArrayList<String> listFormCursor(Cursor data) {
        // Called with the loaded cursor; the result holds one string per row in cursor order.
        return getUserNamePinyin(data);
    }

    /**
     * 取出每条数据的拼音索引，首字符不是字母的记为“#”
     */
    private ArrayList<String> getUserNamePinyin(Cursor data) {
        // A null cursor gives null and an empty cursor an empty list; the loop leaves the cursor
        // positioned after its last row.
        if (data == null) {
            return null;
        }
        ArrayList<String> userNamePinyin = new ArrayList<String>();
        String str;
        if (data.moveToFirst()) {
            do {
                str = data.getString(data.getColumnIndex("pinyin_index"));
                // 昵称为空的情况的处理
                if (TextUtils.isEmpty(str)) {
                    userNamePinyin.add("#");
                }
                // 首字符是字母
                else if (Character.isLetter(str.charAt(0))) {
                    userNamePinyin.add(str);
                } else {
                    userNamePinyin.add("#");
                }
            } while (data.moveToNext());
        }
        return userNamePinyin;
    }

}
