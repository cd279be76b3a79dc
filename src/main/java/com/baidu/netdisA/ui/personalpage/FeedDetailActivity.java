/*
 * Hosts the detail view of a shared feed item. startFeedDetailActivity packs ids, counts, names
 * and a path into an intent, and onCreate passes those extras to initFragment. With no album id it
 * adds a share detail list with a footer; otherwise it adds an album operation list and hides the
 * footer area. Download queries go through getCanDownload and getCanDownloadFileInfo, which answer
 * only in share mode. It also asks for default permissions and closes the app when a permission
 * result reports that not all were granted.
 */
package com.baidu.netdisA.ui.personalpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.personalpage.feeddetail.AlbumOperationListFragment;
import com.baidu.netdisA.ui.personalpage.feeddetail.FeedDetailFooterFragment;
import com.baidu.netdisA.ui.personalpage.feeddetail.FeedDetailItemData;
import com.baidu.netdisA.ui.personalpage.feeddetail.FeedDetailListFragment;
import com.baidu.netdisA.ui.personalpage.widget.PersonalHomeTitleBarListener;
import com.baidu.netdisA.ui.widget.titlebar.TitleBarViewHolder;

public class FeedDetailActivity extends BaseActivity {

    /**
     * Values for the ARG_TYPE extra.
     */
    public static final int FEEDDETAIL_ACTIVITY_TYPE_DEFAULT = 0;
    public static final int FEEDDETAIL_ACTIVITY_TYPE_DYNAMIC = 1;
    private static final int FEEDDETAIL_ACTIVITY_TYPE_ONESELF = 2;

    /**
     * Intent extra keys; the same bundle is handed on to the fragments, which read these keys
     * back.
     */
    public static final String ARG_USER_NAME = "arg_user_name";
    public static final String ARG_FILE_COUNT = "arg_file_count";
    public static final String ARG_SHARE_ID = "shareID";
    public static final String ARG_FEED_ID = "feedID";
    public static final String ARG_ALBUM_ID = "albumID";
    public static final String ARG_UK = "uk";
    public static final String ARG_TYPE = "type";
    public static final String ARG_PATH = "arg_path";
    public static final String ARG_ALBUM_NAME = "albumName";

    private static final String TAG = "DetailActivity";

    private TitleBarViewHolder mTitleBar;
    /**
     * Only one of these two fragments is set, depending on whether an album id was supplied.
     */
    private AlbumOperationListFragment listFragment;
    private FeedDetailListFragment listFragmentView;
    /**
     * Null or empty means share mode; the download methods test this.
     */
    private String albumId;

    private void initFragment(Bundle args) {
        albumId = args.getString(FeedDetailActivity.ARG_ALBUM_ID);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // An empty or missing album id selects the share detail list, together with a footer
        // fragment built from the share id, uk and user name.
        if (TextUtils.isEmpty(albumId)) {
            listFragmentView = FeedDetailListFragment.newInstance(args);
            fragmentTransaction.add(R.id.list_container, listFragmentView);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Share_Detail_Click");
            FeedDetailFooterFragment footerFragment = FeedDetailFooterFragment.newInstance(args.getString(FeedDetailActivity.ARG_SHARE_ID),
                    args.getString(FeedDetailActivity.ARG_UK),args.getString(FeedDetailActivity.ARG_USER_NAME));
            fragmentTransaction.add(R.id.foot_fragment_container, footerFragment);
        } else {
            listFragment = AlbumOperationListFragment.newInstance(args);
            fragmentTransaction.add(R.id.list_container, listFragment);
            // The album branch logs the share detail event as well as the album detail event.
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Share_Detail_Click");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("PersonalPage_Dynamic_To_Album_Detail_Click");

            // The footer container is hidden because album mode adds no footer fragment.
            findViewById(R.id.foot_fragment_container).setVisibility(View.GONE);
        }
        // All fragments for either mode are added in this single transaction.
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_layout;
    }

    @Override
    protected void initView() {
        mTitleBar = new TitleBarViewHolder(this);
        mTitleBar.setTitleResource(R.string.forward_to);
        mTitleBar.setClickListener(new PersonalHomeTitleBarListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing flag counts as not granted, so the app closes.
                    if (!data.getBooleanExtra("key_all_permission_granted", false)) {
                        closeApplication();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no intent the activity finishes without building any fragments.
        if (getIntent() == null) {
            finish();
        } else {
            super.onCreate(savedInstanceState);
            Bundle args = getIntent().getExtras();
            initFragment(args);
            // Permissions are requested after the fragments are queued.
            new BatteryOptimizationHelper(this).requestDefaultPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTitleBar.release();
    }

    public static void startFeedDetailActivity(Activity context, String feedId,
                                               String uk, int type,String shareId,
                                               String albumId, int fileCount, String currentFilePath,
                                               String userName,String albumName) {
        Intent intent = new Intent();
        intent.putExtra(FeedDetailActivity.ARG_FEED_ID, feedId);
        intent.putExtra(FeedDetailActivity.ARG_UK, uk);
        intent.putExtra(FeedDetailActivity.ARG_TYPE, type);
        intent.putExtra(FeedDetailActivity.ARG_ALBUM_ID, albumId);
        intent.putExtra(FeedDetailActivity.ARG_SHARE_ID, shareId);
        intent.putExtra(FeedDetailActivity.ARG_FILE_COUNT, fileCount);
        intent.putExtra(FeedDetailActivity.ARG_USER_NAME, userName);
        intent.putExtra(FeedDetailActivity.ARG_ALBUM_NAME, albumName);
        // Null and empty paths both store an empty string, so the path extra is always present.
        if (!TextUtils.isEmpty(currentFilePath)) {
            // Uri.decode turns escapes back into characters: "%2Fphotos%2Fa.jpg" becomes
            // "/photos/a.jpg".
            String path = Uri.decode(currentFilePath);
            path.substring(0, path.lastIndexOf("/") + 1);
            intent.putExtra(FeedDetailActivity.ARG_PATH, path);
        } else {
            intent.putExtra(FeedDetailActivity.ARG_PATH, "");
        }
        intent.setClass(context, FeedDetailActivity.class);
        context.startActivity(intent);

    }

    /**
     * Returns the list fragment's answer in share mode; in album mode, or before the list exists,
     * it returns false.
     */
    public boolean getCanDownload(int taskType) {
        if (TextUtils.isEmpty(this.albumId) && listFragmentView != null) {
            return listFragmentView.doDownload(taskType);
        }
        return false;
    }


    /**
     * Uses the same condition as getCanDownload, and returns null in album mode.
     */
    public FeedDetailItemData getCanDownloadFileInfo() {
        if (TextUtils.isEmpty(this.albumId) && listFragmentView != null) {
            return listFragmentView.getDownloadInfo();
        }
        return null;
    }
}
