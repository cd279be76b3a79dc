/*
 * Lets the user enter a web or magnet link and a target folder, then hands the link to the
 * offline-download presenter. onCreate builds the quota receiver, runs the base setup that calls
 * initView, and only then creates the presenter with the path fragment that initView added.
 * initView also requests the cloud quota, and its result fills the usage bar through
 * GetQuotaResultReceiver. The fragment reports folder picking through onPathSelectBegin, which
 * opens the folder chooser, and through onPathSelectEnd, which checks the link and starts the
 * task; success closes this screen and opens the offline transfer tab.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.io.ErrorCode;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.presenter.UrlLinkPresenter;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.view.IPathSelectTaker;
import com.baidu.netdisA.ui.widget.ColorfulProgressView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 输入url/磁力连接后，进行秒传或下载的页面
 * 
 */
public class UrlLinkActivity extends BaseActivity implements IPathSelectTaker,
        ICommonTitleBarClickListener {
    private static final String EXTRA_CURRENT_PATH = "com.baidu.netdisA.EXTRA_CURRENT_PATH";
    /**
     * Marks results coming back from the folder chooser started in onPathSelectBegin.
     */
    private static final int REQUEST_CODE = 10001;
    EditText mUrlInput;
    Button mClearUrlBtn;
    ViewGroup mErrorTips;
    SelectUploadPathFragment mView;

    private UrlLinkPresenter mUrlLinkPresenter;
    private ColorfulProgressView mProgressView;

    private GetQuotaResultReceiver mGetQuotaResultReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url_link;
    }

    private void initListener() {
        mView.registerActionTaker(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mClearUrlBtn.setOnClickListener(new UrlClearClickListener(this));
        mUrlInput.addTextChangedListener(new UrlTextWatcher(this));
    }

    public static void startActivity(Activity activity, String targetDir) {
        activity.startActivity(new Intent(activity, UrlLinkActivity.class).putExtra(
                EXTRA_CURRENT_PATH, targetDir));
    }

    @Override
    protected void initView() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.title_offline_url_activity);
        mUrlInput = (EditText) findViewById(R.id.et_url_content);
        mClearUrlBtn = (Button) findViewById(R.id.bt_url_clear);
        mErrorTips = (LinearLayout) findViewById(R.id.ll_url_error_tips);
        mProgressView = (ColorfulProgressView) findViewById(R.id.progressBarContainer);
        mProgressView.setHeight(DisplayHelper.dipToPx(this, 20.0F));
        mProgressView.setBgColor(getResources().getColor(R.color.cloudfile_navbar_bottom_color));

        // Fixed default folder shown in the path fragment when the screen opens.
        String targetDir = "/\u6211\u7684\u8d44\u6e90";
        mView = SelectUploadPathFragment.newInstance(targetDir, getString(R.string.offline_copy));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add(R.id.cl_SelectFolder, mView, "SelectUploadPathFragment");
        // Allows the commit even after the activity's state has been saved, so adding the fragment
        // does not throw at that point.
        trans.commitAllowingStateLoss();

        initListener();

        // 获取网盘空间配额
        CloudFileOperator.getQuota(getApplicationContext(), mGetQuotaResultReceiver);
    }

    /**
     * Fills the bar with the used share of the total. Example: total 100 and used 40 give 0.4, no
     * overflow and 60 left; used 120 gives 1.2, overflow true and -20 left. A total of 0 gives
     * Infinity, or NaN when used is also 0, because the division is done in float and does not
     * throw.
     */
    final void updateProgressView(long maxValue, long curValue) {
        ArrayList<Float> progressArray = new ArrayList<Float>(1);
        progressArray.add((float) curValue / maxValue);
        boolean isOverflow = (curValue > maxValue);
        mProgressView.updateView(progressArray, isOverflow, maxValue - curValue, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the chooser's successful answer with data; a cancel leaves the shown path
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String selectedPath = data.getStringExtra("SELECT_PATH");
            mView.showCurrentTargetPath(selectedPath);
        }
    }

    @Override
    public void showSuccess(String singleFile) {
        // The fragment has no context once it is detached, so these callbacks do nothing after the
        // screen is gone.
        if (mView.getContext() != null) {
            finish();
            // Opens the transfer list at its offline tab.
            startActivity(TransferListTabActivity
                    .getOfflineTabIntent(getApplicationContext()));
        }
    }

    @Override
    public void showError(int status) {
        if (mView.getContext() != null) {
            // Maps the server status to a message resource and passes the text to the string
            // overload, which checks the attachment again.
            showError(mView.getString(ErrorCode.getOfflineDownloadErrorResId(status)));
        }
    }

    @Override
    public void showError(String errorMsg) {
        if (mView.getContext() != null) {
            mView.showError(errorMsg);
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView, run by super.onCreate, asks for the quota with this receiver.
        mGetQuotaResultReceiver =  new GetQuotaResultReceiver(this, new Handler());
        super.onCreate(savedInstanceState);
        // Created after super.onCreate because mView is only set by initView during that call;
        // creating it earlier would pass null.
        mUrlLinkPresenter = new UrlLinkPresenter(this, mView);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("MYNETDISKACTIVITY_PLUS_CREATE_FOLDER_BUTTON_CLICK");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Do auto paste if clipboard has url
        CharSequence clipboardText = TextHelper.getClipboardText(getApplicationContext());
        // Runs on every start, so a valid link on the clipboard replaces whatever was typed each
        // time the screen becomes visible again.
        if (!TextUtils.isEmpty(clipboardText) && OfflineResource.isUrlValid(clipboardText)) {
            mUrlInput.setText(clipboardText);
            mErrorTips.setVisibility(View.INVISIBLE);
            mView.setDoneBtnEnabled(true);
            mClearUrlBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the fragment so it stops receiving path callbacks.
        mView.unregisterActionTaker();
    }

    @Override
    public void onPathSelectBegin(String path) {
        Intent intent = new Intent(this, SelectFolderActivity.class);
        Bundle bundle = new Bundle();
        // Passes style type 103 and the current path to the chooser; its answer comes back to
        // onActivityResult under REQUEST_CODE.
        bundle.putInt("STYLE_TYPE", 103);
        bundle.putString("SELECT_PATH", path);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onPathSelectEnd(String path) {
        String url = mUrlInput.getText().toString();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("TOTAL_FILE_REST", "INPUT_FILE_REST");
        if (OfflineResource.isUrlValid(url)) {
            if (url.toUpperCase(Locale.getDefault()).startsWith("MAGNET")) {
                mUrlLinkPresenter.queryMagnetFileInfo(this, url, path);
            } else {
                mUrlLinkPresenter.addOfflineTask(url, path);
            }
        } else {
            // An invalid link shows the error tips, disables the done button and passes null to
            // the fragment's showError.
            mErrorTips.setVisibility(View.VISIBLE);
            mView.setDoneBtnEnabled(false);
            mView.showError(null);
        }
    }

    /**
     * Turns quota service results into UI updates on the activity given at construction: code 1
     * carries a Quota for the usage bar, and code 2 marks a failure.
     */
    static class GetQuotaResultReceiver extends WeakRefResultReceiver<UrlLinkActivity> {

        public GetQuotaResultReceiver(UrlLinkActivity cls, Handler handler) {
            super(cls, handler);
        }

        @Override
        protected void onResult(@NonNull UrlLinkActivity object, int resultCode, Bundle resultData) {
            switch (resultCode) {
                case 1: {
                    // The class loader must be set before getParcelable, or the bundle cannot
                    // rebuild the Quota object from its parcel.
                    resultData.setClassLoader(Quota.class.getClassLoader());
                    Quota result = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    if (result != null) {
                        // total serves as the maximum and used as the current value, so the bar
                        // shows the used share.
                        object.updateProgressView(result.total, result.used);
                    }
                    break;
                }
                case 2:
                    // 无网络情况,不在服务里弹Toast
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        object.getApplicationContext();
                        ToastHelper.showToast(R.string.common_view_no_network);
                    }

                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        // 账号异常处理
                        int error = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleError(object, error);
                        RemoteExceptionInfo errorInfo = resultData
                                .getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteError(object, errorInfo);
                    }
                    break;
            }
        }
    }
}
