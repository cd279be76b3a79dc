/*
 * Shows the video plugin install screen and passes its actions to a VideoPluginInstallPresenter,
 * which reports back through the view callbacks. A factory packs share and file details into
 * arguments, and onCreate builds the presenter from them. onCreateView binds the views, registers
 * the presenter's receivers (removed again in onDestroyView), then on Wi-Fi starts installing at
 * once; otherwise it shows a welcome panel whose button starts it. The presenter then drives
 * progress, success and failure. mIsInstalled, read once per view creation, chooses between update
 * and install wording throughout.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.ui.presenter.VideoPluginInstallPresenter;
import com.baidu.netdisA.ui.view.IInstallVideoPluginView;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.VideoPluginManager;

import java.util.ArrayList;

public class InstallVideoPluginFragmentView extends BaseFragment implements IInstallVideoPluginView, View.OnClickListener {

    private static final String TAG = "InstallVideoPluginFragmentView";
    private static final String EXTRA_TYPE = "operateType";

    private static final String KEY_UERKEY = "uk";
    private static final String KEY_SHARE_ID = "sid";
    private static final String KEY_FILE_SHARE_ID = "fsid";
    private static final String KEY_SERECT_ID = "sekey";
    private static final String KEY_SERVER_PATHS = "serverPaths";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DLINK = "dlink";
    private static final String KET_SIZE = "size";
    private static final String KEY_IS_EXIST = "isExist";
    private static final String KEY_PATH = "path";

    private VideoPluginInstallPresenter mInstallVideoPlayerPresenter;

    private LinearLayout mWelcomeView;
    private LinearLayout mDownloadingView;
    private Button mInstallButton;
    private TextView mInfoView;
    private TextView mProgressView;
    private RotateImageView mLoadingView;
    private boolean mIsInstalled;

    /**
     * Packs single-file details into the arguments; onCreate reads exactly these keys to build the
     * presenter.
     */
    public static InstallVideoPluginFragmentView newInstance(int operateType, String uk, String sid, String
            fsid, String sekey, String title, String dlink, String path, long size) {
        InstallVideoPluginFragmentView fragment = new InstallVideoPluginFragmentView();

        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, operateType);
        args.putString(KEY_UERKEY, uk);
        args.putString(KEY_SHARE_ID, sid);
        args.putString(KEY_SERECT_ID, sekey);
        args.putString(KEY_FILE_SHARE_ID, fsid);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_DLINK, dlink);
        args.putString(KEY_PATH, path);
        args.putLong(KET_SIZE, size);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreate reads none of the keys set here, so a fragment built this way gets a presenter with
     * null strings and a size of 0.
     */
    public static InstallVideoPluginFragmentView newInstance(int operateType, ArrayList<String> serverPaths,
                                                             boolean isExist) {
        InstallVideoPluginFragmentView fragment = new InstallVideoPluginFragmentView();

        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, operateType);
        args.putStringArrayList(KEY_SERVER_PATHS, serverPaths);
        args.putBoolean(KEY_IS_EXIST, isExist);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String uk = args.getString(KEY_UERKEY);
            String sid = args.getString(KEY_SHARE_ID);
            String fsid = args.getString(KEY_FILE_SHARE_ID);
            String sekey = args.getString(KEY_SERECT_ID);
            String title = args.getString(KEY_TITLE);
            String dlink = args.getString(KEY_DLINK);
            String path = args.getString(KEY_PATH);
            long size = args.getLong(KET_SIZE);
            // The presenter exists only when arguments were set, and onCreateView relies on it
            // being present.
            mInstallVideoPlayerPresenter = new VideoPluginInstallPresenter(this,
                    uk, sid, fsid, sekey, title, dlink, path, size);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_install_video_plugin, null, false);

        mWelcomeView = (LinearLayout) rootView.findViewById(R.id.welcome);
        mDownloadingView = (LinearLayout) rootView.findViewById(R.id.downloadingView);
        mInstallButton = (Button) rootView.findViewById(R.id.install);
        mInstallButton.setOnClickListener(this);
        mInfoView = (TextView) rootView.findViewById(R.id.info);
        mProgressView = (TextView) rootView.findViewById(R.id.downloadProgress);
        mLoadingView = (RotateImageView) rootView.findViewById(R.id.loadingIcon);
        // Receivers are registered per view and unregistered in onDestroyView, so each view
        // lifetime registers once.
        mInstallVideoPlayerPresenter.registerReceivers();


        // Must be read before initView, because initView and install pick update or install texts
        // from it.
        mIsInstalled = VideoPluginManager.getInstance().isPluginInstalled(getActivity().getApplicationContext());
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        mInstallVideoPlayerPresenter.unregisterReceivers();
        super.onDestroyView();
    }

    private void initView() {
        // On Wi-Fi the welcome panel is skipped and the download starts straight away, with no tap
        // needed.
        if (NetWorkUtils.isWifi(NetDiskApplication.getAppContext())) {
            // wifi 状态下直接下载插件。
            install();
        } else {
            // 非 wifi 状态下，提示等待wifi切换后再进行插件安装。
            if (mIsInstalled) {
                mInstallButton.setText(R.string.video_plugin_update);
                mInfoView.setText(R.string.video_update_plugin_info);
            } else {
                mInstallButton.setText(R.string.video_plugin_install);
                mInfoView.setText(R.string.video_install_plugin_info);
            }
            // 展示等待 wifi 切换的连接和安装按钮
            mWelcomeView.setVisibility(View.VISIBLE);
            mDownloadingView.setVisibility(View.GONE);
        }
    }

    private void initDownloadingView() {
        // Switches from the welcome panel to the spinner and shows 0 percent before the presenter
        // reports any progress.
        mWelcomeView.setVisibility(View.GONE);
        mDownloadingView.setVisibility(View.VISIBLE);
        mLoadingView.startRotate();
        if (mIsInstalled) {
            mProgressView.setText(getString(R.string.video_plugin_updating, 0));
        } else {
            mProgressView.setText(getString(R.string.video_plugin_installing, 0));
        }
    }

    @Override
    public void onClick(View v) {
        // The only clickable view is the install button, used both for the first start and for
        // retry after a failure.
        install();
    }

    private void install() {
        // The downloading view is shown before the presenter starts, so callbacks that arrive
        // right away update a visible progress text.
        initDownloadingView();
        mInstallVideoPlayerPresenter.startPluginInstall();
    }

    @Override
    public void onInstallSuccess() {
        mLoadingView.stopRotate();
        mDownloadingView.setVisibility(View.GONE);
        mWelcomeView.setVisibility(View.VISIBLE);
        // The button is hidden so a finished install cannot be started again from this screen.
        mInstallButton.setVisibility(View.GONE);
        if (mIsInstalled) {
            mInfoView.setText(R.string.video_update_plugin_final);
        } else {
            mInfoView.setText(R.string.video_install_plugin_final);
        }
    }

    @Override
    public void onStartInstall() {
        mProgressView.setText(R.string.video_plugin_start_download);
    }

    @Override
    public void onUpdateDownloadProgress(int progress) {
        if (mIsInstalled) {
            // Progress is put into the same format strings that initDownloadingView first fills
            // with 0.
            mProgressView.setText(getString(R.string.video_plugin_updating, progress));
        } else {
            mProgressView.setText(getString(R.string.video_plugin_installing, progress));
        }
    }

    @Override
    public void onInstallFailed(int errorCode) {
        mLoadingView.stopRotate();
        mDownloadingView.setVisibility(View.GONE);
        mWelcomeView.setVisibility(View.VISIBLE);

        // Codes 300, 301 and 302 each pick an update or install message by mIsInstalled; any other
        // code keeps this generic download failure text.
        int id = R.string.video_download_fail;
        switch (errorCode) {
            case 300:
                if (mIsInstalled) {
                    id = R.string.video_update_plugin_fail;
                } else {
                    id = R.string.video_install_plugin_fail;
                }
                break;
            case 301:
                if (mIsInstalled) {
                    id = R.string.video_update_plugin_apk_failed;
                } else {
                    id = R.string.video_install_plugin_apk_failed;
                }
                break;
            case 302:
                if (mIsInstalled) {
                    id = R.string.video_update_plugin_failed;
                } else {
                    id = R.string.video_install_plugin_failed;
                }
                break;
            default:
                break;
        }
        mInfoView.setText(id);
        // After any failure the button is shown again as retry, and tapping it runs install once
        // more.
        mInstallButton.setText(R.string.app_retry);
        mInstallButton.setVisibility(View.VISIBLE);
    }
}
