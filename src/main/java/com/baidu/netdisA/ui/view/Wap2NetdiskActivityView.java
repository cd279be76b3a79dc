/*
 * Opens a share that arrives from a mobile web page. onCreate closes the other screens, logs two
 * events and starts the battery permission request. initView builds the title bar and the
 * presenter, which gets this activity as its IWap2NetdiskView. onResume hands the launch intent to
 * the presenter once no permission request is pending, and for VIP accounts only after a correct
 * code entry. showData fills the two containers with fragments chosen by the share type, and
 * onDestroy detaches the presenter.
 */
package com.baidu.netdisA.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.CopyByUserFragmentView;
import com.baidu.netdisA.ui.CopyFileInfoFragmentView;
import com.baidu.netdisA.ui.SimpleDelayedFragmentView;
import com.baidu.netdisA.ui.account.VerifyCodedLockActivity;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.presenter.Wap2NetdiskParams;
import com.baidu.netdisA.ui.presenter.Wap2NetdiskPresenter;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 从移动页面跳转到客户端的view层
 */
public class Wap2NetdiskActivityView extends BaseActivity implements IWap2NetdiskView,
        Wap2NetdiskConstant, ICommonTitleBarClickListener {

    private static final String TAG = "Wap2NetdiskActivityView";

    /**
     * These are the intent extra keys; startWap2NetdiskAcitivity puts only the first four of them,
     * and KEY_TYPE and KEY_ALBUMID are not set there.
     */
    public static final String KEY_UK = "KEY_UK";

    public static final String KEY_SHAREID = "KEY_SHAREID";

    public static final String KEY_FILE_SHAREID = "KEY_FILE_SHAREID";

    public static final String KEY_SEKEY = "KEY_SEKEY";

    public static final String KEY_TYPE = "KEY_TYPE";

    public static final String KEY_ALBUMID = "KEY_ALBUMID";

    /**
     * Holds the result of requestDefaultPermissions; while it is true, onResume skips intent
     * handling, and only onActivityResult for request 1000 clears it.
     */
    private boolean mShowPermissionDialog = false;

    /**
     * The presenter is created in initView and is detached and set to null in onDestroy.
     */
    private Wap2NetdiskPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wap2netdisk;
    }

    /**
     * Stores and commits the flag that onResume checks while the coded lock is on.
     */
    private static void resetInputPassWorStatus(boolean isCorrect) {
        PersonalConfigStore.getInstance().putBoolean("is_inputpassword_correct",isCorrect);
        PersonalConfigStore.getInstance().commit();
    }


    @Override
    protected void initView() {

        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);

        mPresenter = new Wap2NetdiskPresenter(this);

        // Records on VerifyCodedLockActivity that the app was entered from the mobile page.
        VerifyCodedLockActivity.setStartAppFromWapPage(true);
    }

    @Override
    public void showData(Wap2NetdiskParams params) {
        Fragment fragmentViewInfo;
        Fragment fragmentPathSelect;
        // The file info fragment is added for every type; a type other than 1 or 2 gets only this
        // fragment and no title change.
        CopyFileInfoFragmentView infoFragmentView = CopyFileInfoFragmentView.newInstance(
                params.pathList, params.uk, params.shareId, params.fsId, params.sekey);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_file_info, infoFragmentView,
                "CopyFileInfoFragmentView");
        // 1: 分享文件, 2: 分享相册
        if (params.type == 1) {
            mTitleBar.setCenterLabel(R.string.share_file);
            fragmentViewInfo = CopyByUserFragmentView.newInstance(params.pathList, params.uk, params.shareId, 0);
            transaction.add(R.id.fl_path_select, fragmentViewInfo, "CopyByUserFragmentView");
        } else if (params.type == 2) {
            mTitleBar.setCenterLabel(R.string.share_file_picture);
            // A null or empty albumId picks the share variant, which uses shareId and sekey;
            // otherwise the album variant uses albumId. Either fragment gets the tag that
            // onActivityResult looks up.
            if (TextUtils.isEmpty(params.albumId)) {
                fragmentPathSelect = SimpleDelayedFragmentView.newInstance(
                        params.uk, params.shareId, params.fsId, params.sekey);
            } else {
                fragmentPathSelect = SimpleDelayedFragmentView.newInstanceForAlbum(
                        params.uk, params.albumId, params.fsId);
            }
            transaction.add(R.id.fl_path_select, fragmentPathSelect,
                    "SimpleDelayedFragmentView");
        }

        // Unlike commit, this does not throw once state is saved, but the transaction may then be
        // lost on restore. A screen restored with its fragments keeps them; only the title is set
        // again.
        if (fragmentManager.findFragmentById(R.id.fl_file_info) == null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The text form of showError is overridden with no action, so messages passed as text show
     * nothing on this screen.
     */
    @Override
    public void showError(String msg) {
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onBackButtonClicked() {
        // The title bar's back button goes through onBackPressed, so both back paths take the same
        // route.
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate puts this screen on the stack, so that only the others close.
        closeApplicationExceptVideoPage();//退出其它Activty
        super.onCreate(savedInstanceState);
        NetdiskStatisticsLog.logEvent("Mtj_5_1_0_1");
        NetdiskStatisticsLog.logEvent("Mtj_5_1_0_2");

        BatteryOptimizationHelper batteryOptimizationHelper = new BatteryOptimizationHelper(this);
        // Stores whether a permission request is now showing, which gates onResume.
        mShowPermissionDialog = batteryOptimizationHelper.requestDefaultPermissions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 with RESULT_OK, data present and the all-granted extra false closes the
        // whole application and stops. Any other outcome clears the flag and falls through to the
        // default case; for example, RESULT_CANCELED clears it and is forwarded.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null
                        && !data.getBooleanExtra("key_all_permission_granted", false)) {
                    BaseActivity.closeApplication();
                    break;
                }
                mShowPermissionDialog = false;
                // 继续交给fragment处理
            default:{
                // Results are forwarded to the fragment tagged in showData for type 2; for any
                // other type the lookup returns null and nothing is forwarded.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("SimpleDelayedFragmentView");
                if (fragment != null) {
                    fragment.onActivityResult(requestCode,resultCode,data);
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The intent is handled only after the permission step; with the lock off on each resume.
        if (!mShowPermissionDialog) {
            // Non-VIP accounts proceed at once; VIP accounts proceed only while the stored
            // is_inputpassword_correct flag is true.
            if(!AccountUtils.getInstance().isVip()){
                mPresenter.handleIntent(getIntent());
            }else{
                //判断用户是否输入了密码
                if(PersonalConfigStore.getInstance().getBoolean("is_inputpassword_correct",false)){
                    mPresenter.handleIntent(getIntent());
                    // With the lock on it proceeds once per correct code entry; resetting keeps the
                    // next resume from handling the intent again.
                    resetInputPassWorStatus(false);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips this step when no presenter was made; setting the field to null
        // afterwards keeps the detach from running twice.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * 启动移动页转网盘的activty
     * @param context
     * @param uk
     * @param shareId
     * @param fileShareId
     * @param sekey
     */
    public static void startWap2NetdiskAcitivity(Context context, String uk, String shareId,
                                                 String fileShareId, String sekey) {
        Intent intent = new Intent(context, Wap2NetdiskActivityView.class);
        intent.putExtra(KEY_UK, uk);
        intent.putExtra(KEY_SHAREID, shareId);
        intent.putExtra(KEY_FILE_SHAREID, fileShareId);
        intent.putExtra(KEY_SEKEY, sekey);
        // The flag lets a context that is not an Activity, such as a service or application
        // context, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
