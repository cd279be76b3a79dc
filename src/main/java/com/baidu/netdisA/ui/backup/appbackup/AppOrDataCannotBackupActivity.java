/*
 * Information screen opened from the backup screen's description link and from the failed-backup
 * dialog; it supplies its layout and a title bar whose back button closes it.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.os.Bundle;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class AppOrDataCannotBackupActivity extends BaseActivity implements ICommonTitleBarClickListener {
    private static final String TAG = "AppOrDataCannotBackupActivity";

    /**
     * Assigns the inherited mTitleBar and registers this activity for its clicks, of which only
     * the back button does anything.
     */
    private void initTitleBar(){
        this.mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(R.string.app_or_data_cannot_backup);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_cannot_backup;
    }

    @Override
    protected void initView() {
        initTitleBar();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
