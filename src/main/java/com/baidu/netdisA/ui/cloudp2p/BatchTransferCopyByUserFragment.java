/*
 * Lets the user pick a cloud folder and start a batch transfer of the selected chat messages and
 * tags, for one person or for a group, then switches the screen between loading, done and reload
 * layouts. When the view is created, it reads the ids from the arguments, labels the copy button
 * with the item count and restores the last saved folder, checking it through
 * FileIsExistResultReceiver. Clicking copy either starts the transfer directly or, if tags are
 * selected, first runs a count query through QueryMsgCountInTagResultReceiver, which then calls
 * batchTransferTagAndMsg. BatchTransferResultReceiver reports the outcome back. The receivers
 * share state with this fragment through its package-private fields.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields.StatisticsKeys;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.view.Wap2NetdiskConstant;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

public class BatchTransferCopyByUserFragment extends BaseFragment implements View.OnClickListener,
        Wap2NetdiskConstant {

    public static final String TAG = BatchTransferCopyByUserFragment.class.getSimpleName();

    /**
     * Passed to startActivityForResult in onCopyPathSelect and checked in onActivityResult, so
     * only the folder picker's result changes the path.
     */
    private static final int REQUEST_CODE = 100;
    private LinearLayout mSelectLayout;
    private TextView mDonePathLayout;
    /**
     * Package-private so FileIsExistResultReceiver can end the button's loading state once the
     * saved path has been checked.
     */
    ProgressButton mPathSelectBtn;
    private Button mCopyBtn;
    private LinearLayout mLoadingBox;
    private RotateImageView mLoadingIcon;
    private TextView mLoadingText;
    // 查询消息数量所用resultreceiver
    private final ResultReceiver mQueryMsgCountInTagReceiver = new QueryMsgCountInTagResultReceiver(this, new Handler());

    private LinearLayout mTaskDoneLayout;
    private Button mTaskDoneBtn;
    private LinearLayout mTaskReloadLayout;
    private Button mTaskReloadBtn;
    private Bundle mBundle;
    private long mGid;
    /**
     * Selected message ids from the arguments; QueryMsgCountInTagResultReceiver adds their count
     * to the tag message totals when checking the 100-item limit.
     */
    long[] mMsgId;
    private long[] mTagId;
    /**
     * Set by BatchTransferResultReceiver whenever a result carries a task id; the reload button
     * sends it back with the retry flag, and it stays null until such a result arrives.
     */
    String mTransferTaskId;
    /**
     * Set once any transfer is launched and never cleared here; the done button returns it to the
     * activity as a result extra.
     */
    private boolean isBatchTransferBegining = false;
    /**
     * True from launch until BatchTransferResultReceiver gets a success or failure code; progress
     * results leave it set.
     */
    boolean isBatchTransferRunning = false;
    /**
     * Destination folder; FileIsExistResultReceiver resets it to this default path when the saved
     * folder can't be confirmed.
     */
    String mCurrentSelPath = "/我的资源";

    // 文件是否存在的判断
    private FileIsExistResultReceiver mFileIsExistResultReceiver;

    // 批量转存的结果回调
    private final ResultReceiver mBatchTransferResultReceiver = new BatchTransferResultReceiver(this, new Handler());

    /**
     * -1 means no mode was given; only 0, 1 and 2 produce a select-mode event in
     * statisticsBatchTransferTask.
     */
    private int mSelectMode = -1;
    private int mFileType = 0;

    /**
     * Created lazily and kept, so its isDialogShowing check can stop a second no-space error from
     * building another dialog.
     */
    private DialogHelper mNoSpaceBuilder;

    /**
     * An empty saved path falls back to the default. A non-default path is checked asynchronously,
     * and the button keeps loading until the receiver stops it. The default path is shown and the
     * loading is stopped at once.
     */
    private void initSelectPath(Context context) {
        mCurrentSelPath = PersonalConfigStore.getInstance().getString("save_path_transfer");
        if (TextUtils.isEmpty(mCurrentSelPath)) {
            mCurrentSelPath = "/我的资源";
        }
        if (!"/我的资源".equals(mCurrentSelPath)) {
            mFileIsExistResultReceiver = new FileIsExistResultReceiver(this, new Handler());
            CloudFileOperator.fileExists(context, mCurrentSelPath, mFileIsExistResultReceiver);
        } else {
            showCurrentTargetPath(mCurrentSelPath);
            mPathSelectBtn.stopLoad();
        }
    }

    /**
     * The bundle must carry the extras read in onViewCreated (gid, message and tag id arrays,
     * select mode, file type).
     */
    public static BatchTransferCopyByUserFragment newInstance(Bundle arguments) {
        BatchTransferCopyByUserFragment fragment = new BatchTransferCopyByUserFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    // 查询群或个人下面的文件或标签数量
    private void queryMsgCountInTag() {
        // When offline, only a toast is shown and the layout stays unchanged.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.cloudp2p_connect_error);
        } else {
            showLoading();
            // The receiver sums message counts per tag and then either starts the transfer or
            // shows the limit error.
            CloudP2pServiceLauncher.queryTagBatchTransferCount(getContext(), mQueryMsgCountInTagReceiver, mGid, mTagId);
        }
    }

    /**
     * Shows the reload layout when the activity reports task status, so the user can retry with
     * the stored task id; otherwise it shows the done layout.
     */
    final void resetLayoutAfterError() {

        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
        if (((BatchTransferTaskListActivity)getActivity()).isShowtaskStatus()) {
            mTaskDoneLayout.setVisibility(View.GONE);
            mTaskReloadLayout.setVisibility(View.VISIBLE);
        } else {
            mTaskDoneLayout.setVisibility(View.VISIBLE);
            mTaskReloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 批量转存用户行为信息收集
     */
    private void statisticsBatchTransferTask() {
        // Modes 0, 1 and 2 map to the one, some and all files events; any other value logs nothing
        // here.
        switch (mSelectMode) {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_batchtransfer_one_file");
                break;
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_batchtransfer_some_files");
                break;
            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_batchtransfer_all_files");
                break;
            default:
                break;
        }


        // 批量转存统计因子： 文件种类
        if (mFileType > 0 && mFileType < StatisticsKeys.FILE_TYPE_KEYS.length
                && mSelectMode > -1 && mSelectMode < StatisticsKeys.SELECT_MODE_KEYS.length) {
            // A gid of 0 is logged as a person chat and anything else as a group, the same rule
            // that picks type 1 or 2 for the transfer call.
            if (mGid == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_file_category_batchtransfer", "file_category_people", StatisticsKeys.FILE_TYPE_KEYS[mFileType], StatisticsKeys.SELECT_MODE_KEYS[mSelectMode]);
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_file_category_batchtransfer", "file_category_group", StatisticsKeys.FILE_TYPE_KEYS[mFileType], StatisticsKeys.SELECT_MODE_KEYS[mSelectMode]);
            }
        }
    }

    /**
     * E.g. 3 messages and 2 tags give the label followed by "(5)" with the button enabled; 0
     * leaves the plain label on a disabled button.
     */
    public void changeCopyBtnSize(int size) {
        String btnText = getResources().getString(R.string.copy_to_btn_text);
        if (size != 0) {
            btnText = btnText + "(" + size + ")";
            mCopyBtn.setEnabled(true);
        } else {
            mCopyBtn.setEnabled(false);
        }
        mCopyBtn.setText(btnText);
    }

    public boolean getIsBatchTransferBegining() {
        return isBatchTransferBegining;
    }

    public boolean getIsBatchTransferRunning() {
        return isBatchTransferRunning;
    }

    /**
     * Both flags are set before the service call; BatchTransferResultReceiver later clears the
     * running flag.
     */
    final void batchTransferTagAndMsg() {
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.cloudp2p_connect_error);
        } else {
            showLoading();
            isBatchTransferRunning = true;
            isBatchTransferBegining = true;
            // Type is 1 when mGid is 0 and 2 otherwise; false with a null task id requests a new
            // task, unlike the reload path.
            CloudP2pServiceLauncher.batchTransferMsgAndTag(getContext(), mBatchTransferResultReceiver
                    , mMsgId, mTagId, mCurrentSelPath, (mGid == 0) ? 1 : 2, mGid, false, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or returning no data leaves the current path as it is.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            mCurrentSelPath = data.getStringExtra("SELECT_PATH");
            new StringBuilder(" onActivityResult mCurrentSelPath: ").append(mCurrentSelPath);
            showCurrentTargetPath(mCurrentSelPath);
            // Saved so that initSelectPath restores this folder the next time the fragment is
            // created.
            PersonalConfigStore.getInstance().putString("save_path_transfer", mCurrentSelPath);
            PersonalConfigStore.getInstance().apply();
        }
    }

    @Override
    public void onClick(View v) {
        // 复制到
        switch (v.getId()) {
            case R.id.copyto_btn:
                // When tags are selected, the count query runs first so the 100-item limit can be
                // checked; messages alone go straight to the transfer.
                if (mTagId != null && mTagId.length > 0) {
                    queryMsgCountInTag();
                } else {
                    batchTransferTagAndMsg();
                }

                // Runs on every copy click, even when the network check above stops the request.
                statisticsBatchTransferTask();
                break;
            case R.id.task_done_btn:
                Intent intent = new Intent();
                // Tells the list activity whether any transfer was launched.
                intent.putExtra("BatchTransferTaskListActivity", isBatchTransferBegining);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.task_reload_btn:
                if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                    ToastHelper.showLongToast(R.string.cloudp2p_connect_error);
                } else {
                    showLoading();
                    isBatchTransferRunning = true;
                    isBatchTransferBegining = true;
                    // Resends the same ids and path, but passes true and the task id from the last
                    // result instead of false and null.
                    CloudP2pServiceLauncher.batchTransferMsgAndTag(getContext(), mBatchTransferResultReceiver
                            , mMsgId, mTagId, mCurrentSelPath, (mGid == 0) ? 1 : 2, mGid, true, mTransferTaskId);
                }
                break;
        }
    }

    public void onCopyPathSelect() {

        // 复制到
        Bundle intent = new Bundle();
        intent.putInt("STYLE_TYPE", 103);
        intent.putString("SELECT_PATH", mCurrentSelPath);
        Intent dest = new Intent(getContext(), SelectFolderActivity.class);
        dest.putExtras(intent);
        // The chosen folder comes back through onActivityResult under REQUEST_CODE.
        startActivityForResult(dest, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the inherited mLayoutView, which the findViewById calls in onViewCreated rely
        // on.
        mLayoutView = inflater.inflate(R.layout.cloudp2p_batch_transfer_fragment_copy_to, null, false);
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);

        mDonePathLayout = (TextView) findViewById(R.id.direction);
        mPathSelectBtn = (ProgressButton) findViewById(2131560025);
        mPathSelectBtn.setBackgroundResource(R.drawable.ad_step_3);
        Drawable drawable = getResources().getDrawable(R.drawable.mbox_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mPathSelectBtn.setCompoundDrawables(drawable, null, null, null);
        mPathSelectBtn.setSingleLine(true);
        mPathSelectBtn.setEllipsize(TruncateAt.MIDDLE);
        mPathSelectBtn.setGravity(Gravity.CENTER);
        mPathSelectBtn.setTextAppearance(getContext(), R.style.btn_normal);
        mPathSelectBtn.setCompoundDrawablePadding(5);
        mPathSelectBtn.setOnClickListener(new CopyPathClickListener(this));
        // Loading stays on until initSelectPath or FileIsExistResultReceiver calls stopLoad.
        mPathSelectBtn.startLoad();

        mCopyBtn = (Button) findViewById(R.id.copyto_btn);

        mLoadingBox = (LinearLayout) findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading);
        mLoadingText = (TextView) findViewById(R.id.loading_text);

        TextView tipTextView = (TextView) findViewById(R.id.select_text);
        tipTextView.setTextSize(12);

        mSelectLayout.setBackgroundDrawable(null);
        mDonePathLayout.setVisibility(View.GONE);

        mCopyBtn.setText(R.string.copy_to_btn_text);
        mCopyBtn.setEnabled(true);
        mCopyBtn.setOnClickListener(this);

        mLoadingBox.setVisibility(View.GONE);
        mLoadingText.setText(R.string.cloud_pan_getting_message);
        tipTextView.setText(R.string.copy_dir_select_tip);

        mTaskDoneLayout = (LinearLayout) findViewById(R.id.task_done_layout);
        mTaskDoneBtn = (Button) findViewById(R.id.task_done_btn);
        mTaskDoneBtn.setOnClickListener(this);

        mTaskReloadLayout  = (LinearLayout) findViewById(R.id.task_reload_layout);
        mTaskReloadBtn = (Button) findViewById(R.id.task_reload_btn);
        mTaskReloadBtn.setOnClickListener(this);

        // Missing extras read as 0 or null; the count below treats null arrays as empty.
        mBundle = getArguments();
        mGid = mBundle.getLong("extra_gid");
        mMsgId = mBundle.getLongArray("extra_msgid_array");
        mTagId = mBundle.getLongArray("extra_tagid_array");
        // The initial label and enabled state come from the total of message and tag ids.
        changeCopyBtnSize(((mMsgId == null) ? 0 : mMsgId.length) + ((mTagId == null) ? 0 : mTagId.length));

        // 批量转存统计因子： 转存方式和选定项数目
        mSelectMode = mBundle.getInt("extra_select_mode");
        // 批量转存统计因子： 批量转存文件类型
        mFileType = mBundle.getInt("extra_file_type");

        // Must come after mPathSelectBtn is set up, because the default-path branch updates it
        // immediately.
        initSelectPath(getContext());
    }

    /**
     * Maps a path to a short label: the root becomes the my-document string, "/apps" becomes the
     * apps string, and anything else keeps its last segment after a trailing separator is trimmed
     * (e.g. a/b/ gives b). It returns early when detached, because receivers call it
     * asynchronously.
     */
    public void showCurrentTargetPath(String earlierPath) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (earlierPath.equalsIgnoreCase(FileUtils.SEPARATOR)) {
            earlierPath = getString(R.string.my_document);
        } else if (earlierPath.equals("/apps")) {
            earlierPath = getString(R.string.apps_root_dir);
        } else {
            if (earlierPath.endsWith(FileUtils.SEPARATOR)) {
                earlierPath = earlierPath.substring(0, earlierPath.length() - 1);
            }
            int index = earlierPath.lastIndexOf(FileUtils.SEPARATOR);
            if (index != -1)
                earlierPath = earlierPath.substring(index + 1);
        }
        mPathSelectBtn.setText(earlierPath);
    }

    @Override
    public void showError(int error) {
        // Only the two codes that BatchTransferResultReceiver treats as lack of space open the
        // dialog; other codes do nothing, and the layout isn't reset.
        if (error == -10 || error == -32) {
            showNoSpaceDialog();
        }
    }

    @Override
    public void showError(String msg) {
        // A null or empty message skips the toast but still resets the layout;
        // BatchTransferResultReceiver passes null after an account error has been handled.
        if (!TextUtils.isEmpty(msg)) {
            getContext();
            ToastHelper.showToast(msg);
        }
        resetLayoutAfterError();
    }

    /**
     * Hides the select and reload areas and leaves the done layout as it was.
     */
    public void showLoading() {
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
        mTaskReloadLayout.setVisibility(View.GONE);
    }

    public void showNoSpaceDialog() {
        if (mNoSpaceBuilder == null) {
            mNoSpaceBuilder = new DialogHelper();
        }
        // A dialog is built only when none is showing; StorageDialogListener receives its button
        // events.
        if (!mNoSpaceBuilder.isDialogShowing()) {
            Dialog dialog = mNoSpaceBuilder.createConfirmDialogFromRes(getActivity(),
                    R.string.upload_title, R.string.upload_no_space_message,
                    R.string.upload_no_space_ok, R.string.upload_no_space_cancel);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("mbox_expansion_dialog_show");
            mNoSpaceBuilder.setListener(new StorageDialogListener(this));
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * After success only the done layout remains visible, so the user can leave through the done
     * button.
     */
    public void showSuccess() {
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
        mTaskDoneLayout.setVisibility(View.VISIBLE);
        mTaskReloadLayout.setVisibility(View.GONE);
    }
}
