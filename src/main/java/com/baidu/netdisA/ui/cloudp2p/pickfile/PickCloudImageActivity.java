/*
 * Timeline screen for picking cloud images to share. initView adds a TimelineFragment, switches it
 * to multiple choice after the fragment transaction, and routes its selection changes to the Share
 * button and the select-all label. On Share, a file bundle is built from the selected positions.
 * If the source page is 0, the bundle is returned as the OK result; for any other page, the follow
 * list opens through ActivitySkipForShareFileHelper.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

public class PickCloudImageActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener {
    private static final String TAG = PickCloudImageActivity.class.getSimpleName();
    /**
     * Intent extra carrying the source page; onCreate reads it with -1 as the default.
     */
    private static final String EXTRA_FROM_PAGE = "com.baidu.netdisA.EXTRA_FROM_PAGE";

    /**
     * Package-visible so SetChoiceModeRunnable can set its choice mode.
     */
    TimelineFragment mTimelineFragment;
    
    /**
     * Set to -1 when the screen is opened through startActivity without the extra, and -1 takes
     * the follow-list branch on Share.
     */
    private int      mFromPage;
    private Button   mShareButton;

    private Bundle addPickFileArguments(ArrayList<Integer> selectItems) {
        Bundle bundle = new Bundle();
        final int size = selectItems.size();
        // SUPPRESS CHECKSTYLE
        if (size <= 1000) {
            ArrayList<ShareFile> fileList = new ArrayList<ShareFile>();
            for (int i = 0; i < size; i++) {
                FileWrapper fw = mTimelineFragment.getItem(selectItems.get(i));
                if (fw != null) {
                    ShareFile sFile = new ShareFile(fw.getFile());
                    fileList.add(sFile);
                }
            }
            bundle.putParcelableArrayList("extra_files", fileList);
        } else {
            ArrayList<Long> idList = new ArrayList<Long>();
            for (int i = 0; i < size; i++) {
                FileWrapper fw = mTimelineFragment.getItem(selectItems.get(i));
                if (fw != null) {
                    long id = fw.getFile().id;
                    idList.add(id);
                }
            }
            bundle.putSerializable("extra_files", idList);
        }
        return bundle;
    }

    private void onShareButtonClick() {
        Bundle bundle = addPickFileArguments(mTimelineFragment.getSelectedItemsPosition());
        // Source page 0 means the caller started this screen for a result and expects the files
        // back.
        if (mFromPage == 0) {
            // 云端选择图片统计使用
            final int imageCount = mTimelineFragment.getSelectedItemsPosition().size();
            NetdiskStatisticsLogForMutilFields.getInstance().updateCountWithValue(imageCount, "share_file_pick_cloud_image_count");

            final Intent i = new Intent();
            i.putExtras(bundle);
            // RESULT_OK lets the caller's onActivityResult forward these files.
            setResult(RESULT_OK, i);
            finish();
        } else {
            if (bundle != null) {
                // Marks the files as coming from this picker before the follow list opens.
                bundle.putInt("extra_file_source", 2);
            }
            ActivitySkipForShareFileHelper helper = new ActivitySkipForShareFileHelper(this, bundle);
            helper.openFollowList();
        }
    }
    
    /**
     * Called by TimelineSelectionListener on each selection change, and once from initView with
     * zeros.
     */
    final void updateButtonsStatus(int selectedItem, int itemTotal) {
        updateShareButtonStatus(selectedItem, itemTotal);
        updateSelectAllButtonStatus(selectedItem, itemTotal);
    }
    
    private void updateSelectAllButtonStatus(int selectedItem, int itemTotal) {
        // 全选状态
        if (itemTotal > 0 && selectedItem == itemTotal) {
            mTitleBar.setRightLabel(R.string.unselected_all);
        } else {
            mTitleBar.setRightLabel(R.string.select_all);
        }
    }
    
    private void updateShareButtonStatus(int selectedItem, int itemTotal) {
        // For example, 3 selected enables Share and shows the count 3 in its label; 0 selected
        // disables it.
        mShareButton.setEnabled(selectedItem > 0);
        mShareButton.setText(getString(R.string.share_with_counts, selectedItem));
    }
    
    /**
     * Starts without the source page extra, so mFromPage becomes -1.
     */
    public static void startActivity(Activity activity) {
        Intent i = new Intent(activity, PickCloudImageActivity.class);
        activity.startActivity(i);
    }

    /**
     * The request code belongs to the caller; fromPage decides which branch Share takes.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int fromPage) {
        Intent i = new Intent(activity, PickCloudImageActivity.class);
        i.putExtra(EXTRA_FROM_PAGE, fromPage);
        activity.startActivityForResult(i, requestCode);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.pick_cloud_image_activity;
    }
    
    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLabel(R.string.select_all); // 右上角按钮
        mTitleBar.setCenterLabel(R.string.select_pictures); // 默认标题字符串
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mTimelineFragment = new TimelineFragment();
        mTimelineFragment.setSelectAndPreviewMode(true);
        transaction.add(R.id.content, mTimelineFragment);
        transaction.commit();

        /* 设置时间线选择模式 */
        final Handler handler = new Handler();
        // setChoiceMode is deferred to a later main-thread message, so it runs after the
        // transaction committed above has had its turn.
        handler.post(new SetChoiceModeRunnable(this));
        /* 时间线选择状态变化监听 */
        mTimelineFragment.setOnTimelineSelectionChangedListener(new TimelineSelectionListener(this));
        /* 设置底部按钮 */
        mShareButton = (Button) findViewById(R.id.share_button);
        mShareButton.setOnClickListener(this);
        /* 初始化按钮全选和分享状态 */
        updateButtonsStatus(0, 0);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                // An OK result for request code 4 runs the share step again with the current
                // selection.
                if (requestCode == 4 && resultCode == RESULT_OK) {
                    onShareButtonClick();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackButtonClicked() {
        // 点击左上角返回按钮，和Activity自带返回按钮效果一致
        onBackPressed();
    }
    
    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before finishing, so a caller waiting on this result forwards
        // nothing.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_button:
                onShareButtonClick();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before the content is set, so it runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFromPage = intent.getIntExtra(EXTRA_FROM_PAGE, -1);
    }

    @Override
    public void onRightButtonClicked() {
        // The right label is not changed here; it only changes when updateButtonsStatus is called.
        mTimelineFragment.onSelectAllClick();
    }
}
