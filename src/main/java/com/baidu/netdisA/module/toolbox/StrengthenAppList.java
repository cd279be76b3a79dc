/*
 * Reads the app type from the intent, closing at once without one, and loads the
 * StrengthenAppContract rows of that type whose is_install is "0", ordered by app_id, into a
 * NotInstalledAppsAdapter. A row tap opens StrengthenAppDetails with the row's app id. The
 * adapter's download button calls downloadApp, which checks the network, opens the market page or
 * the download URL, and logs the event. The loader is throttled and torn down in onDestroy.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract.StrengthenAppQuery;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Lists the recommended apps of one type (1 image tools, 2 document readers, 3 e-book readers)
 * that are not installed yet. A row opens StrengthenAppDetails; its button downloads the app.
 */
public class StrengthenAppList extends BaseActivity implements LoaderCallbacks<Cursor>,
        ICommonTitleBarClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "StrengthenAppList";

    /** extra, int app type for the loader */
    public static final String EXTRA_STRENGTHEN_APP_TYPE = "com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE";

    /**
     * Compared with is_install as text. AddAppRunnable and RemoveAppRunnable set it to 1 and 0, so
     * an app drops off this list after install and comes back after removal.
     */
    private static final String TAG_OF_NOT_INSTALLED = "0";

    /**
     * -1 means the intent gave no type.
     */
    private int mAppType = -1;

    private ListView mListView;

    private NotInstalledAppsAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.strengthen_app_list;
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.strengthen_app_list);
        mAdapter = new NotInstalledAppsAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initTitle() {
        // An existing title bar is reused; one is only made when none exists yet.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.recommand_title);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the window's content is set, so this comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initTitle();
        mAppType = getIntent().getIntExtra(EXTRA_STRENGTHEN_APP_TYPE, -1);
        // Without a type there is nothing to query; return keeps the loader from being started.
        if (mAppType == -1) {
            finish();
            return;
        }
        // Loader id 0 is the same one destroyed in onDestroy.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The application context keeps the loader from holding this activity; the two arguments
        // fill the two ? in the selection in order.
        SafeCursorLoader loader = new SafeCursorLoader(getApplicationContext(),
                StrengthenAppContract.CONTENT_URI, StrengthenAppQuery.PROJECTION,
                "type = ? and is_install = ?", new String[] {
                        String.valueOf(mAppType), TAG_OF_NOT_INSTALLED
                }, "app_id");
        // When the content changes, reloads come at most once every 500 ms.
        loader.setUpdateThrottle(500L);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the cursor shown before.
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter lets go of the cursor the loader is about to release.
        mAdapter.changeCursor(null);
    }

    @Override
    protected void onDestroy() {
        // Loader 0 is torn down before the activity itself is destroyed.
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        // No header views are added to this list, so the list position is the cursor row.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        Intent intent = new Intent(this, StrengthenAppDetails.class);
        // Column 1 is passed as the app id that StrengthenAppDetails reads.
        intent.putExtra(StrengthenAppDetails.EXTRA_STRENGTHEN_APP_ID, cursor.getInt(1));
        startActivity(intent);
    }

    /**
     * Same download path as StrengthenAppDetails: the store page on the default channel with a
     * market app present, otherwise the row's download URL in a browser.
     */
    void downloadApp(String packageName, String downloadUrl) {
        // Without a package nothing happens: no toast and no log.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // When offline, only a toast is shown and nothing is logged.
        if (!NetWorkUtils.isConnected(BaseApplication.getAppContext())) {
            ToastHelper.showToast(R.string.network_disconnected);
            return;
        }
        if (AppUtils.isDefaultChannel() && AppUtils.isMarketInstalled()) {
            AppUtils.openInGooglePlay(this, packageName);
        } else {
            AppUtils.openUrlInBrowser(this, downloadUrl);
        }
        // Logged once either the store page or the browser has been opened.
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "strengthen_app_download", packageName);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    /**
     * The right title bar button does nothing here.
     */
    @Override
    public void onRightButtonClicked() {
    }
}
