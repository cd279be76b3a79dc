/*
 * Shows one image plugin's details for the app id passed as an int extra, reading its row through
 * a cursor loader while StrengthenAppStarter is asked for the detail. Each onResume reads the id,
 * initialises the loader and sets the title bar. onLoadFinished moves to the first row and
 * refreshView fills the views by column position, recording the install state, package name and
 * download URL. opStrengthenApp then either asks to uninstall the plugin or opens its store page
 * or download URL.
 */
package com.baidu.netdisA.module.toolbox;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.strengthenapp.service.StrengthenAppStarter;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract.StrengthenAppQuery;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppUris;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片美化插件介绍页面
 */
public class StrengthenAppDetails extends BaseActivity implements
        LoaderCallbacks<Cursor>, ICommonTitleBarClickListener {
    private static final String TAG = "StrengthenAppDetails";

    /** extra,value for loader */
    public static final String EXTRA_STRENGTHEN_APP_ID = "com.baidu.netdisA.EXTRA_STRENGTHEN_APP_ID";

    /** 插件大图imageview */
    private ImageView mStrengthenAppPic;

    /** 图片美化插件图片iamgeview */
    private ImageView mStrengthenAppIcon;

    /** 图片处理插件是否是编辑推荐app */
    private ImageView mStrengthenAppTagOfRecommend;

    /** 图片美化插件title */
    private TextView mStrengthenAppTitle;

    /** 图片美化插件 size */
    private TextView mStrengthenAppSize;

    /** 图片美化插件 是否安装 */
    private TextView mStrengthenAppInstalled;

    /** 图片美化插件 简述 */
    private TextView mStrengthenAppContent;

    /** 图片美化插件下载/卸载按钮 */
    private Button mStrengthenOPButton;

    /** 图片美化插件 app id */
    private int mAppId = -1;

    /** 该插件是否安装 */
    private boolean mIsInstalled = false;

    /**
     * Holds the cursor last shown; it is closed when a newer one replaces it or the loader resets.
     */
    private Cursor mCursor;

    /**
     * finish() does not return from here, so initData still runs with id -1 when the extra is
     * missing.
     */
    private void getAppid() {
        Intent intent = this.getIntent();
        mAppId = intent.getIntExtra(EXTRA_STRENGTHEN_APP_ID, -1);
        if (mAppId == -1) {
            finish();
        }
        initData();
    }

    /**
     * Reads mIsInstalled, so it runs from refreshView after that flag is set.
     */
    private void initButton() {
        if (mIsInstalled) {
            mStrengthenOPButton.setText(R.string.uninstall_app);
        } else {
            mStrengthenOPButton.setText(R.string.repair_immediately);
        }
    }

    /**
     * initLoader reuses the loader with id 0 on later resumes instead of building a new query, and
     * the detail request is sent on every call.
     */
    private void initData() {
        getSupportLoaderManager().initLoader(0, null, this);
        StrengthenAppStarter
                .requestAppDetail(getApplicationContext(), null, mAppId);
    }

    private void initTitle() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }

        mTitleBar.setTopTitleBarClickListener(this);
    }

    /**
     * Reads columns of StrengthenAppQuery.PROJECTION by position: 11 recommend flag, 10 package
     * name, 6 icon URL, 7 picture URL, 2 title, 8 size, 4 description and 5 download URL.
     */
    private void refreshView(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // A value of 0 hides the recommend tag and any other value shows it.
        if (cursor.getInt(11) == 0) {
            mStrengthenAppTagOfRecommend.setVisibility(View.GONE);
        } else {
            mStrengthenAppTagOfRecommend.setVisibility(View.VISIBLE);
        }
        String packageName = cursor.getString(10);
        // The install state comes from the package check, not from the stored row.
        mIsInstalled = AppUtils.isPackageInstalled(packageName);
        
        if (mIsInstalled) {

            mStrengthenAppInstalled.setVisibility(View.VISIBLE);
            mStrengthenAppIcon.setImageDrawable(AppUtils.getAppIcon(
                    BaseApplication.appContext, packageName));
        } else {
            mStrengthenAppInstalled.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(
                    cursor.getString(6),
                    mStrengthenAppIcon);
        }
        
        initButton();
        // An empty or null picture URL hides the large picture.
        if (TextUtils.isEmpty(cursor.getString(7))) {
            mStrengthenAppPic.setVisibility(View.GONE);
        } else {
            mStrengthenAppPic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    cursor.getString(7),
                    mStrengthenAppPic);
        }
        
        String title = cursor.getString(2);
        mStrengthenAppTitle.setText(title);
        mTitleBar.setCenterLabel(title);
        // Column 8 is read as a float and formatted into the size string.
        mStrengthenAppSize.setText(getResources().getString(
                R.string.strengthen_app_size,
                cursor.getFloat(8)));
        mStrengthenAppContent.setText(cursor.getString(4));
        // Kept for opStrengthenApp.
        mPackageName = cursor.getString(10);
        mDownloadUrl = cursor.getString(5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.strengthen_app_details;
    }

    @Override
    protected void initView() {
        mStrengthenAppPic = (ImageView) findViewById(R.id.strengthen_app_pic);
        mStrengthenAppIcon = (ImageView) findViewById(R.id.strengthen_app_icon);
        mStrengthenAppTagOfRecommend = (ImageView) findViewById(R.id.strengthen_app_tag_of_recommend);
        mStrengthenAppTitle = (TextView) findViewById(R.id.strengthen_app_title);
        mStrengthenAppSize = (TextView) findViewById(R.id.strengthen_app_size);
        mStrengthenAppInstalled = (TextView) findViewById(R.id.strengthen_app_installed);
        mStrengthenAppContent = (TextView) findViewById(R.id.strengthen_app_content);
        mStrengthenOPButton = (Button) findViewById(R.id.strengthen_app_download);

    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SafeCursorLoader(getApplicationContext(),
                StrengthenAppUris.buildAppIdUri(mAppId),
                StrengthenAppQuery.PROJECTION, null, null, null);
    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty result leaves the screen as it was.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        new StringBuilder("onLoadFinished :").append(cursor.getCount());
        cursor.moveToFirst();
        refreshView(cursor);
        // Closing the previous cursor after switching keeps only one open at a time.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = cursor;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The field is not cleared here, so a later load closes this cursor again.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * The id and loader setup run on every resume, so changing the intent's extra affects only the
     * detail request, as initLoader keeps its first query.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAppid();
        initTitle();
    }

    @Override
    public void onRightButtonClicked() {

    }

    /** 卸载下载应用包名 */
    String mPackageName;

    /** 下载地址 */
    private String mDownloadUrl;

    /**
     * Both branches return when no package name has been loaded yet.
     */
    public void opStrengthenApp(View v) {

        if (mIsInstalled) {
            if (mPackageName == null || "".equalsIgnoreCase(mPackageName)) {
                return;
            }
            DialogHelper dialogHelper = new DialogHelper();
            // The confirm dialog's choice is handled by UninstallDialogListener.
            dialogHelper.createConfirmDialogFromRes(this,
                    R.string.uninstall_strengthen_app_title,
                    R.string.uninstall_strengthen_app_content,
                    R.string.uninstall_app, R.string.cancel);
            dialogHelper.setListener(new UninstallDialogListener(this));
        } else {
            if (mPackageName == null || "".equalsIgnoreCase(mPackageName)) {
                return;
            }
            // Without a connection only a toast is shown and nothing is logged.
            if (!NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
                getContext();
                ToastHelper.showToast(R.string.network_disconnected);
                return;
            }
            // The store page opens only when both AppUtils checks pass; otherwise the download URL
            // opens in a browser.
            if (AppUtils.isDefaultChannel() && AppUtils.isMarketInstalled()) {
                AppUtils.openInGooglePlay(this, mPackageName);
            } else {
                AppUtils.openUrlInBrowser(this, mDownloadUrl);
            }

            // The event is logged after either open attempt, with the package name as its field.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "strengthen_app_download", mPackageName);
        }
    }
}
