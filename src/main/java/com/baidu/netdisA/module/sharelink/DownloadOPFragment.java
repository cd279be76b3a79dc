/*
 * Drives the download button of a share-link screen: newInstance stores share id, user key, source
 * flag and private key as arguments, onCreateView reads them, and the host ShareLinkActivity
 * supplies the chosen files and paths. The button label and enabled state follow the selected
 * count through onResume and changeSelected. A click logs a statistics event per chosen file, then
 * either shows a video prompt or hands the files to the download service, whose receiver opens the
 * transfer list and finishes the activity on success or re-enables the button on failure.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8WapFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadOPFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Argument keys shared by newInstance and the readers in onCreateView and onClick; changing a
     * key in one place makes the reader get null or 0.
     */
    private static final String ARG_KEY_SHAREID = "arg_key_shareid";
    private static final String ARG_KEY_USERKEY = "arg_key_userkey";
    private static final String ARG_KEY_FROMWHERE = "arg_key_fromwhere";
    private static final String ARG_KEY_PRIVATE_KEY = "arg_key_peivate_key";

    Button mDownloadButton;
    String mShareID;
    String mUserKey;
    String mPrivateKey;

    /**
     * Files chosen in ShareLinkActivity; null until onResume or a click fetches them, and an empty
     * list after clearItems.
     */
    List<CloudFile> mChoosedItem = null;
    static final String TAG = "DownloadOPFragment";

    private IM3u8WapFileDownloadDialogCallback mCallBack;
    /**
     * Built once here and handed to each VideoDownloadPrompt created in onClick.
     */
    public DownloadOPFragment() {
        mCallBack = new DownloadOpCallback(this);
    }

    /**
     * The null check covers calls made before onCreateView has assigned the button. For example
     * totalCount 3 gives the download label followed by (3) and an enabled button, while 0 gives
     * the bare label and a disabled button.
     */
    private void initButton(int totalCount) {

        if (mDownloadButton != null) {
            String buttonText = NetDiskApplication.getAppContext().getString(R.string.download);
            if (totalCount == 0) {
                mDownloadButton.setText(buttonText);
                mDownloadButton.setEnabled(false);
            } else {
                mDownloadButton.setText(buttonText + "("
                        + totalCount + ")");
                mDownloadButton.setEnabled(true);
            }
        }
    }

    public static final DownloadOPFragment newInstance(String shareid,
            String uk, int fromWhere, String peivateKey) {
        DownloadOPFragment fragment = new DownloadOPFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_SHAREID, shareid);
        bundle.putString(ARG_KEY_USERKEY, uk);
        bundle.putInt(ARG_KEY_FROMWHERE, fromWhere);
        bundle.putString(ARG_KEY_PRIVATE_KEY, peivateKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void changeSelected(int totalCount) {
        initButton(totalCount);
    }

    /**
     * Empties the current selection in place, swaps in an empty list and resets the button to its
     * zero state; with nothing fetched yet it only resets the button.
     */
    public void clearItems() {
        if (mChoosedItem == null) {
            initButton(0);
            return;
        }
        mChoosedItem.clear();
        mChoosedItem = Collections.emptyList();
        initButton(0);
    }

    @Override
    public void onClick(View v) {
        // Disabled first so repeated taps cannot start the same downloads twice; onFailed or a
        // later count update enables it again.
        mDownloadButton.setEnabled(false);
        NetdiskStatisticsLog.logEvent("mtj_w_04");
        // Without a connection the user only gets a toast; the rest of the click still runs.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.network_nosignal);
        }

        // Assumes the host activity is a ShareLinkActivity; the cast fails otherwise.
        mChoosedItem = ((ShareLinkActivity) getActivity()).getChooseItem();

        if (mChoosedItem != null && mChoosedItem.size() > 0) {
            final int itemSize = mChoosedItem.size();
            final int fromWhere = getArguments().getInt(
                    ARG_KEY_FROMWHERE);
            if (itemSize > 0) {
                for (int index = 0; index < itemSize; index++) {
                    if (mChoosedItem.get(index) == null) {
                        continue;
                    }
                    // Source flag 1 logs the PersonalPage event name and any other value the Share
                    // event name, each with the file name as its field.
                    if (1 == fromWhere) {
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .logEvent("PersonalPage_Category_Download_Click",
                                        mChoosedItem.get(index).filename);
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance()
                                .logEvent("Share_Category_Download_Click",
                                        mChoosedItem.get(index).filename);
                    }
                }
            }


            // The cast needs getChooseItem to have returned an ArrayList. When collectWapVideos
            // reports true, the prompt is shown and this method starts no download itself.
            VideoDownloadPrompt prompt = new VideoDownloadPrompt(mCallBack, (ArrayList<CloudFile>) mChoosedItem, mShareID, mUserKey);
            boolean IsM3u8 = prompt.collectWapVideos();
            if (IsM3u8) {
                prompt.show(getActivity());
            } else {
                // Both generators are bound to the current share id and user key, and the factory
                // joins them with a save listener holding the login token read at click time.
                DownloadFileInfoGenerator generator = new DownloadFileInfoGenerator(
                        getActivity(), mUserKey, mShareID, "", 0L, 1, 1, true);
                CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(mChoosedItem, mUserKey, mShareID, "", 1);
                String bduss = AccountUtils.getInstance().getBduss();
                DownloadProcessorFactory factory = new DownloadProcessorFactory(
                        generator,
                        taskGenerator,
                        new DownloadOpSaveListener(this, bduss),
                        new FlowAlertAddTaskListener());
                DownloadTaskManager downloadTaskManager = (DownloadTaskManager) getService("download_service");
                // The Handler is created on the thread running onClick, so results are delivered
                // through that thread's looper.
                downloadTaskManager.startDownloadsWithReceiver(mChoosedItem, factory, new TaskResultReceiver(this, new Handler()) {
                    @Override
                    public void onSuccess() {
                        // Results can arrive after the activity has gone, so the UI is touched
                        // only while an activity is attached and not finishing.
                        if (DownloadOPFragment.this != null && DownloadOPFragment.this.getActivity() != null
                                && !DownloadOPFragment.this.getActivity().isFinishing()) {
                            clearItems();
                            // Source flag 1 opens the download page variant of the transfer list;
                            // the activity is then finished so the user lands on that list.
                            if (getArguments().getInt(ARG_KEY_FROMWHERE) == 1) {
                                TransferListTabActivity.startDownloadActivityPage(getActivity());
                            } else {
                                TransferListTabActivity.startDownloadActivity(getActivity());
                            }
                            ToastHelper.showDefaultCustomToast();
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (DownloadOPFragment.this != null && DownloadOPFragment.this.getActivity() != null
                                && !DownloadOPFragment.this.getActivity().isFinishing()) {
                            mDownloadButton.setEnabled(true);
                        }
                    }
                }, 0);
            }
            // Runs right after the prompt or download step, not after a successful result, and
            // only for source flag 1.
            if (1 == fromWhere) {
                PersonalPageService.countShareLinks(getActivity(), null, mUserKey, mShareID);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLayoutView = inflater.inflate(R.layout.fragment_download_share,
                null, false);

        mDownloadButton = (Button) mLayoutView
                .findViewById(R.id.bt_share_download);

        mShareID = getArguments().getString(ARG_KEY_SHAREID);

        mUserKey = getArguments().getString(ARG_KEY_USERKEY);

        mPrivateKey = getArguments().getString(ARG_KEY_PRIVATE_KEY);

        mDownloadButton.setOnClickListener(this);

        return mLayoutView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the button with the activity's selection on each resume, counting chosen paths
        // with null meaning none, and refetches the chosen file list that clearItems empties.
        ArrayList<String> selectedFileList = ((ShareLinkActivity) getActivity())
                .getChoosePath();
        if (selectedFileList == null) {
            changeSelected(0);
        } else {
            changeSelected(selectedFileList.size());
        }
        mChoosedItem = ((ShareLinkActivity) getActivity()).getChooseItem();
    }
}
