/*
 * Shows a dialog of recommended apps for opening a single file, a directory or a set of files, and
 * opens the target in the app the user confirms. onCreate reads the open type and targets from the
 * intent, builds the AppSelectorDialog and starts two loaders: one for recommended apps and one
 * for rows of the in-progress downloads table. Download rows update the adapter's per-app state
 * and the confirm button. A finished row for the package this activity last asked to download
 * starts the install and registers ApkInstallReceiver, which opens the target once the package is
 * added.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.PackageUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisA.preview.apprecommend.loader.AppRecommendLoader;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract.Downloads;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.preview.apprecommend.open.AppRecommendOpener;
import com.baidu.netdisA.ui.preview.apprecommend.ui.download.AppRecommendItem;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

public class AppRecommendDialog extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener, IAppRecommendView {

    private static final String TAG = "AppRecommendDialog";

    private ListView mRecommendAppsList;

    private AppRecommendAdapter mCursorAdapter;

    private CheckBox mDefaultCheck;

    private View mDefaultCheckText;

    private Button mConfirmButton;

    private AppSelectorDialog mAppSelectorDialog;

    public static final String EXTRA_KEY_FILE_PATHS = "file_paths";

    public static final String EXTRA_KEY_FILE_PATH = "file_path";

    public static final String EXTRA_KEY_CATEGORIES = "categories";

    public static final String EXTRA_KEY_FILE_EXTENSION = "extension";

    public static final String EXTRA_KEY_OPEN_TYPE = "open_type";

    public static final int ID_LOADER_RECOMMENDS = 1;

    public static final int ID_LOADER_DOWNLOAD_APK_PROGRESS = 2;

    /**
     * Read by AppSelectorDialog.showLoading and showContent, which do nothing while this or
     * mRecommendContent is still null.
     */
    ProgressBar mLoadingProgress;

    View mRecommendContent;

    /**
     * Set only for open type 1; ApkInstallReceiver also reads it when the installed app should
     * bind and open.
     */
    ArrayList<String> mFilePaths;

    String mFilePath;

    ArrayList<Integer> mCategories;

    /**
     * Comes from the intent for open type 1, is derived from mFilePath for types other than 1 and
     * 2, and stays null for type 2; the recommendations loader receives it.
     */
    String mExtension;

    /**
     * Shared with ApkInstallReceiver and WifiConfirmListener, which call it directly through this
     * activity.
     */
    AppRecommendOpener mAppRecommendPresenter;

    private ApkInstallReceiver mApkInstalledReceiver;

    /**
     * 1 selects the multi-path bind-and-open branch and 2 the directory branch. Any other value,
     * including 0 when the extra is missing, selects the single-file branch.
     */
    int mOpenType;

    /**
     * Package of the last download started here. Only a finished row for it triggers an install,
     * after which it is cleared so later deliveries of that row do not install again.
     */
    private String mDownloadingPackageName;

    /**
     * The null check means repeat calls register nothing more. The package data scheme is needed
     * because PACKAGE_ADDED broadcasts carry a package: URI, which a filter without a scheme would
     * not match.
     */
    private void registerApkInstallReceiver() {
        if (mApkInstalledReceiver == null) {
            mApkInstalledReceiver = new ApkInstallReceiver(this, (byte) 0);
            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            registerReceiver(mApkInstalledReceiver, filter);
        }
    }

    private void setListAdapter() {
        mCursorAdapter = new AppRecommendAdapter(this);
        mRecommendAppsList.setAdapter(mCursorAdapter);
    }

    /**
     * Launches with several paths plus categories and an extension. FLAG_ACTIVITY_NEW_TASK is
     * added for non-activity contexts, which cannot start an activity without it.
     */
    public static void startActivityByDlink(Context context, ArrayList<String> paths,
            ArrayList<Integer> categories, String extension, int openType) {
        Intent intent = new Intent(context, AppRecommendDialog.class);
        intent.putExtra(EXTRA_KEY_FILE_PATHS, paths);
        intent.putExtra(EXTRA_KEY_CATEGORIES, categories);
        intent.putExtra(EXTRA_KEY_FILE_EXTENSION, extension);
        intent.putExtra(EXTRA_KEY_OPEN_TYPE, openType);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Passes no extension; onCreate derives it from the path for open types other than 1 and 2.
     */
    public static void startActivityByFilePath(Context context, String path, int openType) {
        Intent intent = new Intent(context, AppRecommendDialog.class);
        intent.putExtra(EXTRA_KEY_FILE_PATH, path);
        intent.putExtra(EXTRA_KEY_OPEN_TYPE, openType);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called from onDestroy; does nothing when no install was ever started.
     */
    private void unRegisterApkInstallReceiver() {
        if (mApkInstalledReceiver != null) {
            unregisterReceiver(mApkInstalledReceiver);
        }
    }

    /**
     * Maps the adapter's check status to the confirm button. Statuses 0, 2 and 5 enable it only
     * while no item is downloading, 1 and 4 always enable it, 3 disables it, and any other value
     * leaves it as it was.
     */
    private void updateConfirmEnable() {
        switch (mCursorAdapter.queryCheckStatus()) {
        case 0:
        case 2:
        case 5:
            mConfirmButton.setEnabled(!mCursorAdapter.hasDownloading());
            break;
        case 1:
        case 4://下载完成也可打开
            mConfirmButton.setEnabled(true);
            break;
        case 3:
            mConfirmButton.setEnabled(false);
        default:
        }
    }

    /**
     * The visible UI is the AppSelectorDialog built in onCreate, not a layout from this id.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    /**
     * Confirm hands the checked row's cursor to the opener, branching on mOpenType as onCreate
     * does. Clicking the label toggles the checkbox, so the text works as part of that control.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm:
            int checkedPosition = mCursorAdapter.getChecked();
            Cursor ctr = (Cursor) mCursorAdapter.getItem(checkedPosition);
            if (mOpenType == 1) {
                mAppRecommendPresenter.bindAndOpenFromCursor(mExtension, mFilePaths, mCategories,
                        ctr);
            } else if (mOpenType == 2) {
                mAppRecommendPresenter.openDirectoryFromCursor(mFilePath, ctr);
            } else {
                mAppRecommendPresenter.openFileFromCursor(mFilePath, ctr);
            }
            break;
        case R.id.default_check_text:
            mDefaultCheck.toggle();
            break;
        default:
        }
    }

    /**
     * The intent extras must be read before initLoader, because the recommendations loader is
     * built from mOpenType and mExtension. The adapter must be set before either loader can
     * deliver to onLoadFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppRecommendPresenter = new AppRecommendOpener(this);

        Intent intent = getIntent();
        mOpenType = intent.getIntExtra(EXTRA_KEY_OPEN_TYPE, 0);
        if (mOpenType == 1) {
            mFilePaths = intent.getStringArrayListExtra(EXTRA_KEY_FILE_PATHS);
            mCategories = intent.getIntegerArrayListExtra(EXTRA_KEY_CATEGORIES);
            mExtension = intent.getStringExtra(EXTRA_KEY_FILE_EXTENSION);
        } else if (mOpenType == 2) {
            mFilePath = intent.getStringExtra(EXTRA_KEY_FILE_PATH);
        } else {
            mFilePath = intent.getStringExtra(EXTRA_KEY_FILE_PATH);
            mExtension = FileUtils.getExtensionWithoutDot(mFilePath);
        }
        // This activity serves both as the owner, whose views the dialog toggles, and as the
        // Context.
        mAppSelectorDialog = new AppSelectorDialog(this, this);
        // 点击屏幕外不消失，返回键按钮消失
        mAppSelectorDialog.setCanceledOnTouchOutside(false);
        mAppSelectorDialog.setContentView(R.layout.dialog_app_recommend);
        mConfirmButton = (Button) mAppSelectorDialog.findViewById(R.id.confirm);
        mLoadingProgress = (ProgressBar) mAppSelectorDialog.findViewById(R.id.loading_progress);
        mRecommendContent = mAppSelectorDialog.findViewById(R.id.recommend_content);
        mDefaultCheck = (CheckBox) mAppSelectorDialog.findViewById(R.id.default_check_box);
        mDefaultCheckText = mAppSelectorDialog.findViewById(R.id.default_check_text);
        mDefaultCheckText.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mRecommendAppsList = (ListView) mAppSelectorDialog.findViewById(R.id.app_recommend_list);
        mRecommendAppsList.setOnItemClickListener(this);
        setListAdapter();
        getSupportLoaderManager().initLoader(ID_LOADER_RECOMMENDS, null, this);
        getSupportLoaderManager().initLoader(ID_LOADER_DOWNLOAD_APK_PROGRESS, null, this);
        mAppSelectorDialog.show();
        // Content stays hidden until the recommendations loader delivers rows and onLoadFinished
        // calls showContent.
        mAppSelectorDialog.showLoading();

        mAppRecommendPresenter.refreshRecommendations();

        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("app_recommend_open_dialog");
    }

    /**
     * Both loaders get the application context rather than this activity; an unknown id returns
     * null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<Cursor> loader = null;
        switch (id) {
        case ID_LOADER_RECOMMENDS:
            loader = new AppRecommendLoader(NetDiskApplication.getAppContext()
                    .getApplicationContext(), mOpenType, mExtension);
            break;
        case ID_LOADER_DOWNLOAD_APK_PROGRESS:
            // The projected columns are exactly those read in onLoadFinished.
            loader = new SafeCursorLoader(NetDiskApplication.getAppContext()
                    .getApplicationContext(), Downloads.PROCESSING_URI, new String[] {
                    "package_name", "local_url", "size",
                    "state", "offset_size",
                    "extra_info_num" }, null, null, null);
            break;
        default:
            break;
        }
        return loader;
    }

    /**
     * Dismissing here keeps the dialog window from outliving its activity; the receiver is
     * unregistered only if an install registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAppSelectorDialog != null) {
            mAppSelectorDialog.dismiss();
        }
        unRegisterApkInstallReceiver();
    }

    public void onDownloadApkError(String packageName, int status) {
    }

    /**
     * The receiver is registered before installApk so the PACKAGE_ADDED broadcast for this install
     * is not missed.
     */
    public void onDownloadApkFinish(String packageName, String localPath) {
        registerApkInstallReceiver();
        NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("app_recommend_install_app", packageName);
        PackageUtils.installApk(this, localPath);
    }

    @Override
    public void onDownloadApkNoConnect() {
        ToastHelper.showToast(R.string.app_recommend_no_network);
    }

    /**
     * Asks before downloading without Wi-Fi; OK downloads through WifiConfirmListener, and cancel
     * does nothing.
     */
    @Override
    public void onDownloadApkNoWifi(final String url, final String packageName) {
        DialogHelper helper = new DialogHelper();
        Dialog dialog = helper.createConfirmDialogFromRes(this, R.string.app_recommend_no_wifi_title,
                R.string.app_recommend_no_wifi_message, R.string.app_recommend_dialog_download, R.string.app_recommend_dialog_cancel);
        helper.setListener(new WifiConfirmListener(this, url, packageName));
        dialog.show();
    }

    /**
     * Marks the tapped row checked, then recomputes whether confirm is allowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCursorAdapter.setChecked(position);
        updateConfirmEnable();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        switch (loaderId) {
        case ID_LOADER_RECOMMENDS:
            // A null or empty result closes the whole activity through onNoAppFound.
            if (cursor == null || cursor.getCount() <= 0) {
                onNoAppFound();
            } else {
                mAppSelectorDialog.showContent();
                mCursorAdapter.changeCursor(cursor);
                updateConfirmEnable();
            }
            break;

        case ID_LOADER_DOWNLOAD_APK_PROGRESS:
            if (cursor != null && cursor.getCount() > 0) {
                // Each row is routed by its state value to the matching adapter update; states
                // other than 110, 106 and 104 are ignored.
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(cursor
                            .getColumnIndex("package_name"));
                    int status = cursor.getInt(cursor.getColumnIndex("state"));
                    switch (status) {
                    case 110:
                        String uriStr = cursor.getString(cursor
                                .getColumnIndex("local_url"));
                        // Every finished row updates the adapter, but only the download this
                        // activity asked for is installed.
                        if (packageName.equals(mDownloadingPackageName)) {
                            onDownloadApkFinish(packageName, uriStr);
                            mDownloadingPackageName = null;
                        }
                        mCursorAdapter.changeDownloadStatusFinish(packageName, uriStr);
                        break;
                    case 106:
                        int failType = cursor
                                .getInt(cursor.getColumnIndex("extra_info_num"));
                        // failType 3 selects a different error text; every other value keeps the
                        // default one.
                        int errorTextResId = R.string.app_recommend_download_failed;
                        switch (failType) {
                        case 3:
                            errorTextResId = R.string.download_no_space;
                            break;
                        default:
                            break;
                        }
                        mCursorAdapter.changeDownloadStatusError(packageName, errorTextResId);
                        onDownloadApkError(packageName, failType);
                        break;
                    case 104:
                        int totalSize = cursor
                                .getInt(cursor.getColumnIndex("size"));
                        int offsetSize = cursor.getInt(cursor
                                .getColumnIndex("offset_size"));
                        int progress = -1;
                        if (totalSize > 0) {
                            // Example: a size of 2,000,000 and an offset of 500,000 give 500,000 *
                            // 100 / 2,000,000 = 25. The 100L keeps the product in long, since
                            // offsets above Integer.MAX_VALUE / 100 (about 21.4 million) would
                            // overflow an int. A non-positive size leaves the progress at -1.
                            progress = (int) (offsetSize * 100L / totalSize);
                        }
                        mCursorAdapter.changeDownloadStatusRunning(packageName, progress);
                        break;

                    default:
                        break;
                    }
                }
                // Runs once after all rows, and only when the cursor had rows.
                updateConfirmEnable();
            }

            break;
        default:
            break;
        }
    }

    /**
     * Only the recommendations cursor goes into the adapter, so only it needs releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int loaderId = loader.getId();
        switch (loaderId) {
        case ID_LOADER_RECOMMENDS:
            mCursorAdapter.changeCursor(null);
            break;
        default:
            break;
        }
    }

    /**
     * Decides from the adapter's stored state for the package. Type 4 installs the file whose path
     * is kept in title, downloading again if that file is gone; type 5 downloads again; other
     * types do nothing; no stored state starts a first download. Each new download records its
     * package in mDownloadingPackageName so the finished row triggers the install.
     */
    @Override
    public void onNeedDownloadApk(final String url, final String packageName) {
        AppRecommendItem item = mCursorAdapter.getDownloadState(packageName);
        if (item != null) {
            switch (item.type) {
            case 4:
                // 已下载成功，查看下载路径是否存在
                String path = item.title;
                if (!FileUtils.fileExists(path)) {
                    mAppRecommendPresenter.downloadApk(url, packageName, true);
                    mDownloadingPackageName = packageName;
                } else {
                    registerApkInstallReceiver();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("app_recommend_install_app",
                            packageName);
                    PackageUtils.installApk(this, path);
                }
                // Recorded for type 4 whether the file existed or had to be downloaded again.
                NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("app_recommend_download_app_finish",
                        packageName);
                break;
            case 5:
                mAppRecommendPresenter.downloadApk(url, packageName, true);
                mDownloadingPackageName = packageName;
                break;
            default:
                break;
            }
        } else {
            // 如果没有下载数据，就在下载
            mAppRecommendPresenter.downloadApk(url, packageName, true);
            mDownloadingPackageName = packageName;
            NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("app_recommend_download_app",
                    packageName);

        }
    }

    public void onNoAppFound() {
        ToastHelper.showToast(R.string.app_recommend_no_app);
        finish();
    }

    /**
     * APP_ERROR and PACKAGE_NAME_ERROR share one message; anything else, including null, gets the
     * generic failure text.
     */
    @Override
    public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
        if (error == AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
            ToastHelper.showToast(R.string.app_recommend_local_file_error);
        } else if (error == AppRecommendHelper.OpenFileError.APP_ERROR
                || error == AppRecommendHelper.OpenFileError.PACKAGE_NAME_ERROR) {
            ToastHelper.showToast(R.string.app_recommend_app_error);
        } else {
            ToastHelper.showToast(R.string.app_recommend_open_failed);
        }
    }

    /**
     * The app is launched only when the default checkbox is ticked; the activity finishes in
     * either case.
     */
    @Override
    public void onOpenFileFinish(String packageName, String className, String filePath) {
        if (mDefaultCheck.isChecked()) {
            mAppRecommendPresenter.launchApp(packageName, className, filePath);
            NetdiskStatisticsLogForMutilFields.getInstance().recordEvent("app_recommend_select_default_app");
        }
        finish();
    }

}
