/*
 * Lets the user pick local files of one kind and a destination folder in the cloud disk, then
 * returns the files to the caller as a list of URIs plus the target path. The filter type in the
 * intent picks the list fragment that fills the content area and sets the title. That fragment
 * reports selection and tab counts back through listener callbacks, while separate tab, path and
 * quota fragments sit around it. Confirming builds the result intent and may first route it
 * through a privilege guide before finishing with RESULT_OK.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.QuotaProgressBarFragment;
import com.baidu.netdisA.ui.localfile.baseui.ISelectChangeListener;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.SDCardFragment;
import com.baidu.netdisA.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class UploadFileSelectActivity extends BaseActivity implements ISelectChangeListener, IFragmentInterface,
        ITabChangeListener, ICommonTitleBarClickListener {

    private static final String TAG = "UploadFileSelectActivity";

    /**
     * Request code for the folder picker; onActivityResult matches on it to take the chosen path.
     */
    private static final int CREATE_FOLDER = 5;

    public static final String FITER_TYPE = "com.baidu.netdisA.FITER_TYPE";

    public static final String FROM_UPLOAD_PATH = "com.baidu.netdisA.FROM_UPLOAD_PATH";

    public static final String TO_UPLOAD_PATH = "com.baidu.netdisA.TO_UPLOAD_PATH";

    /**
     * Starting upload folder from the caller's intent; handed to the path fragment and copied into
     * mCurrentSelPath once setup is done.
     */
    private String fromUpLoadPath = "";

    /**
     * Destination folder the selection will upload to; changed only by the folder picker's result.
     */
    private String mCurrentSelPath = "";

    private FilterType curType;

    private String mTitle;

    private int mSelectedCount;

    /**
     * Mirrors whether every listed item is selected, so the right title-bar button can toggle
     * between select all and deselect all.
     */
    private boolean mIsSelectedAll = false;

    private TabFragment mTabFragment;

    private SelectPathFragment mSelectPathFragemnt;

    private LocalFileBaseFragment mContainerFragment;

    private QuotaProgressBarFragment mQuotaFragment;

    private IPrivilegeChangedGuideCallback mPrivilegeChangedGuideCallback;

    private void initByIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        } else {
            fromUpLoadPath = intent.getStringExtra(FROM_UPLOAD_PATH);
            // The extra is used as an index into FilterType.values(), so the caller must pass a
            // valid ordinal; when the extra is absent it defaults to the all-files screen.
            curType = FilterType.values()[intent.getIntExtra(FITER_TYPE, FilterType.EAllFiles.ordinal())];
            if (curType == FilterType.EImage) {

                // Only the image screen reads a bucket id, which limits its fragment to one media
                // bucket.
                String bucketId = intent.getStringExtra("buket_id");
                mTitle = getResources().getString(R.string.selected_image);
                mContainerFragment = UploadFileImageFragment.newInstance(bucketId);

            } else if (curType == FilterType.EAudio) {
                mTitle = getResources().getString(R.string.selected_audio);
                mContainerFragment = new UploadFileAudioFragment();

            } else if (curType == FilterType.EVideo) {
                mTitle = getResources().getString(R.string.selected_video);
                mContainerFragment = new UploadFileVideoFragment();

            } else if (curType == FilterType.EDocument) {
                mTitle = getResources().getString(R.string.selected_doc);
                mContainerFragment = new UploadFileDocumentFragment();

            } else if (curType == FilterType.EAllFiles) {
                mTitle = getResources().getString(R.string.selected_file);
                mContainerFragment = new SDCardFragment();

            } else {
                finish();
            }

            // Needs mTitleBar to exist, which initView guarantees by creating it before calling
            // this method.
            mTitleBar.setCenterLabel(mTitle);

            mContainerFragment.setSelectChangeListener(this);
            // Only list-based fragments have uploaded and not-uploaded tabs, so only they get the
            // tab listener; the SD card browser does not.
            if (mContainerFragment instanceof UploadFileListBaseFragment) {
                ((UploadFileListBaseFragment) mContainerFragment).setTabChangeListener(this);
            }
        }
    }

    private void initFragment() {
        mTabFragment = new TabFragment();
        mTabFragment.setInterfaceListener(this);
        mSelectPathFragemnt = new SelectPathFragment();
        mQuotaFragment = new QuotaProgressBarFragment();
        mSelectPathFragemnt.setInterfaceListener(this);
        mSelectPathFragemnt.setFirstUploadPath(fromUpLoadPath);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The all-files screen has no tabs, so its tab fragment is never added.
        if (curType != FilterType.EAllFiles)
            transaction.add(R.id.fragment_tab_container, mTabFragment);
        transaction.add(R.id.fragment_content, mContainerFragment);
        transaction.add(R.id.fragment_qouta_container, mQuotaFragment);
        transaction.add(R.id.fragment_select_path, mSelectPathFragemnt);
        transaction.commit();
    }

    private void onButtonSelectOkClicked() {
        String curPath = mCurrentSelPath;
        String rootPath = getString(R.string.netdisk_root_path);
        // Turns the path into one relative to the cloud root: with a root string R and a current
        // path R followed by "/docs", the result is "/docs". A path that does not start with R is
        // passed on unchanged.
        if (!TextUtils.isEmpty(curPath) && curPath.startsWith(rootPath)) {
            curPath = curPath.substring(rootPath.length());
        }

        List<FileItem> items = mContainerFragment.getSelectedFiles();
        Intent intent = new Intent();
        HashSet<Byte> vipGuideTypeSet = new HashSet<>();

        // With nothing selected the intent carries no files or path, but the activity still
        // finishes with RESULT_OK.
        if (items != null && items.size() != 0) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            int invalidFileCount = 0;
            for (FileItem item : items) {
                if (item == null) {
                    continue;
                }

                // Directories are skipped, so only plain files reach the URI list.
                if (item.getFileType() == FileItem.FileType.EDirectory) {
                    continue;
                }

                String realPath = item.getFilePath();
                Uri uri = FileUtils.getFileUri(realPath);
                // Files that give no URI are counted rather than stopping the loop, so one toast
                // covers all of them and the valid files still go through.
                if (uri == null) {
                    invalidFileCount++;
                    continue;
                }
                uris.add(uri);

                // In this method only video files add 52 to the set, so a selection that contains
                // at least one video enters the guide check below.
                if (FileType.isVideo(uri.toString())) {
                    vipGuideTypeSet.add((byte) 52);
                }
            }

            if (invalidFileCount > 0) {
                ToastHelper.showToast(R.string.local_selected_file_cant_be_upload);
            }

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.putExtra(TO_UPLOAD_PATH, curPath);
            NetdiskStatisticsLog.updateCount("fileupload_times");

        }

        if ((vipGuideTypeSet.contains((byte) 51) && curType != FilterType.EImage)
                || vipGuideTypeSet.contains((byte) 52)) {
            // The callback holds the finished result intent, so the guide can finish the activity
            // with it later.
            mPrivilegeChangedGuideCallback = new UploadSelectGuideCallback(this, intent);
            PrivilegeChangedGuideHelper privilegeChangedGuideHelper = new PrivilegeChangedGuideHelper();
            if (privilegeChangedGuideHelper.showGuideIfNeeded(vipGuideTypeSet, false,
                    mPrivilegeChangedGuideCallback)) {
                // The guide has taken over, and finishing is left to the callback's onGuideFinish.
                return;
            }
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    private void onButtonUploadPathClicked() {
        List<FileItem> items = mContainerFragment.getSelectedFiles();
        int selectType;
        // Tells the folder picker whether files are already selected: 100 when none are, 101
        // otherwise.
        if (items == null || items.size() == 0) {
            selectType = 100;
        } else {
            selectType = 101;
        }
        SelectFolderActivity.startActivityForResult(this, mCurrentSelPath, selectType, CREATE_FOLDER);
    }

    @Override
    public void clickAllUploadTab() {
        // Tab index 1 shows all files; clickUnUploadTab uses 0 for files not yet uploaded.
        if (mContainerFragment instanceof UploadFileListBaseFragment) {
            ((UploadFileListBaseFragment) mContainerFragment).changeTabState(1);
        }
    }

    @Override
    public void clickSelectOkBtn() {
        onButtonSelectOkClicked();
    }

    @Override
    public void clickUnUploadTab() {
        if (mContainerFragment instanceof UploadFileListBaseFragment) {
            ((UploadFileListBaseFragment) mContainerFragment)
                    .changeTabState(0);
        }
    }

    @Override
    public void clickUploadPathBtn() {
        onButtonUploadPathClicked();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_file_select;
    }

    @Override
    protected void initView() {

        // The title bar must exist before initByIntent, which sets its centre label.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLabel(R.string.select_all);

        // Must run before initFragment, which adds mContainerFragment and reads fromUpLoadPath,
        // both of which are set here.
        initByIntent();
        initFragment();

        // Set after the fragments are built, so the path starts as the caller's upload path until
        // the picker changes it.
        mCurrentSelPath = fromUpLoadPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == CREATE_FOLDER && resultCode == RESULT_OK) {
                String selPath = data.getStringExtra("SELECT_PATH");
                // The new path is kept here for the result and also shown in the path fragment.
                mCurrentSelPath = selPath;
                mSelectPathFragemnt.setUploadPath(mCurrentSelPath);

                List<FileItem> items = mContainerFragment.getSelectedFiles();

                // When files are already selected, choosing a folder finishes the flow at once, as
                // if OK had been pressed.
                if (items != null && items.size() != 0) {
                    onButtonSelectOkClicked();
                }
            }
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The container fragment handles back first, such as leaving a subfolder; otherwise the
        // screen closes without a result.
        if (!mContainerFragment.onBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because window features have to be requested before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightButtonClicked() {
        // Flips the current state; the fragment then calls onSelectedCountChanged, which updates
        // mIsSelectedAll and the button label.
        mContainerFragment.selectAll(!mIsSelectedAll);
    }

    @Override
    public void onSelectedCountChanged(int count, int total) {
        mSelectedCount = count;
        // For example, 3 of 3 selected shows deselect all, and 2 of 3 shows select all. An empty
        // list (0 of 0) never counts as all selected, and the button is disabled.
        if (total > 0 && count == total) {
            mIsSelectedAll = true;
            mTitleBar.setRightLabel(R.string.deselect_all);
        } else {
            mIsSelectedAll = false;
            mTitleBar.setRightLabel(R.string.select_all);
        }

        mTitleBar.setRightEnable(total > 0);

        mSelectPathFragemnt.setSelectOKBtnText(count);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTabCountChanged(int index, int count) {
        // Index 0 is the not-yet-uploaded tab and index 1 the all-files tab, matching what the
        // video fragment reports.
        mTabFragment.setSpinnerListItemNum(index, count);
    }
}
