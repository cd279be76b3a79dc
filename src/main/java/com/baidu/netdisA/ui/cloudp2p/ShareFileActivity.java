/*
 * Hosts one ShareFileFragment, whose arguments are the launching intent's extras, and keeps the
 * intent's data Uri for getUri. startShareFileActivity packs the style, time, uk, file-type and
 * title values into those extras. Back presses and one batch-transfer result are passed on to the
 * fragment.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;

public class ShareFileActivity extends BaseActivity {

    private static final String TAG = "ShareFileActivity";
    private Uri mUri;
    private ShareFileFragment mShareFileFragment;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title bar already set is kept, and one is created only when absent.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        getData();
        initFragment();
    }

    private void getData() {
        Intent intent = getIntent();
        // A null intent finishes the activity, but initFragment still runs afterwards with a null
        // bundle.
        if (intent == null) {
            this.finish();
        } else {
            mBundle = intent.getExtras();
            mUri = intent.getData();
        }
    }

    private void initFragment() {
        // After recreation the fragment restored under this tag is reused, so no second copy is
        // added.
        if (mShareFileFragment == null) {
            mShareFileFragment = (ShareFileFragment) getSupportFragmentManager().findFragmentByTag("ShareFileFragment");
        }
        if (mShareFileFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mShareFileFragment = ShareFileFragment.newInstance(mBundle);
            transaction.add(R.id.share_file_activity_fragment_container, mShareFileFragment, "ShareFileFragment");
            // The commit is allowed after state is saved, at the cost that this add can be lost on
            // a later restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public static void startShareFileActivity(Context context, Uri uri, int activityStyle, long timeSeconds, long fromUK, int fileTypes, String title) {
        final Intent intent = new Intent(context, ShareFileActivity.class);
        intent.setData(uri);
        intent.putExtra("activity_style", activityStyle);
        intent.putExtra("category_param_ctime", timeSeconds);
        intent.putExtra("category_param_fromuk", fromUK);
        intent.putExtra("category_param_filetype", fileTypes);
        intent.putExtra("category_param_title", title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 交给分包处理返回
        if (mShareFileFragment != null) {
            // super is not called, so the activity closes only if the fragment closes it.
            mShareFileFragment.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {

    }

    @Override
    public CommonTitleBar getTitleBar() {
        return mTitleBar;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_file;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK and the BatchTransferTaskListActivity flag set resets
        // the fragment's choice mode to 0, and super is not called.
        if (requestCode == 1 &&
                resultCode == RESULT_OK &&
                data != null &&
                data.getBooleanExtra("BatchTransferTaskListActivity", false)) {
            if (mShareFileFragment != null) {
                mShareFileFragment.setChoiceMode(0);
            }
        }
    }
}
