/*
 * Builds its whole layout in code: a title bar, a body where the list container and a centred
 * empty notice overlap, and a footer container that starts hidden. On first creation it copies the
 * intent extras into one Bundle and adds the list and footer fragments in a single transaction. On
 * recreation it reuses the saved container ids, so the fragments the fragment manager restores
 * land in the matching containers again, and it finds the list fragment by its tag. Back presses,
 * title-bar clicks, activity results and the unzip-all button are forwarded to the list fragment.
 * The public show and hide methods keep the footer hidden while the empty notice is up.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Browses an archive in the cloud: hosts the file list of the archive and, below it, the footer
 * with the button that unzips everything. When the archive lists nothing, an empty notice takes
 * the place of the list and the footer.
 */
public class UnzipFileListActivity extends BaseActivity implements ICommonTitleBarClickListener {
    /**
     * Tag under which the list fragment is added, so it can be found again after recreation.
     */
    private static final String TAG_LIST = "UnzipFileListFragment";
    /**
     * Keys for the generated container ids. Without them a recreated activity would generate new
     * ids, and the restored fragments would have no container with their old id to attach to.
     */
    private static final String STATE_LIST_CONTAINER_ID = "state_list_container_id";
    private static final String STATE_FOOTER_CONTAINER_ID = "state_footer_container_id";

    /**
     * Kept only so onSaveInstanceState can save it; the footer's id is read back from its view
     * instead.
     */
    private int mListContainerId;

    private UnzipFileListFragment mListFragment;
    private View mFooterContainer;
    private TextView mEmptyView;
    /**
     * Kept apart from the view's visibility so showFooterView can refuse to show the footer over
     * the empty notice.
     */
    private boolean mIsShowEmptyView = false;

    /**
     * The extras become the arguments of the list fragment, under the keys its initParam reads.
     */
    public static void startUnzipFileListActivity(Context context, String path, String subPath, int type,
            String product, String fsid, long primaryId, long uk, String extra, String fileMd5,
            String password) {
        Intent intent = new Intent(context, UnzipFileListActivity.class)
                .putExtra("extra_key_path", path)
                .putExtra("extra_key_subpath", subPath)
                .putExtra("extra_key_activity_type", type)
                .putExtra("extra_key_product", product)
                .putExtra("extra_key_fsid", fsid)
                .putExtra("extra_key_primaryid", primaryId)
                .putExtra("extra_key_uk", uk)
                .putExtra("extra_key_extra", extra)
                .putExtra("extra_key_file_md5", fileMd5)
                .putExtra("extra_key_password", password);
        // A context that is not an activity has no task to start into, and startActivity from it
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // the list fragment names the archive and the selection in the screen's title bar
        root.addView(getLayoutInflater().inflate(R.layout.title_bar_common, root, false));

        FrameLayout body = new FrameLayout(this);
        FrameLayout listContainer = new FrameLayout(this);
        // A fresh id on first creation, and the saved one on recreation, so the id stays the same
        // for the restored fragment.
        listContainer.setId(savedInstanceState == null ? View.generateViewId()
                : savedInstanceState.getInt(STATE_LIST_CONTAINER_ID));
        mListContainerId = listContainer.getId();
        body.addView(listContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(this);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText(R.string.empty_dir_alert);
        mEmptyView.setVisibility(View.GONE);
        body.addView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 gives the body all the height left over by the title bar and
        // the footer.
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout footerContainer = new FrameLayout(this);
        footerContainer.setId(savedInstanceState == null ? View.generateViewId()
                : savedInstanceState.getInt(STATE_FOOTER_CONTAINER_ID));
        // It stays hidden until hideEmptyView or showFooterView(true) is called.
        footerContainer.setVisibility(View.GONE);
        root.addView(footerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterContainer = footerContainer;
        setContentView(root);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);

        // After recreation the fragment manager re-adds both fragments itself, so adding them
        // again here would duplicate them.
        if (savedInstanceState != null) {
            mListFragment = (UnzipFileListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
            return;
        }
        // Both fragments get this same Bundle; with no extras it is empty.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        mListFragment = UnzipFileListFragment.newInstance(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(listContainer.getId(), mListFragment, TAG_LIST);
        transaction.add(footerContainer.getId(), UnzipFileFooterFragment.newInstance(args),
                UnzipFileFooterFragment.TAG);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LIST_CONTAINER_ID, mListContainerId);
        outState.putInt(STATE_FOOTER_CONTAINER_ID, mFooterContainer.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the list fragment starts the listing of a folder it opens from this activity (clickDirctory)
        mListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The list walks back up the archive's folders and closes the screen at the top.
        if (mListFragment != null) {
            // While the list fragment exists, every back press goes to it and never to the default
            // handling.
            mListFragment.backToParent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked() {
        // in selection mode the right button selects or deselects all
        if (mListFragment != null) {
            mListFragment.selectOrDeselectAll();
        }
    }

    /**
     * True from showEmptyView until hideEmptyView.
     */
    public boolean isShowEmptyView() {
        return mIsShowEmptyView;
    }

    public void showEmptyView() {
        mIsShowEmptyView = true;
        mEmptyView.setVisibility(View.VISIBLE);
        // The footer's button would have nothing to unzip while the empty notice is shown.
        mFooterContainer.setVisibility(View.GONE);
    }

    public void hideEmptyView() {
        mIsShowEmptyView = false;
        mEmptyView.setVisibility(View.GONE);
        // Hiding the empty notice always brings the footer back.
        mFooterContainer.setVisibility(View.VISIBLE);
    }

    public void showFooterView(boolean show) {
        // The empty notice wins: showFooterView(true) while it is up still leaves the footer GONE.
        mFooterContainer.setVisibility(show && !mIsShowEmptyView ? View.VISIBLE : View.GONE);
    }

    /**
     * The footer's button: unzips every file of the archive.
     */
    public void clickUnzipAllButton() {
        if (mListFragment != null) {
            mListFragment.clickUnzipAllButton();
        }
    }
}
