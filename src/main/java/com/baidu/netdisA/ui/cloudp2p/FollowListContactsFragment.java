/*
 * Shows the current account's contacts as a sectioned, pinned-header list and routes row taps to
 * the action for the host activity's style. A cursor loader queries member contacts sorted by
 * pinyin. Through listFormCursor, it turns each row into a one-letter-or-"#" index string, and the
 * adapter builds its sections from those strings. Alongside the load, a contact-matching service
 * is launched, and its result arrives on a weakly held receiver. The two flags mIsNetworkFinish
 * and mIsLoaderNoData let whichever finishes last decide between the loading page and the empty
 * page.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.ContactUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.storage.db.cursor.ICursorList;
import com.baidu.netdisA.kernel.storage.db.cursor.ListCursor;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.kernel.storage.db.cursor.ListObjectCursorLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PinnedHeaderGridItemListView;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.kernel.storage.db.cursor.ListCursor;

import java.util.ArrayList;

public class FollowListContactsFragment extends FollowListTabBaseFragment implements
        LoaderCallbacks, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ICursorList {
    private static final String TAG = "FollowListContactsFragment";

    private PinnedHeaderGridItemListView mListView;

    private static final int DATA_LOADER_ID = 1;
    private static final int UPADATE_THROTTLE = 1000;

    private LayoutInflater mInflater;

    private TextView mSectionText = null;

    private SectionIndexerView mSectionIndexerView;

    private EmptyView mEmptyView;

    /**
     * True once contact matching can no longer change the data: there is no network, the launch
     * returned false, or the receiver has been called.
     */
    boolean mIsNetworkFinish = false;

    /**
     * Set by onLoadFinished so the receiver knows whether an empty page is due when matching ends.
     */
    boolean mIsLoaderNoData = false;

    private FollowListContactsAdapter mAdapter;

    private ArrayList<View> mListViewHeaders;


    /**
     * Created with this fragment; the receiver keeps only a weak reference to it and posts results
     * through a Handler.
     */
    private final MatchingContactsResultReceiver mResultReceiver = new MatchingContactsResultReceiver(
            this, new Handler());

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty);
        mListView = (PinnedHeaderGridItemListView) view.findViewById(R.id.contact_list);
        mAdapter = new FollowListContactsAdapter(getContext(),
                getFollowListTabActivity().getActivityStyle(), this);
        // Clearing first keeps a recreated view from stacking a second header. Headers are added
        // before setAdapter, as ListView requires on older platforms.
        mListViewHeaders.clear();
        mListViewHeaders.add(mInflater.inflate(R.layout.follow_list_activity_listview_item_header, null));
        for (int i = 0; i < mListViewHeaders.size(); i++) {
            mListView.addHeaderView(mListViewHeaders.get(i));
        }
        mListView.setAdapter(mAdapter);
        // Passes on the guide state held by the base fragment; the adapter shows the popup at most
        // once.
        mAdapter.setNeedShowGuide(mNeedShowGuide, mCurrentIndex);
        mListView.setPinnedHeaderView(mInflater.inflate(
                R.layout.layout_section_headerview, mListView, false));
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        mSectionIndexerView = (SectionIndexerView) view.findViewById(R.id.contact_sideIndexer);
        mSectionText = (TextView) view.findViewById(R.id.tv_index_indicator);
        mSectionIndexerView.setVisibility(View.VISIBLE);
        mSectionIndexerView.init(mListView, mAdapter, mSectionText, false);
        mSectionText.setVisibility(View.INVISIBLE);

        showLoadingpage();
        // Without a network, no matching result will come, so the flag is set now and an empty
        // load can go straight to the empty page.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.web_find_no_net);
            mIsNetworkFinish = true;
        } else {
            // A false return from the launch means no result is expected, so matching is treated
            // as already finished.
            mIsNetworkFinish = !CloudP2pServiceLauncher.matchContacts(getContext(),
                    mResultReceiver);
        }

    }

    /**
     * Returns one entry per cursor row, in row order: the row's pinyin index, or "#" when it is
     * empty or does not start with a letter. A null cursor yields null, and a cursor with no rows
     * yields an empty list. This one-to-one alignment is what lets the adapter read section counts
     * as row positions.
     */
    private ArrayList<String> getUserNamePinyin(Cursor cursor) {
        ArrayList<String> pinyinList = null;
        if (cursor != null) {
            pinyinList = new ArrayList<String>();
            if (cursor.moveToFirst()) {
                do {
                    String pinyin = cursor.getString(cursor.getColumnIndex("pinyin_index"));
                    if (TextUtils.isEmpty(pinyin)) {
                        pinyinList.add("#");
                    } else {
                        if (Character.isLetter(pinyin.charAt(0))) {
                            pinyinList.add(pinyin);
                        } else {
                            pinyinList.add("#");
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return pinyinList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Created here because onViewCreated, which runs later in the lifecycle, clears and fills
        // it.
        mListViewHeaders = new ArrayList<>();
        getLoaderManager().initLoader(DATA_LOADER_ID, args, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.follow_list_activity_contacts_activity, null, false);
    }

    @Override
    public Loader<ListCursor<String>> onCreateLoader(int id, Bundle args) {
        // Selects rows with is_baidu_member equal to 1, ordered by pinyin_index so rows sharing a
        // first letter are adjacent. This fragment is passed as the ICursorList that builds the
        // item list.
        ListObjectCursorLoader cursor = new ListObjectCursorLoader<String>(getContext(),
                ContactUris.contactsUri(AccountUtils.getInstance().getBduss()), null,
                "is_baidu_member =1 ", null, "pinyin_index", this);
        // Redeliveries caused by content changes are spaced at least one second apart.
        cursor.setUpdateThrottle(UPADATE_THROTTLE);
        return cursor;
    }

    public void onLoadFinished(Loader loader, ListCursor listCursor) {
        // Results that arrive when there is no host activity are dropped.
        if (listCursor == null || getFollowListTabActivity() == null) {
            return;
        }
        if (getFollowListTabActivity().getActivityStyle() == 2
                || getFollowListTabActivity().getActivityStyle() == 3) {
            mAdapter.initUkList(getFollowListTabActivity().getUkList());
        }

        // Sections must be rebuilt before the cursor is swapped, or rows would be bound against
        // sections from the previous data.
        mAdapter.initDataset((ArrayList<String>) listCursor.getItems());
        mAdapter.changeCursor(listCursor);

        try {
            // If there are no rows and matching is still running, the loading page stays; the
            // receiver shows the empty page later if no data has arrived by then.
            if (listCursor.getCount() <= 0) {
                mIsLoaderNoData = true;
                if (mIsNetworkFinish) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_tab_contact_data_empty");
                    showEmptyPage();
                } else {
                    showLoadingpage();
                }
            } else {
                mIsLoaderNoData = false;
                showNormalPage();
            }
        } catch (IllegalStateException e) {
            if (listCursor != null) {
                listCursor.close();
            }
        } catch (Exception e) {
            if (listCursor != null) {
                listCursor.close();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (ListCursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(DATA_LOADER_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (view instanceof PinnedHeaderGridItemListView) {
            // The index is shifted by the header count plus one before it reaches the pinned
            // header. With the single header, a first visible item of 5 becomes 3.
            firstVisibleItem = firstVisibleItem - (mListViewHeaders.size() + 1);

            ((PinnedHeaderGridItemListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are ignored. For other rows, the list's wrapping adapter maps the position
        // past the headers to the cursor row.
        if (!mListViewHeaders.contains(view)) {
            Cursor cursor = (Cursor) parent.getAdapter().getItem(position);

            switch (getFollowListTabActivity().getActivityStyle()) {
                case 1:
                    long uk = cursor.getLong(cursor.getColumnIndex("uk"));
                    contactsListClick(uk);
                    break;
                case 2:
                    long ukAdd = cursor.getLong(cursor.getColumnIndex("uk"));
                    String userNameAdd = cursor.getString(cursor.getColumnIndex("contact_name"));
                    addMemberListClick(ukAdd, userNameAdd);
                    break;
                case 3:
                    long ukAddSetting = cursor.getLong(cursor.getColumnIndex("uk"));
                    String userNameAddSetting = cursor.getString(cursor.getColumnIndex("contact_name"));
                    addMemberListClick(ukAddSetting, userNameAddSetting);
                    break;
                case 4:
                    long ukShare = cursor.getLong(cursor.getColumnIndex("uk"));
                    String userNameShare = cursor.getString(cursor.getColumnIndex("contact_name"));
                    String avatarUrlShare = cursor.getString(cursor.getColumnIndex("avatar_url"));
                    shareFileListClick(ukShare, userNameShare, avatarUrlShare);
                    break;
                case 5:
                    long ukCreate = cursor.getLong(cursor.getColumnIndex("uk"));
                    String userNameCreate = cursor.getString(cursor.getColumnIndex("contact_name"));
                    String avatarUrlCreate = cursor.getString(cursor.getColumnIndex("avatar_url"));
                    creatGroupListClick(ukCreate, userNameCreate, avatarUrlCreate);
                    break;
                default:
                    break;

            }
            // Rebinds visible rows so their status icons reflect the selection just changed.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectModeChanged(int mode) {
    }

    @Override
    public void clearSelectedMember() {
        super.clearSelectedMember();
        // Refreshes icons after the base fragment drops its selection.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNormalPage() {
        mSectionIndexerView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingpage() {
        mEmptyView.setLoading(R.string.loading_count_default_status);
    }

    @Override
    public void showEmptyPage() {
        // The side index is always hidden, but the list is hidden only when the host activity is
        // present.
        mSectionIndexerView.setVisibility(View.GONE);
        if (getFollowListTabActivity() != null) {
            int activityStyle = getFollowListTabActivity().getActivityStyle();
            // Styles 4 and 5 add a button wired to the base fragment's create-empty-group
            // listener; styles 1 to 3 show text only.
            if (activityStyle == 2
                    || activityStyle == 3) {
                mEmptyView.setLoadNoData(R.string.follow_list_activity_empty_tip_1);
            } else if (activityStyle == 5) {
                mEmptyView.setLoadNoDataWithForwardButton(R.string.follow_list_activity_empty_tip_1, R.string.add_button);
                mEmptyView.setForwardListener(getCreatEmptyGroupListener());
            } else if (activityStyle == 4) {
                mEmptyView.setLoadNoDataWithForwardButton(R.string.follow_list_activity_empty_tip_1, R.string.add_button);
                mEmptyView.setForwardListener(getCreatEmptyGroupListener());
            } else if (activityStyle == 1) {
                mEmptyView.setLoadNoData(R.string.follow_list_activity_empty_tip_1);
            }
            mListView.setVisibility(View.GONE);
        }
    }

    public void reloadData() {
        // Zeroes the stored last-matching time before relaunching the match.
        PersonalConfigStore.getInstance().putLong("last_matching_contacts_time", 0L);
        PersonalConfigStore.getInstance().apply();

        showLoadingpage();
        mIsNetworkFinish = false;

        // The same launch rule as in onViewCreated: a false return counts as finished.
        mIsNetworkFinish = !CloudP2pServiceLauncher.matchContacts(getContext(), mResultReceiver);

        Bundle args = getArguments();

        // The loader is started fresh if it has been destroyed, or restarted to query again if it
        // still exists.
        Loader loader = getLoaderManager().getLoader(DATA_LOADER_ID);
        if (loader == null) {
            getLoaderManager().initLoader(DATA_LOADER_ID, args, this);
        } else {
            getLoaderManager().restartLoader(DATA_LOADER_ID, args, this);
        }
    }

    @Override
    public ArrayList<String> listFormCursor(Cursor cursor) {
        return getUserNamePinyin(cursor);
    }

    /**
     * Its results are delivered only while the fragment is still referenced.
     */
    static class MatchingContactsResultReceiver extends WeakRefResultReceiver {

        MatchingContactsResultReceiver(FollowListContactsFragment reference, Handler handler) {
            super(reference, handler);
        }

        protected void onResult(@NonNull FollowListContactsFragment reference, int resultCode,
                                Bundle resultData) {
            // Set before any branch, so a later empty load goes straight to the empty page.
            reference.mIsNetworkFinish = true;

            // Result code 2 logs an error and shows a toast only when offline. Result code 1 reads
            // a success flag. In either case, the empty page is shown only if the loader already
            // found no rows; otherwise the page is left as is.
            if (resultCode == 2) {
                if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                    ToastHelper.showLongToast(R.string.web_find_no_net);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_tab_contact_data_error");
                if (reference.mIsLoaderNoData) {
                    reference.showEmptyPage();
                }
            } else if (resultCode == 1) {
                final boolean isSuccess = resultData.getBoolean("com.baidu.netdisA.RESULT");
                if (!isSuccess && reference.mIsLoaderNoData) {
                    reference.showEmptyPage();
                }
            }

        }

        @Override
        protected void onResult(Object reference, int resultCode, Bundle resultData) {
            onResult((FollowListContactsFragment) reference, resultCode, resultData);
        }

    }
}
