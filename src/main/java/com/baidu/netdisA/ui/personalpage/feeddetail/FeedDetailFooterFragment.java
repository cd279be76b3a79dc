/*
 * Footer bar of the feed detail screen with a save button and a download button. One newInstance
 * stores the share, user key and user name; the other stores the share, user key, dlink, file name
 * and size and sets the zip flag. parseParams reads these back in onCreateView and hides the save
 * button when the user key equals the signed-in personal page key. Save opens the share link
 * screen with the save action. Download asks a FeedDetailActivity host for single-file info,
 * offers a video prompt for video names, and otherwise goes through clickFooterDownload.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.module.sharelink.ShareLinkActivity;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.personalpage.FeedDetailActivity;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8DlinkFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.VideoDownloadPrompt;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 底部保存下载按钮栏
 * 
 */
public class FeedDetailFooterFragment extends BaseFragment implements
        View.OnClickListener {

    private static final String TAG = "FeedDetailFooterFragment";

    /**
     * Written by the two newInstance methods and read in parseParams; the folder instance leaves
     * the dlink, file name, size and zip keys unset, so those fields read null, 0 and false.
     */
    private static final String ARG_KEY_SHARE_ID = "share_id";
    private static final String ARG_KEY_USER_KEY = "user_key";
    private static final String ARG_KEY_USER_NAME = "user_name";
    private static final String ARG_KEY_DLINK = "dlink";
    private static final String ARG_KEY_FILENAME = "file_name";
    private static final String ARG_KEY_SIZE = "size";
    private static final String ARG_KEY_IS_ZIP = "is_zip";

    private Button mfooterSave;

    private Button mfooterDownLoad;

    private String mShareId;
    private String mUserKey;
    private String mUserName;
    private String mSharePath;

    /**
     * True only when the user key argument equals the signed-in personal page key; it hides the
     * save button.
     */
    private boolean mIsMyFolder;

    private String mDlink;
    private String mFileName;
    private long mSize;
    private boolean mIsZip;

    /**
     * Passed to the video download prompt, which receives this fragment through it.
     */
    private final IM3u8DlinkFileDownloadDialogCallback mCallback = new FeedDetailFooterDownloadCallback(
            FeedDetailFooterFragment.this);

    /**
     * 点击下载按钮后处理方式
     */
    final void clickFooterDownload(int taskType) {
        // Logs the click, then takes one of three paths. A FeedDetailActivity host is asked
        // whether it can download for taskType and, when it cannot, the share link screen opens
        // with the download action. Any other host starts the download here when the zip flag is
        // set, or else opens the share link screen.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Share_Detail_Download_Click");
        FragmentActivity act = getActivity();
        if (act != null && act instanceof FeedDetailActivity) {
            if (!((FeedDetailActivity) act).getCanDownload(taskType)) {
                ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(),
                        mShareId, mUserKey, mUserName, mSharePath,
                        "action.DOWNLOAD");
            }
        } else {
            if (mIsZip) {
                CloudFile cloudFile = new CloudFile();
                cloudFile.dlink = mDlink;
                cloudFile.filename = mFileName;
                cloudFile.size = mSize;
                cloudFile.path = mSharePath;
                // No album id is passed on this path; both generators get the same user key, share
                // id and taskType.
                DownloadFileInfoGenerator fileInfoGenerator = new DownloadFileInfoGenerator(
                        getActivity(), mUserKey, mShareId, null, 0L, taskType,
                        1);
                CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(mUserKey,
                        mShareId, null, taskType);
                String bduss = AccountUtils.getInstance().getBduss();
                DownloadProcessorFactory processorFactory = new DownloadProcessorFactory(
                        fileInfoGenerator, taskGenerator,
                        new FeedDetailFooterTransferListener(this, bduss),
                        new FlowAlertAddTaskListener());
                // Uses the task manager registered as download_service and passes no result
                // receiver, so the toast below shows as soon as the request is made, whatever its
                // outcome.
                DownloadTaskManager taskManager = (DownloadTaskManager) getService("download_service");
                taskManager.startDownload(cloudFile, processorFactory, null, 0);
                // Also reports the share link use for this user key and share id.
                PersonalPageService.countShareLinks(getActivity(), null, mUserKey, mShareId);
                ToastHelper
                        .showLongToast(R.string.feed_save_started);
            } else {
                ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(),
                        mShareId, mUserKey, mUserName, mSharePath,
                        "action.DOWNLOAD");
            }
        }

    }

    /**
     * 
     * 打开子分享文件夹
     * 
     * @param shareId 共享ID
     * @param user 用户key
     * @param userName 用户名
     * @return FeedDetailFooterFragment Fragment实例
     */
    public static FeedDetailFooterFragment newInstance(String shareId, String user,
            String userName) {
        final FeedDetailFooterFragment fragment = new FeedDetailFooterFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_KEY_SHARE_ID, shareId);
        args.putString(ARG_KEY_USER_KEY, user);
        args.putString(ARG_KEY_USER_NAME, userName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 
     * 打开单个分享文件zip功能设置
     * 
     * @param shareId 共享ID
     * @param user 用户key
     * @param dlink 下载路径
     * @param fileName 文件名
     * @param size 文件大小
     * @return FeedDetailFooterFragment Fragment实例
     */
    public static FeedDetailFooterFragment newInstance(String shareId, String user, String dlink,
            String fileName, long size) {
        final FeedDetailFooterFragment fragment = new FeedDetailFooterFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_KEY_SHARE_ID, shareId);
        args.putString(ARG_KEY_USER_KEY, user);
        args.putString(ARG_KEY_DLINK, dlink);
        args.putString(ARG_KEY_FILENAME, fileName);
        args.putLong(ARG_KEY_SIZE, size);
        args.putBoolean(ARG_KEY_IS_ZIP, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *  参数解析
     */
    private void parseParams() {
        // When the personal key is empty, mIsMyFolder keeps its false default and the save button
        // stays visible; the comparison uses equals on the stored user key argument.
        final String personalKey = AccountUtils.getInstance().getPersonalPageUk();
        if (!TextUtils.isEmpty(personalKey)) {
            mIsMyFolder = personalKey.equals(getArguments()
                    .get(ARG_KEY_USER_KEY));
        }
        mShareId = getArguments().getString(ARG_KEY_SHARE_ID);
        mUserKey = getArguments().getString(ARG_KEY_USER_KEY);
        mUserName = getArguments().getString(ARG_KEY_USER_NAME);
        mDlink = getArguments().getString(ARG_KEY_DLINK);
        mFileName = getArguments().getString(ARG_KEY_FILENAME);
        // A missing size reads as 0 and a missing zip flag as false, which is the case for the
        // folder instance.
        mSize = getArguments().getLong(ARG_KEY_SIZE);
        mIsZip = getArguments().getBoolean(ARG_KEY_IS_ZIP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.footer_save_btn:
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Share_Detail_Transfer_Click");
            // The zip instance passes a null path; the folder instance passes the path from
            // setCurrentPath, which is still null if that was never called.
            if (mIsZip) {
                ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(),
                        mShareId, mUserKey, mUserName, null, "action.SAVE");
            } else {
                ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(),
                        mShareId, mUserKey, mUserName, mSharePath, "action.SAVE");
            }
            break;
        case R.id.footer_download_btn:
            FragmentActivity act = getActivity();
            if (act != null && act instanceof FeedDetailActivity) {
                // When the host has no single-file info, the generic download path runs with task
                // type 1.
                FeedDetailItemData itemData = ((FeedDetailActivity) act).getCanDownloadFileInfo();
                if (itemData == null) {
                    clickFooterDownload(1);
                    return;
                }
                // The prompt is built before the type check but shown only for names of the video
                // type; other files go straight to clickFooterDownload with task type 1.
                VideoDownloadPrompt prompt = new VideoDownloadPrompt(mCallback,
                        itemData.dlink, itemData.name, itemData.size,
                        itemData.albumId, itemData.uk, itemData.path,
                        itemData.fsId, itemData.shareId, null, null,
                        null, null);
                // false marks the name as a file rather than a directory.
                FileType fileType = FileType.fromName(itemData.name, false);
                if (fileType.equals(FileType.VIDEO)) {
                    prompt.show(getActivity());
                } else {
                    clickFooterDownload(1);
                }
            } else {
                clickFooterDownload(1);
            }

            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Arguments must be parsed first, because the save button's visibility below depends on
        // mIsMyFolder.
        parseParams();

        mLayoutView = inflater.inflate(
                R.layout.fragment_feed_detail_footer, null, false);
        mLayoutView
                .setBackgroundResource(2130838799);
        mfooterDownLoad = (Button) mLayoutView
                .findViewById(R.id.footer_download_btn);


        mfooterDownLoad.setOnClickListener(this);
        mfooterDownLoad.setOnClickListener(this);

        mfooterSave = (Button) mLayoutView
                .findViewById(R.id.footer_save_btn);
        // For the user's own share the save button is hidden and never gets a listener.
        if (mIsMyFolder) {
            mfooterSave.setVisibility(View.GONE);
        } else {
            mfooterSave.setOnClickListener(this);
        }
        return mLayoutView;
    }

    /**
     * 当前文件路径
     * 
     * @param filePath 路径
     */
    public void setCurrentPath(String filePath) {
        // The path is read when a button is clicked, so each call changes where the next save or
        // download points.
        mSharePath = filePath;
    }

}
