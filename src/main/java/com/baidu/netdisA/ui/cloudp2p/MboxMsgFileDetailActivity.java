/*
 * Shows the files attached to a cloud p2p message and picks its fragments from two inputs in the
 * intent: whether the FileDetailBean holds a single file, and the mode extra. The launchers pack
 * the uri, bean and optional mode into an intent. initView reads them and finishes if the bean is
 * missing. It then builds the title bar, a head fragment, one body fragment (single file or list)
 * and one footer fragment (save, download, plain detail or none). After setup the activity acts as
 * a hub: child fragments call back through its getters for the bundle, uri, mode, fsids and
 * download list. List selection events are relayed to whichever footer fragment exists. Back and
 * title-bar clicks go to the body fragment first.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.cloudp2p.network.model.PageInfoBean;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * 
 * 消息文件详情页面
 * 
 */
public class MboxMsgFileDetailActivity extends BaseActivity 
    implements OnArticleSelectedListener, 
    ICommonTitleBarClickListener, ITitleBarSelectedModeListener {
    private static final String TAG = "MboxMsgFileDetailActivity";
    public static final String KEY_FROM_MODE = "fromShareMode";
    /**
     * Read from KEY_FROM_MODE with getInt, so it stays 0 when the launcher passed no mode; 0 is
     * the plain message-detail view.
     */
    private int mCurrentMode = 0;
    /**
     * Values of mCurrentMode; 0 is neither of them and means no save or download footer for a
     * list.
     */
    public static final int MODE_SAVE = 1;
    public static final int MODE_DOWN = 2;
    
    /**
     * 该Activity两种入口：个人和群组。
     * 在此定义这两个标记常量。
     */
    public final static int MSG_TYPE_PEOPLE = 1;
    public final static int MSG_TYPE_GROUP = 2;
    private Uri mUri;
    /**
     * The whole intent extras; it is handed unchanged to every child fragment's newInstance, so
     * those fragments read the bean and mode from it.
     */
    private Bundle mBundle;
    private FileDetailBean mDetailBean;
    public static final String EXTRA_BEAN = "extra_bean";
    public static final String EXTRA_FILE = "extra_file";
    
    /**
     * Footer references: initFooterFragment assigns at most one of the copy, download and detail
     * footers per launch, and the selection callbacks check the copy footer before the download
     * footer.
     */
    private MboxDetailHeadFragment headFragment;
    private MboxDetailFooterFrament footerFragment;
    private MboxDownloadOPFragment mDownloadOPFragment;
    private MboxCopyByUserFragmentView mCopyByUserFragment;
    
    /**
     * initFragment sets one of these two according to isSingeFile, and most public methods branch
     * on which one is non-null.
     */
    private MboxDetailListFragment mListFragment;
    private MboxSingleFileFragment mboxSingleFileFragment;
    /**
     * Assigned in the last step of initView, so isShowEmptyView and showEmptyView need initView to
     * have run.
     */
    private EmptyView mBodyEmptyView;
    
    /**
     * 通过uri和文件详情启动本页面。
     */
    public static void startMboxMsgFileDetailActivity (Context context, Uri uri, FileDetailBean fileDetailBean) {
        Intent intent = new Intent(context, MboxMsgFileDetailActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_BEAN, fileDetailBean);
        context.startActivity(intent);
    }
    
    /**
     * 带模式启动本页面，比如 保存或者下载功能。
     */
    public static void startMboxMsgFileDetailActivity (Context context, Uri uri, FileDetailBean fileDetailBean,int mode) {
        Intent intent = new Intent(context, MboxMsgFileDetailActivity.class);
        Bundle bundle = new Bundle();
        // The mode goes into the same extras as the bean, since putExtra adds to the bundle set by
        // putExtras.
        bundle.putInt(KEY_FROM_MODE, mode);
        intent.putExtras(bundle);
        intent.setData(uri);
        intent.putExtra(EXTRA_BEAN, fileDetailBean);
        context.startActivity(intent);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mbox_message;
    }

    @Override
    protected void initView() {
        initUriData();
        initParam();
        // Missing bean means there is nothing to show, so the activity finishes instead of
        // building fragments.
        if (null == mDetailBean) {
            finish();
            return;
        }
        
        initTitle();
        initFragment();
        initEmtyAndLoadingPage();
    }
    
    /**
     * When the intent has no data uri, finish() is called but initView goes on. mBundle then stays
     * null, so initParam leaves the bean null and initView returns at its null check.
     */
    private void initUriData() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            mUri = intent.getData();
            new StringBuilder("mUri: ").append(mUri);
            mBundle = intent.getExtras();
            // Extras may be absent, in which case onCreate has already called finish().
            if (mBundle != null) {
                mCurrentMode = mBundle.getInt(KEY_FROM_MODE);
            }
        } else {
            finish();
        }
    }
    
    private void initParam() {
        // A null bundle leaves mDetailBean null, which initView treats as fatal.
        if (mBundle == null) {
            return;
        }
        mDetailBean = mBundle.getParcelable(EXTRA_BEAN);
    }
    
    /**
     * 初始化头部
     */
    private void initHeadFragment(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments the manager restored after a recreation are reused here and below, not added
        // a second time.
        headFragment = (MboxDetailHeadFragment) getSupportFragmentManager().findFragmentById(R.id.mbox_layout_head);
        if (headFragment == null) {
            headFragment = MboxDetailHeadFragment.newInstance(bundle);
            ft.add(R.id.mbox_layout_head, headFragment);
        }
        // The transaction may be empty when the fragment was restored. commitAllowingStateLoss
        // lets the commit run even after state has been saved.
        ft.commitAllowingStateLoss();
    }
    
    private void initListViewFragment(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Looked up by tag "MboxDetailListFragment", the same tag onActivityResult uses to forward
        // results. The 1 passed to newInstance differs from the 2 used by MboxShareLinkActivity.
        mListFragment = (MboxDetailListFragment) getSupportFragmentManager().findFragmentByTag("MboxDetailListFragment");
        if (mListFragment == null) {
            mListFragment = MboxDetailListFragment.newInstance(bundle, 1);
            ft.add(R.id.mbox_layout_container, mListFragment, "MboxDetailListFragment");
        }
        // Set even on a restored fragment so that it reports selection changes to this activity
        // instance.
        mListFragment.setSelectedListener(MboxMsgFileDetailActivity.this);
        // Only the list body wires the title bar's select-all and cancel clicks to this activity.
        mTitleBar.setSelectedModeListener(MboxMsgFileDetailActivity.this);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * 初始化单文件界面。
     * 
     * @param bundle
     */
    private void initSingleFileFragment(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Unlike the list fragment, the single-file fragment is found by container id and gets no
        // tag, and newInstance receives 0.
        mboxSingleFileFragment = (MboxSingleFileFragment) getSupportFragmentManager().findFragmentById(R.id.mbox_layout_container);
        if (mboxSingleFileFragment == null) {
            mboxSingleFileFragment = MboxSingleFileFragment.newInstance(bundle, 0);
            ft.add(R.id.mbox_layout_container, mboxSingleFileFragment);
        }
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Footer table, traced: single file in MODE_SAVE gives the copy-by-user footer; single file in
     * any other mode, including 2, gives MboxDetailFooterFrament. For a list, mode 0 hides the
     * footer and adds nothing, mode 2 adds the download footer, and any other mode, including 1,
     * adds the copy-by-user footer.
     */
    private void initFooterFragment(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        View footContentView = findViewById(R.id.mbox_layout_foot);
        // The same mode gives the same footer, so a restored one has the type its branch expects.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.mbox_layout_foot);
        if (mDetailBean.isSingeFile()) {
            footContentView.setVisibility(View.VISIBLE);
            if (mCurrentMode == MODE_SAVE){
                // Only the copy-by-user footer forces the container height to WRAP_CONTENT so it
                // sizes to its content; the other footers keep the layout's height.
                ViewGroup.LayoutParams param = footContentView.getLayoutParams();
                param.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                footContentView.setLayoutParams(param);
                mCopyByUserFragment = (MboxCopyByUserFragmentView) restored;
                if (mCopyByUserFragment == null) {
                    mCopyByUserFragment = MboxCopyByUserFragmentView.newInstance(mBundle);
                    // The tag lets onActivityResult find this fragment and forward results to it.
                    ft.add(R.id.mbox_layout_foot, mCopyByUserFragment, "MboxCopyByUserFragmentView");
                }
            } else {
                footerFragment = (MboxDetailFooterFrament) restored;
                if (footerFragment == null) {
                    footerFragment = MboxDetailFooterFrament.newInstance(bundle);
                    ft.add(R.id.mbox_layout_foot,footerFragment);
                }
            }
            ft.commitAllowingStateLoss();
        } else {
            // With no footer, selection changes in the list only update the list itself.
            if (mCurrentMode == 0) {
                footContentView.setVisibility(View.GONE);
            } else { 
                if (mCurrentMode == MODE_DOWN){
                    footContentView.setVisibility(View.VISIBLE);
                    mDownloadOPFragment = (MboxDownloadOPFragment) restored;
                    if (mDownloadOPFragment == null) {
                        mDownloadOPFragment = MboxDownloadOPFragment.newInstance(mBundle);
                        ft.add(R.id.mbox_layout_foot, mDownloadOPFragment);
                    }
                } else {
                    footContentView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams param = footContentView.getLayoutParams();
                    param.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                    footContentView.setLayoutParams(param);
                    mCopyByUserFragment = (MboxCopyByUserFragmentView) restored;
                    if (mCopyByUserFragment == null) {
                        mCopyByUserFragment = MboxCopyByUserFragmentView.newInstance(mBundle);
                        ft.add(R.id.mbox_layout_foot, mCopyByUserFragment, "MboxCopyByUserFragmentView");
                    }
                }
            }
            ft.commitAllowingStateLoss();
        }
       
    }
    
    /**
     * Head, then body, then footer; each step commits its own transaction.
     */
    private void initFragment() {
        initHeadFragment(mBundle);
        
        if (mDetailBean.isSingeFile()) {
            initSingleFileFragment(mBundle);
        } else {
            initListViewFragment(mBundle);
        }
        
        initFooterFragment(mBundle);
    }
    
    /**
     * The mode is read again from the intent extras rather than from mCurrentMode, which holds the
     * same value. In MODE_SAVE the right button is hidden for a single file and shown for a list.
     * In mode 0 its visibility is left unchanged.
     */
    private void initTitle() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setTopTitleBarClickListener(this);
        Bundle extra = getIntent().getExtras();
        int mode = extra.getInt(KEY_FROM_MODE);
        if (mode == MODE_SAVE) {
            if (mDetailBean.isSingeFile()){
                mTitleBar.setRightLayoutVisible(false);
            } else {
                mTitleBar.setRightLayoutVisible(true);
            }
            mTitleBar.setCenterLabel(R.string.net_save);
        } else if (mode == MODE_DOWN) {
            mTitleBar.setRightLayoutVisible(true);
            mTitleBar.setCenterLabel(R.string.titlebar_download);
        } else {
            mTitleBar.setCenterLabel(R.string.cloudp2p_message_details);
        }
    }
    
    /**
     * Only the list body supplies page info; with a single-file body this returns null.
     */
    public PageInfoBean getPageInfo(){
         PageInfoBean pageInfoBean = null ;
         if (mListFragment != null ){
             pageInfoBean =  mListFragment.getPageInfo();
         } else if (mboxSingleFileFragment != null) {
         }
         return pageInfoBean;
    }
    
    /**
     * Returns null when the body is the list fragment.
     */
    public ArrayList<CloudFile> getSingleFileFragmentDownloadFileList() {
        return (null != mboxSingleFileFragment ? mboxSingleFileFragment.getDownloadFileList() : null);
    }
    
    public int getCurrentMode() {
        return mCurrentMode;        
    }
    
    public boolean isSaveMode() {
        return (mCurrentMode == MODE_SAVE);
    }
    
    public Bundle getBundle() {
        return mBundle;
    }
    
    public Uri getUri() {
        return mUri;
    }
    @Override
    public void onRightButtonClicked() {
        if (mListFragment != null){
            mListFragment.selectOrDeselctAll();
        }
    }
    
    @Override
    public void onBackButtonClicked() {
        if (mListFragment != null) {
            mListFragment.backToParent();
        } else if (mboxSingleFileFragment != null) {
            mboxSingleFileFragment.backKeyEvent();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mListFragment != null) {
            mListFragment.backToParent();
        } else if (mboxSingleFileFragment != null) {
            mboxSingleFileFragment.backKeyEvent();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onSelectedItemChange(int totalItemCount, int selectedCount) {
        if (mCopyByUserFragment != null) {
            mCopyByUserFragment.changeSelected(selectedCount);
        } else if (mDownloadOPFragment != null) {
            mDownloadOPFragment.changeSelected(selectedCount);
        }
        
        if (mListFragment != null) {
            mListFragment.switchToEditMode(totalItemCount);
            mListFragment.updateRemainSpace();
            mListFragment.updateTitleBar();
        }
    }
    
    @Override
    public void onSelectedOrDeselectAllChange(int selectedCount, int totalCount) {
        if (mCopyByUserFragment != null) {
            mCopyByUserFragment.changeSelected(selectedCount);
        } else if (mDownloadOPFragment != null) {
            mDownloadOPFragment.changeSelected(selectedCount);
        }
        if (mListFragment != null) {
            mListFragment.updateRemainSpace();
            mListFragment.updateTitleBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without extras there is no bean or mode to work with, so the activity finishes.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment copyByUserFragment = getSupportFragmentManager().findFragmentByTag("MboxCopyByUserFragmentView");
        if (copyByUserFragment != null) {
            copyByUserFragment.onActivityResult(requestCode, resultCode, data);
        }
        
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MboxDetailListFragment");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    public boolean isShowEmptyView (){
        return mBodyEmptyView.isShown();
    }
    private void initEmtyAndLoadingPage () {
        mBodyEmptyView = (EmptyView)findViewById(R.id.loading_empty_view);
    }
    public void showEmptyView () {
        mBodyEmptyView.setEmptyText(R.string.cloudp2p_list_empty_hint);
        mBodyEmptyView.setVisibility(View.VISIBLE);
    }
    //获取去的文件列表。取得是fsid
    public long[] getFilesFsid() {
        // A single file gives a one-element array. Otherwise the list supplies its checked fsids.
        if (mboxSingleFileFragment != null) {
            return new long[] { mboxSingleFileFragment.getFileFsid() };
        } else {
            return mListFragment.getCheckedFsids();
        }
    }
    
    /**
     * Checks the list first, unlike getFilesFsid, and returns 0 when neither body fragment exists.
     */
    public long getCurrentFileFsid() {
        if (mListFragment!= null) {
            return mListFragment.getCurrentFsid();
        } else if (mboxSingleFileFragment != null) {
            return mboxSingleFileFragment.getFileFsid();
        } else {
            return 0;
        }
        
    }
    
    @Override
    public void onCancelClick() {
        if (mListFragment!= null) {
            mListFragment.backToParent();
        }
    }

    @Override
    public void onSelectAllClick() {
        if (mListFragment!= null) {
            mListFragment.selectOrDeselctAll();
        }
    }
    
    /**
     * The single-file body takes priority; otherwise the list supplies its download list.
     */
    public ArrayList<CloudFile> getDownloadFileList() {
        if (mboxSingleFileFragment != null) {
            return mboxSingleFileFragment.getDownloadFileList();
        } else {
            return mListFragment.getDownloadFileList();
        }
    }
    //显示LodingLoadView
    public void showLoadListView(boolean isShow) {
        // The copy footer is preferred over the download footer. The right button is disabled
        // while loading and enabled again when loading ends.
        if (mCopyByUserFragment != null) {
            mCopyByUserFragment.showLoadListView(isShow);
        }  else  if (mDownloadOPFragment != null) {
            mDownloadOPFragment.showLoadListView(isShow);
        }
        
        if (isShow) {
            mTitleBar.setRightEnable(false);
        } else {
            mTitleBar.setRightEnable(true);
        }
    }
    
    /**
     * Records the play, then launches the player. If the video plugin must first be installed, a
     * successful install cancels the loading view and calls this method again with the same
     * arguments so playback starts. A failed or cancelled install only cancels the loading view.
     */
    public void startVideoPlayer(long targetUk, long filemsgid, long groupid, int peopleOrGroup,
            long videoLength, String filePath, long videoSize, String filename, String fileid) {
        // 记录视频播放统计
        NetdiskStatisticsLog.recordVideoPlay(filePath);
        final VideoPlayerLauncher launcher = new VideoPlayerLauncher();
        launcher.playCloudP2PVideo(getContext(), fileid, filename, filePath, videoSize, targetUk,
                filemsgid, groupid, videoLength, peopleOrGroup, new IVideoPluginInstallCallbacker() {
            public void onInstallSuccess() {
                launcher.cancelLoading();
                //重复运行一遍当前功能
                startVideoPlayer(targetUk, filemsgid, groupid, peopleOrGroup, videoLength, filePath, videoSize, filename, fileid);
            }

            public void onInstallFail() {
                launcher.cancelLoading();
            }

            public void onInstallCancel() {
                launcher.cancelLoading();
            }
        });

    }

    public void openDefaultFile (String metaPath, long msgId, String fileName, String fileSize) {
        // A null or empty metaPath shows a "file does not exist" toast and opens nothing.
        if (TextUtils.isEmpty(metaPath)) {
            getContext();
            ToastHelper.showToast(R.string.file_does_not_exist);
            return;
        }
        FileOpenHelper fileOpenHelper = new FileOpenHelper();
        fileOpenHelper.openLocalOrRemoteFile(getContext(), metaPath, msgId, fileName, fileSize);
    }
}
