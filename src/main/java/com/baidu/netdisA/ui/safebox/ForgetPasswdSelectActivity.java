/*
 * Lets the user choose how to recover the safe-box password, by email or by mobile. initView asks
 * SafeBoxPresenter for both contacts, shows a card for each one present with its value in the
 * subtitle, and closes the screen when neither exists. Tapping a card opens
 * SafeBoxPasswdWebViewActivity with a mode of 1 for email or 0 for mobile and then finishes this
 * activity.
 */
package com.baidu.netdisA.ui.safebox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class ForgetPasswdSelectActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    private static final String TAG = ForgetPasswdSelectActivity.class.getSimpleName();

    private LinearLayout mEmailLayout;
    private TextView mEmailSubtitle;
    private LinearLayout mMobileLayout;
    private TextView mMobileSubtitle;

    private SafeBoxPresenter mSafeBoxPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_passwd_select;
    }

    @Override
    protected void initView() {
        // Reuses a title bar that already exists and only creates one when none is set.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.safebox_forget_passwd_select_title);
        mTitleBar.setTopTitleBarClickListener(this);

        // The presenter must exist before the contact checks below call getEmail and getPhone.
        mSafeBoxPresenter = new SafeBoxPresenter(this);
        mEmailLayout = (LinearLayout) findViewById(R.id.email_select_layout);
        mEmailSubtitle = (TextView) findViewById(R.id.email_subtitle);
        mEmailLayout.setOnClickListener(this);
        mMobileLayout = (LinearLayout) findViewById(R.id.mobile_select_layout);
        mMobileSubtitle = (TextView) findViewById(R.id.mobile_subtitle);
        mMobileLayout.setOnClickListener(this);

        boolean hasEmailAddr = !TextUtils.isEmpty(mSafeBoxPresenter.getEmail());
        boolean hasMobileNumber = !TextUtils.isEmpty(mSafeBoxPresenter.getPhone());
        // Example: email set and phone empty shows only the email card; phone alone hides the
        // email card and gives the mobile card the card_safebox_bg background.
        if (hasEmailAddr && hasMobileNumber) {
            mEmailLayout.setVisibility(View.VISIBLE);
            mEmailSubtitle.setText(getString(R.string.safebox_email_dialogbox_title, mSafeBoxPresenter.getEmail()));

            mMobileLayout.setVisibility(View.VISIBLE);
            mMobileSubtitle.setText(getString(R.string.safebox_mobile_dialogbox_title, mSafeBoxPresenter.getPhone()));
        } else if (hasEmailAddr) {
            mEmailLayout.setVisibility(View.VISIBLE);
            mEmailSubtitle.setText(getString(R.string.safebox_email_dialogbox_title, mSafeBoxPresenter.getEmail()));

            mMobileLayout.setVisibility(View.GONE);
        } else if (hasMobileNumber) {
            mEmailLayout.setVisibility(View.GONE);

            mMobileLayout.setVisibility(View.VISIBLE);
            mMobileLayout.setBackgroundResource(R.drawable.card_safebox_bg);
            mMobileSubtitle.setText(getString(R.string.safebox_mobile_dialogbox_title, mSafeBoxPresenter.getPhone()));
        } else {
            // With no email and no phone there is nothing to offer, so the activity finishes.
            finish();
        }
    }

    @Override
    public void onBackButtonClicked() {
        ForgetPasswdSelectActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each choice finishes this screen after launching the web page, so back does not
            // return here.
            case R.id.email_select_layout:
                    SafeBoxPasswdWebViewActivity.startForgetPasswdWebActivity(this, 1);
                    this.finish();
                break;
            case R.id.mobile_select_layout:
                    SafeBoxPasswdWebViewActivity.startForgetPasswdWebActivity(this, 0);
                    this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android only accepts requestWindowFeature before content is added, so it precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * The right title-bar button does nothing on this screen.
     */
    @Override
    public void onRightButtonClicked() {
    }

}
