/*
 * Lets the user pick a tag from an AllShareFileListFragment in mode 2 and hands the tag id back to
 * the caller as an activity result. Callers start it with startShareTagPickActivity, which passes
 * the origin Uri as intent data and an array of tag ids to hide, and uses PICK_TAG_REQUEST_CODE.
 * The fragment gets the Uri and title bar through IParentActivityInfo and reports a selection or a
 * cancel through ShareTagPickCallbacks. Both of those callbacks set the result and finish.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;

/**
 * 选择大相册照片的 Activity
 *
 */
public class ShareTagPickActivity extends BaseActivity
        implements AllShareFileListFragment.IParentActivityInfo, AllShareFileListFragment.ShareTagPickCallbacks {

    /**
     * Result extra key that holds the selected tag, set together with RESULT_OK.
     */
    public static final String SELECT_TAG = "SELECT_TAG";

    public static final String NO_SHOW_TAGS = "no_show_tags";

    public static final int PICK_TAG_REQUEST_CODE = 256;

    private static final String TAG = ShareTagPickActivity.class.getSimpleName();

    private Uri mOriginUri;

    private long mNoShowTags[];

    private AllShareFileListFragment mFragment;

    /**
     * finish() does not stop initView, so without data the fragment is still added and
     * getOriginUri returns null.
     */
    private void initUri() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
        } else {
            mOriginUri = uri;
        }
    }

    public static void startShareTagPickActivity(Activity activity, Uri uri, long noShowTags[]) {
        Intent intent = new Intent(activity, ShareTagPickActivity.class);
        intent.setData(uri);
        intent.putExtra(NO_SHOW_TAGS, noShowTags);
        activity.startActivityForResult(intent, PICK_TAG_REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_pickfile;
    }

    @Override
    public Uri getOriginUri() {
        return mOriginUri;
    }

    @Override
    public CommonTitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    protected void initView() {
        initUri();

        // Null when the caller passed no array under NO_SHOW_TAGS.
        mNoShowTags = getIntent().getLongArrayExtra(NO_SHOW_TAGS);

        mFragment = AllShareFileListFragment.newInstance(2, mNoShowTags);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, mFragment);
        ft.commit();

        // Creates a title bar only when the base class has not set one.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }

        mTitleBar.setCenterLabel(R.string.category_holding_album);
        // Title bar clicks go to the fragment, not to this activity.
        mTitleBar.setTopTitleBarClickListener(mFragment);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does not close the activity unless the
        // fragment acts on it.
        if (mFragment != null) {
            mFragment.onBackPressed();
        }
    }

    @Override
    public void onCancelItemSellect() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(paramBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(Long tag) {
        Intent intent = new Intent();
        intent.putExtra(SELECT_TAG, tag);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
