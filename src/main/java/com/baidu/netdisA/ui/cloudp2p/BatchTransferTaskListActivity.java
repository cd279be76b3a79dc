package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferMsgBean;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferMsgCountInTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTagBean;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTagInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;

/**
 * 批量转存: lists the messages (style 16, from a conversation's file list) or the tags and
 * messages (style 17, from a group's tag list) picked for saving, with the target folder picker of
 * BatchTransferCopyByUserFragment below. While a save runs, each row shows the status the server
 * reports for it; before, a tag row shows how many messages it holds.
 * Leaving while a save runs asks first; the save then goes on in the background. The result
 * carries "BatchTransferTaskListActivity" = whether a save was started, which ShareFileActivity
 * reads for request code 1.
 */
public class BatchTransferTaskListActivity extends BaseActivity implements LoaderCallbacks<Cursor> {

    private static final String EXTRA_STYLE = "extra_style";

    private Uri mUri;

    private int mStyle;

    private long[] mMsgIds;

    private long[] mTagIds;

    private BatchTransferTaskListAdapter mAdapter;

    BatchTransferCopyByUserFragment mBatchTransferCopyByUserFragment;

    /**
     * @param uri         the list the items were picked from; its rows give the names shown
     * @param style       16 for messages of a file list, 17 for tags and messages of a tag list
     * @param requestCode handed back to the caller's onActivityResult
     * @param selectMode  0 one item, 1 part of the list, 2 the whole list (statistics)
     * @param fileType    category of the picked files, 0 for mixed
     */
    public static void startBatchTransferTaskListActivityForResult(Activity activity, Uri uri, long[] msgIds,
            long[] tagIds, long gid, int style, int requestCode, int selectMode, int fileType) {
        Intent intent = new Intent(activity, BatchTransferTaskListActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra("extra_gid", gid);
        intent.putExtra("extra_msgid_array", msgIds);
        intent.putExtra("extra_tagid_array", tagIds);
        intent.putExtra("extra_select_mode", selectMode);
        intent.putExtra("extra_file_type", fileType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_transfer_task_list;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mUri = intent.getData();
        if (mUri == null) {
            finish();
            return;
        }
        mStyle = intent.getIntExtra(EXTRA_STYLE, 16);
        mMsgIds = intent.getLongArrayExtra("extra_msgid_array");
        mTagIds = intent.getLongArrayExtra("extra_tagid_array");

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.copy_to_btn_text);
        mTitleBar.setBackLayoutVisible(true);

        ListView listView = (ListView) findViewById(R.id.batch_transfer_task_list);
        mAdapter = new BatchTransferTaskListAdapter(this, mStyle);
        listView.setAdapter(mAdapter);

        // The fragment reads the ids, the group and the modes from the same extras.
        mBatchTransferCopyByUserFragment = BatchTransferCopyByUserFragment.newInstance(intent.getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.batch_transfer_fragment_container, mBatchTransferCopyByUserFragment,
                        "BatchTransferCopyByUserFragment")
                .commitAllowingStateLoss();

        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Style 17 lists tag rows and message rows of the tag list by tag_msg_id, style 16 the
        // messages of the file list by msg_id. The ids go in as selection arguments.
        ArrayList<String> ids = new ArrayList<String>();
        addIds(ids, mMsgIds);
        if (mStyle == 17) {
            addIds(ids, mTagIds);
        }
        String[] placeholders = new String[ids.size()];
        for (int i = 0; i < placeholders.length; i++) {
            placeholders[i] = "?";
        }
        String selection = (mStyle == 17 ? "tag_msg_id" : "msg_id") + " IN ("
                + TextUtils.join(",", placeholders) + ")";
        return new SafeCursorLoader(this, mUri, null, selection, ids.toArray(new String[ids.size()]), null);
    }

    private static void addIds(ArrayList<String> ids, long[] values) {
        if (values != null) {
            for (long value : values) {
                ids.add(String.valueOf(value));
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * True once the server reported task statuses, so a failed save can be retried as the same
     * task.
     */
    public boolean isShowtaskStatus() {
        return !mAdapter.isShowStatus();
    }

    /**
     * Shows the status of every message and tag the server reported for the running task.
     */
    public void refreshTaskListStatus(BatchTransferTaskResponse response) {
        if (response == null || response.mResultBean == null) {
            return;
        }
        mAdapter.cleanTaskStatusMap();
        if (response.mResultBean.mMsgList != null) {
            for (BatchTransferMsgBean msg : response.mResultBean.mMsgList) {
                mAdapter.addTaskStatusMap(msg.mMsgId, msg.mStatus);
            }
        }
        if (response.mResultBean.mTagList != null) {
            for (BatchTransferTagBean tag : response.mResultBean.mTagList) {
                mAdapter.addTaskStatusMap(tag.mTagId, tag.mStatus);
            }
        }
        notifyAdapterRefresh();
    }

    /**
     * Shows how many messages each picked tag holds. exceeding is true when the pick is over the
     * limit of one save, and the counts then tell the user what to leave out.
     */
    public void refreshTagListInfo(BatchTransferMsgCountInTagResponse response, boolean exceeding) {
        mAdapter.cleanTagListInfoMap();
        if (response != null && response.mTagInfoList != null) {
            for (BatchTransferTagInfoBean info : response.mTagInfoList) {
                mAdapter.addTagListInfoMap(info.mTagId, info);
            }
        }
        notifyAdapterRefresh();
    }

    public void notifyAdapterRefresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        BatchTransferExitListener exitListener = new BatchTransferExitListener(this);
        if (mBatchTransferCopyByUserFragment != null
                && mBatchTransferCopyByUserFragment.getIsBatchTransferRunning()) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.createConfirmDialogFromRes(this, R.string.batchtransfer_exit_title,
                    R.string.batchtransfer_exit_tips, R.string.btn_yes, R.string.cancel);
            dialogHelper.setListener(exitListener);
        } else {
            exitListener.onOkBtnClick();
        }
    }
}
