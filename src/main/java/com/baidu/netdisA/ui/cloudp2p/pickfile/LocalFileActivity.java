/*
 * Lets the user pick local files of one category to share. initView builds the list fragment
 * chosen by the EXTRA_FILE_CATEGORY extra and registers itself for selection updates.
 * onSelectedCountChanged then keeps the share button, the select-all label and the over-limit flag
 * current. A share click checks the limit and logs statistics. It may stop to show a privilege
 * guide when video files are picked; otherwise doShare returns the files as a result or passes
 * them to ActivitySkipForShareFileHelper, depending on the source-page value read in onCreate.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisA.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.QuotaProgressBarFragment;
import com.baidu.netdisA.ui.localfile.baseui.ISelectChangeListener;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.AppFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.AudioFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.BucketFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.DocFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.PhotoFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.SDCardFragment;
import com.baidu.netdisA.ui.localfile.cloudp2p.VideoFragment;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class LocalFileActivity extends BaseActivity implements View.OnClickListener,
        IPrivilegeChangedGuideCallback, ISelectChangeListener, ICommonTitleBarClickListener {

    private static final String TAG = LocalFileActivity.class.getSimpleName();

    /**
     * Request code whose result, when it carries data, is forwarded unchanged to this activity's
     * caller.
     */
    private static final int REQUEST_CODE_PICK_FILE = 1;

    private static final String EXTRA_BUCKET_ID = "com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity.EXTRA_BUCKET_ID";
    private static final String EXTRA_BUCKET_NAME = "com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity.EXTRA_BUCKET_NAME";

    public static final String EXTRA_FILE_CATEGORY = "com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity.EXTRA_FILE_CATEGORY";

    /**
     * Values of EXTRA_FILE_CATEGORY; initFileFragment creates no fragment for any other value.
     */
    public static final int FILE_CATEGORY_BUCKET = 1;
    public static final int FILE_CATEGORY_PHOTO = 0;
    public static final int FILE_CATEGORY_VIDEO = 2;
    public static final int FILE_CATEGORY_AUDIO = 3;
    public static final int FILE_CATEGORY_DOC = 4;
    public static final int FILE_CATEGORY_APK = 5;
    public static final int FILE_CATEGORY_ALL = 6;

    private LocalFileBaseFragment mLocalFileFragment;

    private Button mShareButton;

    private View mCompressQualityLayout;
    private TextView mCompressQualityText;

    /**
     * Category in effect. initFileFragment may rewrite PHOTO to BUCKET, and the value is then used
     * as a statistics field and to skip the video check.
     */
    private int mFileCategory;
    private int mSelectedCount;
    /**
     * Set by onSelectedCountChanged and read by onShareButtonClick to refuse sharing.
     */
    private boolean mIsOutOfSelectedCountMax;
    private boolean mIsSelectedAll;
    private IPrivilegeChangedGuideCallback mPrivilegeChangedGuideCallback;


    Bundle mBundle;
    /**
     * Zero when the extra is absent, because Bundle.getInt defaults to 0.
     */
    private int mSelectedCountMax;
    /**
     * 0 selects the per-person statistics keys and 1 the group keys; other values log neither.
     */
    private int mMessageType;

    /**
     * Size limits passed to PhotoFragment only for the recent-photos list, which has no bucket
     * key.
     */
    private static final int RECENT_PHOTO_WIDTH_LIMIT = 200;
    private static final int RECENT_PHOTO_HEIGHT_LIMIT = 200;

    /**
     * 0 makes doShare return the files as an activity result; any other value routes them through
     * ActivitySkipForShareFileHelper.
     */
    private int mFromPage; // 来源页标志

    /**
     * 创建启动本Activity的Intent
     *
     * @param context 上下文
     * @param bundle  Bundle对象
     * @return Intent对象
     */
    public static Intent getIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LocalFileActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Reads the category (default BUCKET), creates the matching fragment and sets the title. It
     * must run after mTitleBar exists.
     */
    private LocalFileBaseFragment initFileFragment() {
        String bucketName = null;
        LocalFileBaseFragment fragment = null;
        mFileCategory = getIntent().getIntExtra(EXTRA_FILE_CATEGORY, FILE_CATEGORY_BUCKET);

        switch (mFileCategory) {
            case FILE_CATEGORY_BUCKET:
                fragment = BucketFragment.newInstance(0);
                mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_photo);
                // The bucket list hides the right-hand title layout that holds the select-all
                // label.
                mTitleBar.setRightLayoutVisible(false);
                ((BucketFragment) fragment).setOnBucketClickListener(new BucketClickListener(this));
                break;
            case FILE_CATEGORY_PHOTO:
                String bucketKey = null;
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    bucketKey = bundle.getString(EXTRA_BUCKET_ID);
                    bucketName = bundle.getString(EXTRA_BUCKET_NAME);
                }

                // Without a bucket name the title reads as recent photos. With one, the name
                // becomes the title and the category is recorded as BUCKET. So PHOTO plus a bucket
                // name is logged and checked as BUCKET.
                if (TextUtils.isEmpty(bucketName)) {
                    mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_photo_recent_short);
                } else {
                    mTitleBar.setCenterLabel(bucketName);
                    mFileCategory = FILE_CATEGORY_BUCKET;
                }

                // An empty key means recent photos limited to 200 by 200; a key shows that
                // bucket's photos.
                if (TextUtils.isEmpty(bucketKey)) {
                    fragment = PhotoFragment.newInstance(bucketKey, RECENT_PHOTO_WIDTH_LIMIT, RECENT_PHOTO_HEIGHT_LIMIT);
                } else {
                    fragment = PhotoFragment.newInstance(bucketKey);
                }
                ((PhotoFragment) fragment).setSelectAndPreviewMode(true);
                break;
            case FILE_CATEGORY_VIDEO:
                fragment = new VideoFragment();
                mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_video);
                break;
            case FILE_CATEGORY_AUDIO:
                fragment = new AudioFragment();
                mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_audio);
                break;
            case FILE_CATEGORY_DOC:
                fragment = new DocFragment();
                mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_doc);
                break;
            case FILE_CATEGORY_APK:
                fragment = new AppFragment();
                mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_apk);
                break;
            case FILE_CATEGORY_ALL:
                fragment = new SDCardFragment();
                mTitleBar.setCenterLabel(R.string.cloudp2p_file_category_all);
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * With mFromPage 0 it returns the selection to the caller and finishes. Otherwise it forwards
     * the page value and files in a new Bundle, opens the follow list and counts the event.
     */
    final void doShare(){
        ArrayList<FileItem> files = mLocalFileFragment.getSelectedFiles();

        if(mFromPage == 0){
            Intent data = new Intent();
            data.putParcelableArrayListExtra("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES", files);

            // Result code 1, not RESULT_OK (-1), so a caller must test for 1.
            setResult(1, data);
            finish();
        }else{
            Bundle bundle = new Bundle();

            bundle.putInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE", mFromPage);
            bundle.putParcelableArrayList("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES", files);
            ActivitySkipForShareFileHelper helper = new ActivitySkipForShareFileHelper(this, bundle);
            helper.openFollowList();

            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_sharefile_local_ok");
        }
    }

    /**
     * Runs the limit check, statistics and optional privilege guide before doShare. It is called
     * from the share button and again from onActivityResult.
     */
    private void onShareButtonClick() {
        // For example, with a maximum of 9 and 10 selected, a toast names 9 and nothing is shared.
        if (mIsOutOfSelectedCountMax) {
            ToastHelper.showLongToast(getString(R.string.msg_exceed_select_count_max, mSelectedCountMax));
        } else {
            if(mMessageType == 0){
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_local_file_share_for_people_messages", String.valueOf(mFileCategory));
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(mSelectedCount, "cloudp2p_local_file_share_for_people_messages_count", String.valueOf(mFileCategory));

            }else if(mMessageType == 1){
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloudp2p_local_file_share_for_group_messages", String.valueOf(mFileCategory));
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(mSelectedCount, "cloudp2p_local_file_share_for_group_messages_count", String.valueOf(mFileCategory));
            }

            // Photo lists also log how many sections have selections.
            if(mLocalFileFragment instanceof PhotoFragment){
                int selectCount = ((PhotoFragment) mLocalFileFragment).getSelectedSectionCount();
                NetdiskStatisticsLogForMutilFields.getInstance().addCount(selectCount, "cloudp2p_local_file_share_photo_section_count");
            }

            // Only categories other than BUCKET and PHOTO check for video. Null entries are
            // skipped, and any video path adds the upgrade type.
            if (mFileCategory != FILE_CATEGORY_BUCKET && mFileCategory != FILE_CATEGORY_PHOTO) {
                ArrayList<FileItem> files = mLocalFileFragment.getSelectedFiles();
                HashSet<Byte> upgradeTypes = new HashSet<Byte>();
                if (files != null) {
                    for (FileItem file : files) {
                        if (file == null) {
                            continue;
                        }
                        if (FileType.isVideo(file.getFilePath())) {
                            upgradeTypes.add((byte) 52);
                        }

                        if (upgradeTypes.size() >= 2) {
                            break;
                        }
                    }

                    if (!upgradeTypes.isEmpty()) {
                        mPrivilegeChangedGuideCallback = new PrivilegeGuideCallback(this);
                        // When the guide is shown, sharing stops here. It resumes only if request
                        // 1000 comes back RESULT_OK and onActivityResult calls this method again.
                        if (new PrivilegeChangedGuideHelper().showGuideIfNeeded(upgradeTypes, false, mPrivilegeChangedGuideCallback)) {
                            return;
                        }
                    }
                }
            }

            doShare();
        }
    }

    /**
     * Disabled at zero; the label shows the count, e.g. 3 gives the text formatted with 3.
     */
    private void updateShareButtonStatus(int selectedCount) {
        mShareButton.setEnabled(selectedCount > 0);
        mShareButton.setText(getString(R.string.share_file_button, selectedCount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_file_activity;
    }

    @Override
    protected void initView() {
        // The title bar is created first because initFileFragment sets its labels.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLabel(R.string.local_file_title_bar_select_all);
        mLocalFileFragment = initFileFragment();
        // Registered so the fragment's count changes reach onSelectedCountChanged.
        mLocalFileFragment.setSelectChangeListener(this);
        QuotaProgressBarFragment quotaFragment = new QuotaProgressBarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.local_file_category_activity_file_list, mLocalFileFragment);
        transaction.add(R.id.local_file_category_activity_quota, quotaFragment);
        transaction.commit();

        mShareButton = (Button) findViewById(R.id.btn_share);
        mShareButton.setOnClickListener(this);
        // Nothing is selected yet, so the button starts disabled.
        updateShareButtonStatus(0);

        // Album lists hide the compression and quota areas.
        if (mLocalFileFragment instanceof BucketFragment) {
            findViewById(R.id.local_file_compress_layout).setVisibility(View.GONE);
            findViewById(R.id.local_file_category_activity_quota).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A RESULT_OK here re-runs the whole share check, including the limit and the
            // statistics.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    onShareButtonClick();
                }
                break;
            // A result with data is passed straight to the caller and the screen closes; null data
            // leaves it open.
            case REQUEST_CODE_PICK_FILE:
                if (data != null) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * The fragment handles back first; when it does not, the screen closes without a result.
     */
    @Override
    public void onBackPressed() {
        if (!mLocalFileFragment.onBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share:
                onShareButtonClick();
                break;
            case R.id.title_bar_right_button:
                // Asks the helper to show the guide for type 51 with the flag true and this
                // activity as callback. What it returns is ignored.
                HashSet<Byte> types = new HashSet<Byte>();
                types.add((byte) 51);
                new PrivilegeChangedGuideHelper().showGuideIfNeeded(types, true, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, since Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mBundle = getIntent().getExtras();

        if(mBundle!=null) {
            // Missing keys read as 0: result path, no count limit, and per-person statistics.
            mFromPage = mBundle.getInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE");
            mSelectedCountMax = mBundle.getInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILE_SELECTED_COUNT_MAX");
            mMessageType = mBundle.getInt("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_MESSAGE_TYPE");
        }

    }

    /**
     * The guide's result is ignored here.
     */
    @Override
    public void onGuideFinish(int result) {

    }

    @Override
    public void onRightButtonClicked() {
        // Inverts the state last reported by onSelectedCountChanged: all selected clears the
        // selection, otherwise it selects everything.
        mLocalFileFragment.selectAll(!mIsSelectedAll);
    }

    @Override
    public void onSelectedCountChanged(int selectedCount, int totalCount) {
        // Also recomputes the limit flag below. With a maximum of 9, 9 selected is allowed and 10
        // is over; with a maximum of 0 nothing is ever over.
        mSelectedCount = selectedCount;
        updateShareButtonStatus(selectedCount);
        // The totalCount > 0 guard keeps an empty list from counting as all selected. 5 of 5
        // switches the label to cancel.
        if (totalCount > 0 && selectedCount == totalCount) {
            mIsSelectedAll = true;
            mTitleBar.setRightLabel(R.string.local_file_title_bar_cancel_select_all);
        } else {
            mIsSelectedAll = false;
            mTitleBar.setRightLabel(R.string.local_file_title_bar_select_all);
        }

        // mSelectedCountMax 小于等于０代表该条件无效
        mIsOutOfSelectedCountMax = mSelectedCountMax <= 0 ? false : mSelectedCountMax < selectedCount;
    }

    @Override
    public void onShowGuide(HashSet<Byte> upgradeTypes) {
        // Skips starting the guide activity once this screen is finishing.
        if (!isFinishing()) {
            PrivilegeChangedGuideActivity.startUploadDialogActivity(this, upgradeTypes, this);
        }
    }

    /**
     * Level 0, which is also the default when unset, shows the high-quality label; any other level
     * shows low.
     */
    protected void setCompressQualityTextText() {
        if (PersonalConfigStore.getInstance().getInt("upload_compress_image_level", 0) == 0) {
            mCompressQualityText.setText(R.string.local_file_title_compress_quality_high);
        } else {
            mCompressQualityText.setText(R.string.local_file_title_compress_quality_low);
        }
    }
}
