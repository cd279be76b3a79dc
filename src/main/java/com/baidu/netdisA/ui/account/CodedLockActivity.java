/*
 * Shows the lock settings screen with two items, close and reset; tapping either opens
 * CodedLockManagerkActivity with SET_CODEDLOCK_TYPE set to the close or reset mode. A
 * CodedLockHandler is registered with HandlerBroadcaster in onCreate and unregistered in
 * onDestroy, so it receives broadcasts only while this activity exists. The title bar's back
 * button finishes the screen and its right button does nothing.
 */
package com.baidu.netdisA.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class CodedLockActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    private final String TAG = "CodedLockActivity";
    private CodedLockHandler mMsgHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coded_lock;
    }

    @Override
    protected void initView() {
        // An existing mTitleBar is reused; a new one is created only when none is set.
        if (null == mTitleBar) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(this.getString(R.string.coded_lock_title));
        mTitleBar.setTopTitleBarClickListener(this);

        SettingsItemView closeView = (SettingsItemView) findViewById(2131558574);
        closeView.setOnItemClickListener(this);

        SettingsItemView resetView = (SettingsItemView) findViewById(2131558575);
        resetView.setOnItemClickListener(this);
    }

    public void onBackButtonClicked() {
        finish();
    }

    /**
     * Dispatches on view id, which must match the ids looked up in initView; other ids are
     * ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case 2131558574:
            Intent closeIntent = new Intent(CodedLockActivity.this, CodedLockManagerkActivity.class);
            closeIntent.putExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE,
                    CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE);
            startActivity(closeIntent);
            break;
        case 2131558575:
            Intent resetIntent = new Intent(CodedLockActivity.this, CodedLockManagerkActivity.class);
            resetIntent.putExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE,
                    CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET);
            startActivity(resetIntent);
            break;

        default:
            break;
        }
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because Android rejects window features once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mMsgHandler = new CodedLockHandler(this);
        HandlerBroadcaster.register(mMsgHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the broadcaster stops delivering to a
        // destroyed screen.
        HandlerBroadcaster.unregister(mMsgHandler);
    }

}
