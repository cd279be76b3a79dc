/*
 * Lets the user save or download files shared through a link, choosing its fragments from the
 * intent extras. Each of the three launchers writes the mode, the fsid or fsids and the page info
 * into the caller's bundle, and launches nothing when that bundle is null. onCreate reads the
 * extras through getData, sets the title from the mode and then runs initFragment through
 * initData. initFragment picks a single-file or list body from the FileDetailBean, and a copy or
 * download footer from the mode. Child fragments query the activity through its getters, and back
 * presses go to the body fragment first.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.PageInfoBean;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

/**
 * 分享链接文件的保存或下载页面，参见 {@link MboxMsgFileDetailActivity}。
 */

public class MboxShareLinkActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG = "MboxShareLinkActivity";

    private Uri mUri;
    private Bundle mBundle;
    private FileDetailBean mDetailBean;
    private MboxDownloadOPFragment mDownloadOPFragment;
    private MboxCopyByUserFragmentView mCopyByUserFragment;

    private MboxDetailListFragment mMutilShareFileFragment;
    private MboxSingleFileFragment mSingleShareFileFragment;

    /**
     * getData overwrites this initial value with getInt(KEY_MODE), which gives 0 when the key is
     * absent. Traced for 0: the title shows net_save, because 0 is not MODE_DOWN, and initFragment
     * adds the download footer, because 0 is not MODE_SAVE.
     */
    private int mCurrentMode = 1;

    public static final int MODE_SAVE = 1;
    public static final int MODE_DOWN = 2;
    public static final String KEY_MODE = "shareMode";
    public static final String KEY_FILE_FSID = "key_file_fsid";
    public static final String KEY_PAGE_INFO = "key_page_info";
    public static final String KEY_FILE_FSIDS = "key_file_fsids";

    /**
     * The caller's bundle is modified in place and becomes the intent extras, so a null bundle
     * means no launch.
     */
    public static void startMboxShareLinkActivity(Activity context, Uri uri, Bundle bundle, int mode, long fsid, PageInfoBean pageInfoBean) {
        Intent intent = new Intent(context, MboxShareLinkActivity.class);
        if (bundle != null) {
            bundle.putInt(KEY_MODE, mode);
            bundle.putLong(KEY_FILE_FSID, fsid);
            bundle.putParcelable(KEY_PAGE_INFO, pageInfoBean);
            intent.putExtras(bundle);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    public static void startMboxShareLinkActivity(Activity context, CloudFile file, Bundle bundle, int mode, long fsid, PageInfoBean pageInfoBean) {
        // This variant sets no data uri, so getUri returns null; the CloudFile travels under
        // EXTRA_FILE instead.
        Intent intent = new Intent(context, MboxShareLinkActivity.class);
        if (bundle != null) {
            bundle.putInt(KEY_MODE, mode);
            bundle.putLong(KEY_FILE_FSID, fsid);
            bundle.putParcelable(KEY_PAGE_INFO, pageInfoBean);
            bundle.putParcelable(MboxMsgFileDetailActivity.EXTRA_FILE, file);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 提供可以捕捉返回结果的方法。
     * 
     * @param context
     * @param uri
     * @param bundle
     * @param mode
     * @param fsids
     * @param pageInfoBean
     * @param requestCode
     */
    public static void startMboxShareLinkActivity(Activity context, Uri uri, Bundle bundle, int mode, long[] fsids,
            PageInfoBean pageInfoBean, int requestCode) {
        // Stores an fsid array under KEY_FILE_FSIDS instead of the single KEY_FILE_FSID. The
        // result comes back to the caller's onActivityResult with requestCode.
        Intent intent = new Intent(context, MboxShareLinkActivity.class);
        if (bundle != null) {
            bundle.putInt(KEY_MODE, mode);
            bundle.putLongArray(KEY_FILE_FSIDS, fsids);
            bundle.putParcelable(KEY_PAGE_INFO, pageInfoBean);
            intent.putExtras(bundle);
            intent.setData(uri);
            context.startActivityForResult(intent, requestCode);
        }
    }

    private void initFragment() {
        // Blocks only a second list fragment; fragments restored by the manager are reused by tag.
        if (mMutilShareFileFragment == null) {
            // The bean must be in the extras under EXTRA_BEAN, because isSingeFile is called on it
            // directly.
            mDetailBean = mBundle.getParcelable(MboxMsgFileDetailActivity.EXTRA_BEAN);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mDetailBean.isSingeFile()) {
                mSingleShareFileFragment = (MboxSingleFileFragment) getSupportFragmentManager().findFragmentByTag("MboxSingleFileFragment");
                if (mSingleShareFileFragment == null) {
                    // The 1 here differs from the 0 the detail activity passes for its single-file
                    // body.
                    mSingleShareFileFragment = MboxSingleFileFragment.newInstance(mBundle, 1);
                    ft.add(R.id.mbox_share_layout_container, mSingleShareFileFragment, "MboxSingleFileFragment");
                }
                // For a single file the select-all button is disabled and stays hidden. For a list
                // it is shown with the label set in onCreate.
                mTitleBar.setRightEnable(false);
                mTitleBar.setRightLayoutVisible(false);
            } else {
                mMutilShareFileFragment = (MboxDetailListFragment) getSupportFragmentManager().findFragmentByTag("MboxDetailListFragment");
                if (mMutilShareFileFragment == null) {
                    mMutilShareFileFragment = MboxDetailListFragment.newInstance(mBundle, 2);
                    ft.add(R.id.mbox_share_layout_container, mMutilShareFileFragment, "MboxDetailListFragment");
                }
                mTitleBar.setRightLayoutVisible(true);
            }

            // MODE_SAVE gets the copy-by-user footer and any other mode the download footer. Both
            // are tagged, so restored instances are reused.
            if (mCurrentMode == MODE_SAVE) {
                mCopyByUserFragment = (MboxCopyByUserFragmentView) getSupportFragmentManager().findFragmentByTag("MboxCopyByUserFragmentView");
                if (mCopyByUserFragment == null) {
                    mCopyByUserFragment = MboxCopyByUserFragmentView.newInstance(mBundle);
                    ft.add(R.id.mbox_share_layout_foot, mCopyByUserFragment, "MboxCopyByUserFragmentView");
                }
            } else {
                mDownloadOPFragment = (MboxDownloadOPFragment) getSupportFragmentManager().findFragmentByTag("MboxDownloadOPFragment");
                if (mDownloadOPFragment == null) {
                    mDownloadOPFragment = MboxDownloadOPFragment.newInstance(mBundle);
                    ft.add(R.id.mbox_share_layout_foot, mDownloadOPFragment, "MboxDownloadOPFragment");
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    private void getData() {
        // The extras must be present, since getInt is called on mBundle without a check.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mBundle = intent.getExtras();
        mUri = intent.getData();
        mCurrentMode = mBundle.getInt(KEY_MODE);
        mBundle.getLong(KEY_FILE_FSID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbox_share_file_view;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public boolean isSaveMode() {
        return (mCurrentMode == MODE_SAVE);
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onRightButtonClicked() {
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.selectOrDeselctAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        if (mCurrentMode == MODE_DOWN) {
            mTitleBar.setCenterLabel(R.string.titlebar_download);
        } else {
            mTitleBar.setCenterLabel(R.string.net_save);
        }
        mTitleBar.setRightLabel(R.string.selected_all);
        // Hidden until initFragment shows it for a list body.
        mTitleBar.setRightLayoutVisible(false);
        initData();
    }

    @Override
    public void onBackButtonClicked() {
        // Finishes only when no body fragment exists; otherwise the body handles back.
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.backToParent();
        } else if (mSingleShareFileFragment != null) {
            mSingleShareFileFragment.backKeyEvent();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mMutilShareFileFragment != null) {
            mMutilShareFileFragment.backToParent();
        } else if (mSingleShareFileFragment != null) {
            mSingleShareFileFragment.backKeyEvent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public ArrayList<CloudFile> getDownloadFileList() {
        // The single-file body takes priority; otherwise the list supplies its download list.
        if (mSingleShareFileFragment != null) {
            return mSingleShareFileFragment.getDownloadFileList();
        } else {
            return mMutilShareFileFragment.getDownloadFileList();
        }
    }

    // 获取去的文件列表。取得是fsid
    public long[] getFilesFsid() {
        long[] returnFsid = null;
        // A single file gives a one-element array. Otherwise the list supplies its checked fsids.
        if (mSingleShareFileFragment != null) {
            returnFsid = new long[] { mSingleShareFileFragment.getFileFsid() };
        } else {
            returnFsid = mMutilShareFileFragment.getCheckedFsids();
        }
        return returnFsid;
    }

    public void showLoadListView(boolean isShow) {
        // The copy footer is preferred over the download footer. The select-all button is disabled
        // while loading and enabled again when loading ends.
        if (mCopyByUserFragment != null) {
            mCopyByUserFragment.showLoadListView(isShow);
        } else if (mDownloadOPFragment != null) {
            mDownloadOPFragment.showLoadListView(isShow);
        }
        if (isShow) {
            mTitleBar.setRightEnable(false);
        } else {
            mTitleBar.setRightEnable(true);
        }
    }

    @Override
    protected void initView() {
    }

    void initData() {
        initFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the copy-by-user footer gets results forwarded here.
        Fragment copyByUserFragment = getSupportFragmentManager().findFragmentByTag("MboxCopyByUserFragmentView");
        if (copyByUserFragment != null) {
            copyByUserFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
