/*
 * Shows the account's conversations, newest first, so the user can pick one to receive a share. A
 * cursor loader queries the conversation provider for the current account, and its rows feed a
 * ConversationCursorAdapter while either the list or an empty view is shown. A tapped row is
 * turned into a group or person URI. The conversation screen then opens with that URI, the row's
 * name and avatar, and every extra this screen was started with, so the caller's share arguments
 * travel on.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.ConversationUris;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 选择一个人来发送分享信息
 *
 */
public class PickShareListActivity extends BaseActivity implements LoaderCallbacks<Cursor>, OnItemClickListener, ICommonTitleBarClickListener {


    private static final String TAG = "PickShareListActivity";
    /**
     * Copies the caller's bundle into the intent first and then writes the section count, so a
     * count key inside args is overwritten by the explicit argument.
     */
    public static void startPickShareListActivity(Context context, Bundle args, int selectedSectionCount) {
        Intent intent = new Intent(context, PickShareListActivity.class);
        if (args != null)
            intent.putExtras(args);
        intent.putExtra(EXTRA_SELECTED_SECTION_COUNT, selectedSectionCount);
        context.startActivity(intent);
    }

    private ListView mListView;
    private ConversationCursorAdapter mAdapter;
    private EmptyView mEmptyView;
    private View mCreateShareLayout;
    /**
     * Intent extra holding how many sections the user selected; onItemClick reads it with a
     * default of 0 and logs only positive values.
     */
    public static final String EXTRA_SELECTED_SECTION_COUNT = "com.baidu.netdisA.EXTRA_SELECTED_SECTION_COUNT";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picksharelist;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setTopTitleBarClickListener(this);
        mListView = (ListView) findViewById(R.id.person_list);
        mTitleBar.setCenterLabel(R.string.cloudp2p_pickshare_title);
        mAdapter = new ConversationCursorAdapter(this);
        mListView.setAdapter(mAdapter);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mCreateShareLayout = findViewById(R.id.createshare_layout);
        // The create-share row gets its own listener built with this activity; what it does lives
        // in PickShareListClickListener.
        mCreateShareLayout.setOnClickListener(new PickShareListClickListener(this));
        View shareTextIconLayout = findViewById(R.id.sharetext_icon);
        TextView shareTextTip = (TextView)findViewById(R.id.sharetext_tip);
        shareTextTip.setText(R.string.cloudp2p_recommand_tips);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loader id 0 with no arguments, both ignored by onCreateLoader; initLoader reuses an
        // existing loader with that id instead of starting a fresh query.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader cursorLoader;
        // Projects twelve columns, including the ones onItemClick reads. Rows whose
        // conversation_type is 5, 8 or 12 are dropped, and the rest are sorted by ctime descending
        // so the latest conversation comes first.
        cursorLoader = new SafeCursorLoader(getApplicationContext(),
                ConversationUris.conversationsUri(AccountUtils.getInstance().getBduss()),
                new String[]{"_id",
                        "conversation_name",
                        "group_id_conversation_uk",
                        "conversation_type",
                        "name",
                        "avatar_url",
                        "ctime",
                        "msg_type",
                        "avatar_part1_url",
                        "avatar_part2_url",
                        "avatar_part3_url",
                        "avatar_part4_url"},
                "conversation_type NOT IN(5,8,12)", null, "ctime DESC");
        return cursorLoader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The section count is logged on each row tap that carries a positive count, not once per
        // screen, so returning and tapping again logs it again.
        Intent intent = getIntent(); //获取信息的selectcount
        int sectionCount = intent.getIntExtra(EXTRA_SELECTED_SECTION_COUNT, 0);
        if (sectionCount > 0) //打印日志
            NetdiskStatisticsLogForMutilFields.getInstance().logSectionCount(sectionCount, "cloudp2p_netdisk_file_share_photo_section_count");

        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        // The msg_type column chooses the URI kind: 1 or 3 builds a group URI and any other value
        // builds a person URI, with group_id_conversation_uk as the id in both cases. For example,
        // msg_type 3 with id 42 gives GroupUris.groupUri(42, bduss).
        int conversationType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        long groupId = cursor.getLong(cursor.getColumnIndex("group_id_conversation_uk"));
        Uri uri;
        if (conversationType == 1 || conversationType == 3) {
            uri = GroupUris.groupUri(groupId, AccountUtils.getInstance().getBduss());
        } else {
            uri = PeopleUris.buildPersonUri(groupId, AccountUtils.getInstance().getBduss());
        }
        // intent.getExtras() forwards the original share bundle, section count included, to the
        // conversation screen.
        ConversationActivity.startConversationActivity(PickShareListActivity.this, uri,
                cursor.getString(cursor.getColumnIndex("conversation_name")),
                cursor.getString(cursor.getColumnIndex("avatar_url")), intent.getExtras());

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result hides the list and shows the empty view; any rows make the list
        // visible and hide the empty view.
        mAdapter.swapCursor(data);
        if (data != null && data.getCount() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor here lets the loader close it without the adapter still reading from
        // it.
        mAdapter.swapCursor(null);
    }
}
