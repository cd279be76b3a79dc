/*
 * Shows the SMS backup history, falling back to a list of cloud devices and their SMS counts when
 * no local record exists. A cursor loader reads the 50 newest operation records; on completion the
 * record adapter takes the cursor, and whether any rows exist decides the layout. With records,
 * the history list is shown. Without records, a device list task starts if the network is
 * connected, and its outcome returns through refreshDeviceList or refreshDevicesList; with no
 * connection a toast appears and the failure state is shown. The loader callbacks use views found
 * in initView, so those views must exist before the first result arrives.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.db.SMSBackupContract;
import com.baidu.netdisA.backup.db.SmsOperationList;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsPimClient;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.pim.PimDeviceListBean;

import java.util.ArrayList;

/**
 * 短信备份记录
 */

public class SmsmmsRecord extends BaseActivity implements
        LoaderCallbacks<Cursor> {
    private static final String               TAG                         = "SmsmmsRecord";
    // 表示是否有历史记录（即设备上是否有手工备份的记录）
    private boolean                           mHasRecord                  = false;

    private ListView                          mRecordListView;
    private ListView                          mDeviceSmsListView;
    private LinearLayout                      mRecordListLayout;
    private LinearLayout                      mDeviceListLayout;
    private ImageView                         mDeviceListLayoutEmptyIcon;
    private TextView                          mDeviceListLayoutEmptyText;
    // 未加载时显示的loading
    TextView                                  mLoadingTextView;
    // 云端没有短信时显示的提示
    private TextView                          mNoDataTextView;
    private TextView                          mCloudCountTextView;

    private SmsRecordCursorAdapter            mSmsRecordCursorAdapter;
    /**
     * Caps the loader query through its sort clause.
     */
    private static final int                  RECORD_LIMIT                = 50;

    private Context                           mContext;

    SmsPimClient                              mPimSDKLogic;
    
    /**
     * refreshRecordList replaces this instance with a new task before each execute call.
     */
    BaseAsyncTask getDeviceList = new DeviceListLoadTask(this);

    // 刷新云端设备列表的回调
    final void refreshDeviceList(int totalCount,
            ArrayList<String> deviceNameArray, ArrayList<Integer> smsCountArray) {

        // A new adapter is built on every call, so the name and count lists must be the same
        // length.
        SmsDevicesAdapter smsDevicesAdapter = new SmsDevicesAdapter(mContext,
                deviceNameArray, smsCountArray);

        // The empty icon and text are hidden only for a positive total; with 0 they keep their
        // state while the list and count text still show.
        if (totalCount > 0) {
            mDeviceListLayoutEmptyIcon.setVisibility(View.GONE);
            mDeviceListLayoutEmptyText.setVisibility(View.GONE);
        }
        mDeviceListLayout.setVisibility(View.VISIBLE);
        mDeviceSmsListView.setAdapter(smsDevicesAdapter);
        // 显示云端所有手机短信条数，并显示listview
        mDeviceSmsListView.setVisibility(View.VISIBLE);
        mNoDataTextView.setVisibility(View.GONE);
        mCloudCountTextView.setVisibility(View.VISIBLE);
        // totalCount fills the format argument of the cloud count string.
        mCloudCountTextView.setText(getResources().getString(
                R.string.sms_time_machine_cloud_count, totalCount));

    }

    // 刷新云端设备的回调
    final void refreshDevicesList(boolean success) {
        // Only failure changes the views: the device layout stays visible with the list and count
        // hidden and the no-data hint shown; true does nothing here.
        if(!success) {
            mDeviceListLayout.setVisibility(View.VISIBLE);
            mDeviceSmsListView.setVisibility(View.GONE);
            mCloudCountTextView.setVisibility(View.GONE);
            mNoDataTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested ahead of super.onCreate, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mContext = this;
        
        // Created here but used nowhere else in this class.
        mPimSDKLogic = new SmsPimClient(this);

        mRecordListView = (ListView) findViewById(R.id.sms_operation_record_list);
        mDeviceSmsListView = (ListView) findViewById(R.id.sms_cloud_device_list);
        mSmsRecordCursorAdapter = new SmsRecordCursorAdapter(this);
        getSupportLoaderManager().initLoader(0, null, SmsmmsRecord.this);
        mRecordListView.setAdapter(mSmsRecordCursorAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 只显示最近50条
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorted by _id descending with LIMIT 50 OFFSET 0, so only the 50 rows with the highest
        // _id are read; the application context is passed rather than the activity.
        return new SafeCursorLoader(getApplicationContext(),
                SmsOperationList.CONTENT_URI, SMSBackupContract.SmsRecord.PROJECTION,
                null, null, "_id DESC LIMIT " + RECORD_LIMIT + " OFFSET 0");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        boolean hasData = false;
        // A null cursor counts as no data, the same as an empty one.
        if (null != data && data.getCount() > 0) {
            hasData = true;
        }
        // changeCursor swaps in the new cursor and closes the previous one.
        mSmsRecordCursorAdapter.changeCursor(data);
        setmHasRecord(hasData);
        refreshRecordList(hasData);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    // 根据本地是否有记录，显示备份记录或者云端设备列表
    private void refreshRecordList(boolean hasRecordInDb) {

        // 数据库里面有数据记录
        if (hasRecordInDb) {
            // Local records exist, so the device list and loading text are hidden.
            mRecordListLayout.setVisibility(View.VISIBLE);
            mDeviceListLayout.setVisibility(View.GONE);
            mLoadingTextView.setVisibility(View.GONE);
        } else {
            // 本地没有数据切换为获取服务器数据的提示界面
            mRecordListLayout.setVisibility(View.GONE);

            // The device list is requested only with a network connection; otherwise the failure
            // state is shown at once.
            if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                // 请求服务器的短信设备列表
    			getDeviceList = new DeviceListLoadTask(this);
    			// Executed with an empty argument array.
    			getDeviceList.execute(new PimDeviceListBean[0]);
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.not_have_permission_for_sdcard,
                        Toast.LENGTH_SHORT).show();
                // 当网络连接不可用的时候，正在加载...文字不显示
                mLoadingTextView.setVisibility(View.GONE);
                // Reuses the failure path so the no-data hint appears.
                refreshDevicesList(false);
            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sms_record_list;
    }

    @Override
    protected void initView() {

        mLoadingTextView = (TextView) findViewById(R.id.file_listview_loading);
        // Loading text starts visible; refreshRecordList hides it when records exist or when there
        // is no network.
        mLoadingTextView.setVisibility(View.VISIBLE);
        // 初始化没有从服务器拿到数据前显示的提示
        mNoDataTextView = (TextView) findViewById(R.id.cloud_nophone_hint);
        mCloudCountTextView = (TextView) findViewById(R.id.cloud_phone_count_hint);

        mRecordListLayout = (LinearLayout) findViewById(R.id.operation_record_layout);
        mDeviceListLayout = (LinearLayout) findViewById(R.id.sms_device_list_layout);
        mDeviceListLayoutEmptyIcon = (ImageView) findViewById(R.id.no_device_icon);
        mDeviceListLayoutEmptyText = (TextView) findViewById(R.id.no_device_text);

        // 标题栏信息展示
        if (null == mTitleBar) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(getResources().getString(
                R.string.sms_text_record));
        // The title bar's click handling goes to a back listener built for this activity.
        mTitleBar
                .setTopTitleBarClickListener(new TitleBarBackListener(this));

    }

    /**
     * Reports the flag last set from the loader result: true when the cursor had at least one row.
     */
    public boolean ismHasRecord() {
        return mHasRecord;
    }

    public void setmHasRecord(boolean has) {
        this.mHasRecord = has;
    }

}
