/*
 * Footer for the shared-file detail screen with a save button and a download button. onCreateView
 * first reads the FileDetailBean from the arguments and the Uri from the host, which must be
 * MboxMsgFileDetailActivity. Save is hidden when the file's sender uk equals the current account's
 * uk. Save, and download of a multi-file message, open MboxShareLinkActivity with mode 1 or 2.
 * Download of a single file starts here, either through a video download prompt or straight
 * through DownloadTaskManager.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.PageInfoBean;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadRequest;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pFileInfo;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8CloudP2pFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class MboxDetailFooterFrament extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MboxDetailFooterFrament";

    private Button mfooterSave;
    private Button mfooterDownLoad;

    /**
     * Sender uk from the bean; showViews compares it to the current account to hide the save
     * button.
     */
    private long mFormUk;

    private Bundle mBundle;
    ArrayList<CloudFile> mListFiles = new ArrayList<CloudFile>();

    Context mContext;

    /**
     * 下载任务管理类
     */
    DownloadTaskManager mDownloadTaskManager;

    FileDetailBean mDetailBean;

    /** bduss */
    String mBduss;

    private Uri mUri;

    /**
     * 下载任务执行完成后的接收器
     */
    final TaskResultReceiver mDownloadResultReceiver =
            new TaskResultReceiver(this, new Handler()) {
                @Override
                public void onFailed() {
                    Context context = mContext.getApplicationContext();
                    ToastHelper.showToast(R.string.failed_to_add_download_task);
                }

                @Override
                public void onSuccess() {
                    Context context = mContext;

                    ToastHelper.showToast(R.string.mbox_operation_success);
                }
            };

    private IM3u8CloudP2pFileDownloadDialogCallback mCallBack;

    public MboxDetailFooterFrament() {
        // The callback is built in the constructor so it exists before downloadFiles passes it to
        // VideoDownloadPrompt.
        mCallBack = new FileDownloadDialogCallback(this);
    }

    public static MboxDetailFooterFrament newInstance(Bundle savedInstanceState) {
        MboxDetailFooterFrament fragment = new MboxDetailFooterFrament();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    /**
     * Must run before showViews, onClick or downloadFiles, which all read the bean, uri or
     * download manager set here.
     */
    private void parseParams() {
        mBundle = getArguments();
        mUri = ((MboxMsgFileDetailActivity) getActivity()).getUri();
        mDetailBean = (FileDetailBean) mBundle.getParcelable("extra_bean");
        mFormUk = mDetailBean.mFromUk;
        mDownloadTaskManager = (DownloadTaskManager) getService("download_service");
    }

    private void showViews() {
        if (mFormUk == AccountUtils.getInstance().getUk()) {
            mfooterSave.setVisibility(View.GONE);
        } else {
            mfooterSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始下载文件
     */
    public void downloadFiles() {
        mListFiles = ((MboxMsgFileDetailActivity) getActivity()).getSingleFileFragmentDownloadFileList();
        new StringBuilder("MSG_ID: ").append(mDetailBean.mMsgId).append(" fromUK:").append(mDetailBean.mFromUk)
                .append(" toUK: ").append(mDetailBean.mToUk).append("mGid: ").append(mDetailBean.mGid)
                .append("type: ").append(mDetailBean.mType);
        // Type 1 messages use the recipient uk and mode 1. All other types use the group id and
        // mode 2, and the request and file info below use the same choice.
        VideoDownloadPrompt videoDownloadPrompt = new VideoDownloadPrompt(mCallBack,
                mListFiles,
                mDetailBean.mFromUk,
                mDetailBean.mType == 1 ? mDetailBean.getToUK() : mDetailBean.mGid,
                mDetailBean.mMsgId, mDetailBean.mType == 1 ? 1 : 2);

        // When the prompt finds cloud videos in the list, it takes over and no download is started
        // here.
        if (videoDownloadPrompt.collectCloudVideos()) {
            videoDownloadPrompt.show(getActivity());
        } else {

            CloudP2pDownloadRequest cloudP2pDownloadRequest = new CloudP2pDownloadRequest(getActivity(),
                    mDetailBean.mFromUk,
                    mDetailBean.mType == 1 ? mDetailBean.getToUK() : mDetailBean.mGid,
                    mDetailBean.mMsgId, mDetailBean.mType == 1 ? 1 : 2,
                    1);
            CloudP2pFileInfo cloudP2pFileInfo = new CloudP2pFileInfo(mDetailBean.mFromUk,
                    mDetailBean.mType == 1 ? mDetailBean.getToUK() : mDetailBean.mGid,
                    mDetailBean.mMsgId, mDetailBean.mType == 1 ? 1 : 2,
                    1);

            DownloadProcessorFactory factory = new DownloadProcessorFactory(cloudP2pDownloadRequest, cloudP2pFileInfo,
                      new DownloadProcessListener(MboxDetailFooterFrament.this), new FlowAlertAddTaskListener());
            // Every file in the host's list is queued with the same processor factory; results
            // come back through mDownloadResultReceiver.
            mDownloadTaskManager.startDownloadsWithReceiver(mListFiles, factory,
                    mDownloadResultReceiver, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons pass the current fsid and page info from the host activity, so these are
        // read before branching.
        long currentFsId = ((MboxMsgFileDetailActivity) getActivity()).getCurrentFileFsid();
        PageInfoBean pageInfoBean = ((MboxMsgFileDetailActivity) getActivity()).getPageInfo();

        switch (id) {
            case R.id.save: {
                MboxShareLinkActivity.startMboxShareLinkActivity(getActivity(), mUri, mBundle, 1, currentFsId, pageInfoBean);
            }
            break;
            case R.id.download: {
                // A single file downloads in place; a multi-file message opens the share-link
                // screen in mode 2 instead.
                if (mDetailBean.isSingeFile()) {
                    downloadFiles();
                    break;
                }
                MboxShareLinkActivity.startMboxShareLinkActivity(getActivity(), mUri, mBundle,
                        2, currentFsId, pageInfoBean);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parseParams comes first because showViews below reads the sender uk it sets.
        parseParams();
        mLayoutView = inflater.inflate(R.layout.multi_file_detail_footer, null, false);
        mfooterDownLoad = (Button) mLayoutView.findViewById(R.id.download);
        mfooterDownLoad.setOnClickListener(this);
        mfooterSave = (Button) mLayoutView.findViewById(R.id.save);
        mfooterSave.setOnClickListener(this);
        mContext = getContext();
        showViews();
        mBduss = AccountUtils.getInstance().getBduss();

        return mLayoutView;
    }

}
