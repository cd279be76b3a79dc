/*
 * Runs a cloud-file list screen with five parts: operation buttons (upload, sort, new folder,
 * lock, search) in both the empty-state header and a list header, a bottom action bar for edit
 * mode, sort and "more" popup menus, and a floating advertisement layer. Clicks go through onClick
 * or small per-button listener objects to the presenter inherited from BaseNetdiskFragment, which
 * deletes, downloads, moves, shares or refreshes. mMutiHandler is registered with HandlerRegistry
 * in onCreate and with HandlerBroadcaster in onViewCreated, and each registration is undone in
 * onDestroy and onDestroyView. Sort changes reach the list either as message 5008 or by destroying
 * and restarting the directory loaders. The floating ad is hidden while edit mode is shown and
 * restored from mFloatAdvertise when edit mode ends.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseCloseable;
import com.baidu.netdisA.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisA.ui.advertise.presenter.IAdvertiseView;
import com.baidu.netdisA.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisA.ui.share.BaseShareController;
import com.baidu.netdisA.ui.widget.FloatLayout;
import com.baidu.netdisA.ui.widget.PopupMenu;
import com.baidu.netdisA.ui.widget.PopupMenuItem;
import com.baidu.netdisA.util.HandlerRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public class MyNetdiskFragment extends BaseNetdiskFragment implements View.OnClickListener, IAdvertiseView {

    public static final int MAIN_REFRESH = 0x442;

    protected View mButtonUpload;
    protected View mButtonSort;
    protected View mButtonCreateFolder;
    protected View mButtonSearch;
    protected View mButtonLock;
    protected View mOperationBarHeader;

    protected LinearLayout bottomBarView;
    protected Button buttonDownload;
    protected Button buttonShare;
    protected Button buttonOpen;
    protected Button buttonDelete;
    protected Button buttonMore;

    protected PopupMenu mMorePopupMenu;

    /**
     * Set by setEditButtonsEnable and read by showMoreAction to enable the push item and the
     * move-to-safe-box item.
     */
    protected boolean mPushEnabled;
    protected boolean mMoveSafeBox;

    /**
     * Created with the fragment, so it already exists when onCreate registers it. FragmentHandler
     * receives the messages posted here, such as 5008 and SHARE_FINISHED_MESSAGE.
     */
    protected Handler mMutiHandler = new FragmentHandler(this);

    /**
     * Kept only so onDestroy can dismiss a dialog that is still open.
     */
    private CreateFolderHelper mCreateFolderHelperFromUpload;

    /**
     * Rebuilt on every sort click. onPause dismisses it, and a configuration change dismisses it
     * and clears it.
     */
    private PopupMenu mSortPopupMenu;

    private FloatLayout mFloatLayout;
    private ImageView mFloatClose;
    private TextView mAdvertiseMark;
    /**
     * Decoded ad image shared by showFloatAdvertiseByPath and showAdvertiseImage, and recycled in
     * onDestroy.
     */
    private Bitmap mFloatResource;
    AdvertisePresenter mAdvertisePresenter;

    /**
     * The last ad loader that had at least one URL. cancelEditMode shows it again; onPause and
     * hideAdvertiseView(true) clear it.
     */
    AdvertiseImageLoader mFloatAdvertise;
    /**
     * Copy of mCurrentPath taken in onCreate and after each showDirFile, read through
     * getCurrentUploadPath.
     */
    private String currentUploadPath;

    /**
     * 检查列表的排序方式是否更改，若更改则更新列表
     */
    private void checkListSortRule() {
        // An empty mSort means no rule has been applied yet, so there is nothing to compare
        // against.
        if (!TextUtils.isEmpty(mSort)) {
            SortRulePrefs sortRulePrefs = new SortRulePrefs();
            // 排序方式已变化，更新列表
            if (!mSort.equals(sortRulePrefs.getSortRule())) {
                // The reload itself happens in FragmentHandler, which runs on the handler's thread
                // after this message is queued.
                mMutiHandler.sendMessage(mMutiHandler.obtainMessage(5008));
            }
        }
    }

    /**
     * Each view is checked for null because these ad views come from findViewById in initView and
     * may be absent.
     */
    private void hideFloatLayout() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        if (mFloatClose != null) {
            mFloatClose.setVisibility(View.GONE);
        }
        if (mAdvertiseMark != null) {
            mAdvertiseMark.setVisibility(View.GONE);
        }
    }

    /**
     * Wires two copies of the operation buttons: the ones already inside mEmptyOperationHeader and
     * a freshly inflated set added as a list header. Both sets use this fragment as their click
     * listener, and onClick maps each pair of ids to one action.
     */
    private void initFileListHeader(Context context) {
        mEmptyOperationHeader.setVisibility(View.VISIBLE);

        View btnUpload = mEmptyOperationHeader
                .findViewById(R.id.empty_image_button_cancel);
        btnUpload.setOnClickListener(this);
        View btnSort = mEmptyOperationHeader
                .findViewById(R.id.empty_image_button_select_exit);
        btnSort.setOnClickListener(this);
        View btnCreateFolder = mEmptyOperationHeader
                .findViewById(R.id.empty_image_button_select);
        btnCreateFolder.setOnClickListener(this);
        View btnLock = mEmptyOperationHeader
                .findViewById(R.id.empty_image_button_create_dir);
        btnLock.setOnClickListener(this);
        View btnSearch = mEmptyOperationHeader
                .findViewById(R.id.empty_image_button_search);
        btnSearch.setOnClickListener(this);

        // The upload and lock buttons are hidden unless the list is inside the safe box. The same
        // rule is applied to the header copy below.
        if(!this.mIsInSafeBox) {
            btnUpload.setVisibility(View.GONE);
            btnLock.setVisibility(View.GONE);
        }

        // Inflated with no parent, so it gets layout params only when the list attaches it as a
        // header.
        LinearLayout fileOperationView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.my_netdisk_fragment, null);
        mOperationBarHeader = fileOperationView.findViewById(2131559848);
        mButtonUpload = fileOperationView
                .findViewById(2131559849);
        mButtonSort = fileOperationView
                .findViewById(2131559850);
        mButtonCreateFolder = fileOperationView
                .findViewById(2131559851);
        mButtonLock = fileOperationView
                .findViewById(2131559852);
        mButtonSearch = fileOperationView
                .findViewById(2131559853);
        mButtonUpload.setOnClickListener(this);
        mButtonSort.setOnClickListener(this);
        mButtonCreateFolder.setOnClickListener(this);
        mButtonLock.setOnClickListener(this);
        mButtonSearch.setOnClickListener(this);

        if(!this.mIsInSafeBox) {
            mButtonUpload.setVisibility(View.GONE);
            mButtonLock.setVisibility(View.GONE);
        }
        // Added as a non-selectable header. List positions therefore run ahead of cursor positions
        // by the header count, which handleCannotMoveFiles and openSelectedItem account for.
        mListView.addHeaderView(fileOperationView, null, false);
    }

    /**
     * Empty here, so the lock button does nothing unless a subclass overrides this.
     */
    protected void onButtonLockClick() {
    }

    protected void onButtonSearchClick() {
        startActivity(new Intent(getActivity().getApplicationContext(), SearchActivity.class));
    }

    private void onButtonCreateFolderClick() {
        // A new helper is built for the current directory on each click, replacing any earlier
        // one.
        mCreateFolderHelperFromUpload = new CreateFolderHelper(getActivity(), null, mCurrentPath, null, 2);
        mCreateFolderHelperFromUpload.showCreateFolderDialog();
        if(mIsInSafeBox) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("safe_box_create_folder");
        }
    }

    private void onButtonSortClick(View anchor) {
        // 保险箱里点排序
        if(mIsInSafeBox) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("safe_box_sort_file");
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("MYNETDISKACTIVITY_SORT_BUTTON_CLICK");
        showRankPopMenu(anchor);
    }

    protected void onButtonUploadClick() {
    }

    @Override
    protected void showDirFile(String path) {
        super.showDirFile(path);

        // Runs after super has changed directory, so the saved upload path follows the newly shown
        // folder.
        currentUploadPath = mCurrentPath;
        // The avatar is shown only at the root directory.
        mTitleBar.showAvatar(isRootDir());
    }

    @Override
    protected void updateTitleBar() {
        mTitleBar.setBackLayoutVisible(true);
        // The label is set when there is navigation history or a category index of zero or more.
        // Otherwise the center label keeps its previous text.
        if (historyPath.size() > 0) {
            mTitleBar.setCenterLabel(getCategoryTitleName());
        } else if (getCurrentCategory() >= 0) {
            mTitleBar.setCenterLabel(getCategoryTitleName());
        }
    }

    /**
     * Called from onViewCreated, so each created view registers the handler once; onDestroyView
     * unregisters it.
     */
    protected Handler initHandler() {
        HandlerBroadcaster.register(mMutiHandler);
        return mMutiHandler;
    }

    @Override
    protected void initListHeaderView() {
        initFileListHeader(getActivity());
    }

    /**
     * Builds a fresh menu each time. showMoreAction calls this before adding items, so items from
     * an earlier show are not kept.
     */
    protected void initMorePopupMenu() {
        mMorePopupMenu = new PopupMenu(getActivity());
        mMorePopupMenu.setShowArrow(true);
        mMorePopupMenu.setDividerEnabled(true);
        mMorePopupMenu.setOffset(0, DisplayHelper.dipToPx(5));
        mMorePopupMenu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mMorePopupMenu.setItemBackground(0);
        mMorePopupMenu.setTextAppearance(R.style.popup_menu_more_text);
    }

    @Override
    protected void initView(View v) {
        // super.initView runs first, so the fragment's layout exists before the bottom bar stub is
        // looked up and inflated.
        super.initView(v);
        initBottomBar();

        mFloatLayout = (FloatLayout) v.findViewById(2131558620);
        mFloatClose = (ImageView) v.findViewById(2131558621);
        mAdvertiseMark = (TextView) v.findViewById(2131558498);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a folder choice for moving, 2 returns the end of a share, and 351
        // asks for a refresh on success. Any other code is left to super.
        switch (requestCode) {
            case 1:
                // Any result other than RESULT_CANCELED counts as a chosen folder, and the move
                // target comes from the SELECT_PATH extra.
                if (resultCode != Activity.RESULT_CANCELED) {
                    String folderPath = data.getStringExtra("SELECT_PATH");
                    mPresenter.moveSelectedTo(folderPath);
                }
               break;
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    // Posted rather than handled directly, so the share-finished handling runs
                    // from the handler's queue.
                    mMutiHandler.sendMessage(mMutiHandler.obtainMessage(BaseShareController.SHARE_FINISHED_MESSAGE));
                }
                break;
            case 351:
                // mPresenter is checked here because this result can arrive before the presenter
                // is ready.
                if (resultCode == Activity.RESULT_OK && mPresenter != null) {
                    mPresenter.refreshCurrent();
                }
                break;
        }
    }

    public void onButtonDeleteClick() {
        mPresenter.deleteSelected();
    }

    public void onButtonDownloadClick() {
        mPresenter.downloadSelected(false);
    }

    public void onButtonMoveClick() {
        mPresenter.moveSelected(3);
    }

    protected void onButtonShareClick() {
        mPresenter.shareSelected();
    }

    @Override
    public void onClick(View v) {
        // Each action has two case labels: an id from the empty-state header and one from the list
        // header, so both copies of a button do the same thing.
        switch (v.getId()) {
            case R.id.empty_image_button_cancel:
            case 2131559849:
                onButtonUploadClick();
                break;
            case R.id.empty_image_button_select_exit:
            case 2131559850:
                onButtonSortClick(v);
                break;
            case R.id.empty_image_button_select:
            case 2131559851:
                onButtonCreateFolderClick();
                break;
            case R.id.empty_image_button_create_dir:
            case 2131559852:
                onButtonLockClick();
                break;
            case R.id.empty_image_button_search:
            case 2131559853:
                // The search click is logged before the search screen opens.
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("click_search_button");
                onButtonSearchClick();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both menus are dismissed and dropped on a configuration change; the next click builds
        // each one again.
        if (null != mMorePopupMenu) {
            mMorePopupMenu.dismiss();
            mMorePopupMenu = null;
        }
        if (null != mSortPopupMenu) {
            mSortPopupMenu.dismiss();
            mSortPopupMenu = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes whatever path the base class has set by this point, so getCurrentUploadPath has a
        // value before the first directory is shown.
        currentUploadPath = mCurrentPath;
        HandlerRegistry.registerHandler(mMutiHandler);

        // When the host activity implements IAdvertiseCloseable, the presenter shares that
        // activity's advertise show manager; otherwise it uses the one-argument constructor.
        if (getActivity() != null && getActivity() instanceof IAdvertiseCloseable) {
            mAdvertisePresenter = new AdvertisePresenter(
                    this, ((IAdvertiseCloseable) getActivity()).getAdvertiseShowManager());
        } else {
            mAdvertisePresenter = new AdvertisePresenter(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerRegistry.unregisterHandler(mMutiHandler);
        if (null != mCreateFolderHelperFromUpload) {
            mCreateFolderHelperFromUpload.dismissDialog();
        }

        // The bitmap is recycled only if it is not recycled already, then dropped so later checks
        // see no image.
        if (mFloatResource != null && !mFloatResource.isRecycled()) {
            mFloatResource.recycle();
            mFloatResource = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerBroadcaster.unregister(mMutiHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only dismissed here; the reference is kept until the next sort click replaces it.
        if (mSortPopupMenu != null) {
            mSortPopupMenu.dismiss();
        }
        //切换 activity时，不展示浮层广告
        mFloatAdvertise = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a sort rule changed elsewhere while this fragment was paused.
        checkListSortRule();
    }

    @Override
    public void onRightButtonClicked() {
    }

    protected void onShareFinished() {
        back();
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        initHandler();
    }

    /**
     * Opens the item only when exactly one is selected. The cursor is taken from the adapter,
     * unwrapped from HeaderViewListAdapter when headers are present. For example, a selection of
     * [4] over a 10-row cursor moves to row 4, views it and leaves edit mode. If the cursor is
     * null or too short, nothing opens and edit mode stays on.
     */
    public void openSelectedItem() {
        ArrayList<Integer> selectedPosition = this.getSelectedItemsPosition();

        // A non-empty list whose size is at most 1 means exactly one selection.
        if (selectedPosition != null &&
                !selectedPosition.isEmpty() &&
                selectedPosition.size() <= 1) {
            int position = selectedPosition.get(0);
            ListAdapter listAdapter = mListView.getAdapter();

            ObjectCursor fileObject = null;
            // Because a header view was added, getAdapter normally returns the wrapper, and the
            // cursor lives in the wrapped MyNetdiskAdapter.
            if (listAdapter instanceof HeaderViewListAdapter) {
                fileObject = ((MyNetdiskAdapter) ((HeaderViewListAdapter) listAdapter)
                        .getWrappedAdapter()).getCursor();
            } else {
                fileObject = ((MyNetdiskAdapter) listAdapter).getCursor();
            }

            if (fileObject != null && position < fileObject.getCount()) {
                fileObject.moveToPosition(position);
                viewItem(fileObject, position);
                cancelEditMode();
            } else {
                StringBuilder sb = new StringBuilder("open item error, item: ");
                sb.append(fileObject).append(", position:").append(position);
            }
        }
    }

    /**
     * Turns a sort index into the rule name stored in mSort, which checkListSortRule later
     * compares with the saved preference.
     */
    protected void refreshListBySort(int sort) {
        SortRulePrefs rule = new SortRulePrefs();
        mSort = rule.getSortRuleName(sort);
        reloadLoaders();
    }

    /**
     * Loader ids are the hash of each lower-cased path, so every directory in the history has its
     * loader destroyed. For example, "/Photos" uses "/photos".hashCode(). Then
     * destroyLoaderAndCursor and showDirFile rebuild the current directory with the new mSort.
     */
    public void reloadLoaders() {
        LoaderManager loaderManager = getLoaderManager();
        int count = historyPath.size();
        for (int i = 0; i < count; i++) {
            loaderManager.destroyLoader(historyPath.get(i).toLowerCase().hashCode());
        }

        // In a category view (mCategory above 0), the root loader keyed by "/" is also destroyed.
        if (mCategory > 0) {
            // 分类视图下同时销毁根目录的Loader
            loaderManager.destroyLoader("/".hashCode());
        }

        destroyLoaderAndCursor();
        showDirFile(mCurrentPath);
    }

    /**
     * Download, share, more and delete all follow enable, as do the push and move-to-safe-box
     * flags. Open and rename are enabled only when enable is true and at most one item is
     * selected. For example, enable=true with 3 selected leaves open disabled and mRenameEnabled
     * false, while the other buttons are enabled.
     */
    @Override
    protected void setEditButtonsEnable(boolean enable) {

        buttonDownload.setEnabled(enable);

        if (enable) {
            if (selectedItems.size() > 1) {
                buttonOpen.setEnabled(false);
                this.mRenameEnabled = false;
            } else {
                buttonOpen.setEnabled(enable);
                this.mRenameEnabled = enable;
            }
            mPushEnabled = enable;
            mMoveSafeBox = enable;
            buttonShare.setEnabled(enable);
            buttonMore.setEnabled(enable);
            buttonDelete.setEnabled(enable);
        } else {
            this.mRenameEnabled = enable;
            mPushEnabled = enable;
            mMoveSafeBox = enable;
            buttonOpen.setEnabled(enable);
            buttonShare.setEnabled(enable);
            buttonMore.setEnabled(enable);
            buttonDelete.setEnabled(enable);
        }
    }

    @Override
    public void showAdvertiseImage(AdvertiseImageLoader loader, Bitmap bitmap) {
        // 在Activity finish状态下不进行弹窗UI处理
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The decoded bitmap is stored before showFloatView, which will not show anything while
        // mFloatResource is null.
        this.mFloatResource = bitmap;
        showFloatView(loader);
    }

    @Override
    public void showCloudAdvertise(AdvertiseImageLoader imageLoader) {
        // 在Activity finish状态下不进行弹窗UI处理
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showFloatAdvertise(imageLoader);
    }

    private void showFloatAdvertise(AdvertiseImageLoader imageLoader) {
        // Only the first URL is used. A null loader or an empty URL list hides the ad layer
        // instead.
        if (imageLoader != null && imageLoader.urls != null && !imageLoader.urls.isEmpty()) {
            mFloatAdvertise = imageLoader;
            showFloatAdvertiseByPath(imageLoader, imageLoader.urls.get(0));
        } else {
            hideFloatLayout();
        }
    }

    private void showFloatAdvertiseByPath(AdvertiseImageLoader imageLoader, String url) {
        if (TextUtils.isEmpty(url) || getActivity() == null || getActivity().isFinishing()) {
            hideFloatLayout();
            return;
        }
        // Tries the cached file first. If decoding gives null, the presenter is asked to load the
        // image for that URL, and the layer stays as it was.
        mFloatResource = BitmapFactory.decodeFile(imageLoader.getCachePath(url));
        if (mFloatResource != null) {
            showFloatView(imageLoader);
        } else {
            mAdvertisePresenter.loadImage(imageLoader, url);
        }
    }

    private void showFloatView(AdvertiseImageLoader imageLoader) {
        // Nothing changes unless the loader, a live activity, the layout, the bitmap and the ad
        // mark are all present.
        if (imageLoader != null && getActivity() != null && !getActivity().isFinishing()
                && mFloatLayout != null && mFloatResource != null && mAdvertiseMark != null) {
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mFloatResource));
            mFloatLayout.setOnClickListener(new AdvertiseClickListener(this, imageLoader));
            // The close button is shown only for ads that report they can be closed.
            mFloatClose.setVisibility(imageLoader.advertise.canClose() ? View.VISIBLE : View.GONE);
            mFloatClose.setOnClickListener(new AdvertiseCloseListener(this, imageLoader));
            // The ad mark text is set and shown only when adWarn is non-empty; otherwise the mark
            // keeps its current state.
            if (!TextUtils.isEmpty(imageLoader.advertise.adWarn)) {
                mAdvertiseMark.setText(imageLoader.advertise.adWarn);
                mAdvertiseMark.setVisibility(View.VISIBLE);
            }
            // Show statistics are logged every time the layer is shown, including each time it is
            // restored after edit mode.
            mAdvertisePresenter.logShowStatistics(imageLoader);
        }
    }

    @Override
    public void hideAdvertiseView(boolean deleteAd) {
        // 在Activity finish状态下不进行弹窗UI处理
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideFloatLayout();
        // Passing true also forgets the loader, so cancelEditMode will not show this ad again.
        if (deleteAd) {
            mFloatAdvertise = null;
        }
    }

    /**
     * Adds four items with ids 0 to 3: rename, move, move to safe box and push. Move is always
     * enabled; the other three follow the flags set by setEditButtonsEnable.
     * MultipleChoiceMenuListener then acts on the id that was chosen.
     */
    protected void showMoreAction(View anchor) {
        initMorePopupMenu();
        mMorePopupMenu.addEnabledItem(new PopupMenuItem(Objects
                .requireNonNull(mMorePopupMenu), 0,
                        getString(R.string.netdisk_more_menu_rename),
                        getResources().getDrawable(2130837945)), mRenameEnabled);
        mMorePopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mMorePopupMenu),
                1,
                        getString(R.string.netdisk_more_menu_move), getResources()
                        .getDrawable(2130837921)));
        mMorePopupMenu.addEnabledItem(new PopupMenuItem(Objects.requireNonNull(mMorePopupMenu),
                        2,
                        getString(R.string.netdisk_more_menu_move_safe_box), getResources().getDrawable(2130837930)),
                mMoveSafeBox);
        mMorePopupMenu.addEnabledItem(new PopupMenuItem(Objects.requireNonNull(mMorePopupMenu),
                3,
                        getString(R.string.netdisk_more_menu_push), getResources()
                        .getDrawable(2130837941)), mPushEnabled);
        mMorePopupMenu.setOnMenuItemClickListener(new MultipleChoiceMenuListener(this));
        mMorePopupMenu.show(anchor);
    }

    private void showRankPopMenu(View anchor) {
        // Builds a new sort menu with two items, name (id 0) and time (id 1). The item matching
        // the saved sort type is marked as checked.
        mSortPopupMenu = new PopupMenu(getActivity());
        mSortPopupMenu.setDividerEnabled(true);
        mSortPopupMenu.setItemBackground(0);
        mSortPopupMenu.setTextAppearance(R.style.popup_menu_sort_text);
        float density = DisplayHelper.getDensity();
        // 计算最小popupMenu宽度
        int floatMinimalWidth = (int) (240.0F * (density / 2.0F));
        // popupMenu宽度取anchor宽度与最小宽度中的较大值
        int fitWidth = anchor.getMeasuredWidth() >= floatMinimalWidth ? anchor.getMeasuredWidth() : floatMinimalWidth;

        mSortPopupMenu.setItemWidth(fitWidth);
        SortRulePrefs sortRulePrefs = new SortRulePrefs();
        // Sort type 0 marks the name item as checked; any other type marks the time item.
        if (sortRulePrefs.getSortType() == 0) {
            mSortPopupMenu.addItemWithState(
                    new PopupMenuItem(Objects.requireNonNull(mSortPopupMenu), 0,
                                    getString(R.string.sort_by_name)), true, true);
            mSortPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mSortPopupMenu),
                    1, getString(R.string.sort_by_time)));
        } else {
            mSortPopupMenu.addItem(new PopupMenuItem(Objects.requireNonNull(mSortPopupMenu),
                    0, getString(R.string.sort_by_name)));
            mSortPopupMenu.addItemWithState(
                    new PopupMenuItem(Objects.requireNonNull(mSortPopupMenu), 1,
                            getString(R.string.sort_by_time)), true, true);
        }

        // The listener receives the same SortRulePrefs instance that decided which item is
        // checked.
        mSortPopupMenu.setOnMenuItemClickListener(new SortMenuListener(this, sortRulePrefs));
        mSortPopupMenu.show(anchor);
    }

    @Override
    public boolean back() {
        return super.back();
    }

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // The bar is hidden again, and the floating ad returns only if a loader is still
        // remembered.
        bottomBarView.setVisibility(View.GONE);
        mBottomEmptyView.setVisibility(View.INVISIBLE);
        if (mFloatAdvertise != null) {
            showFloatAdvertise(mFloatAdvertise);
        }
    }

    @Override
    protected void changeListToEditMode() {
        super.changeListToEditMode();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), 2130968585);
        // The bar is made visible before the animation starts, so the animation plays on a view
        // that is shown.
        bottomBarView.setVisibility(View.VISIBLE);
        bottomBarView.startAnimation(anim);
    }

    @Override
    public void showEditModeView(int selectedCount) {
        super.showEditModeView(selectedCount);
        // The ad layer is hidden while edit mode is shown, but mFloatAdvertise is kept so
        // cancelEditMode can restore it.
        hideFloatLayout();
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> errorPositions) {
        // errorPositions are cursor positions, while the list's checked state counts header rows.
        // For example, with 1 header an error at position 2 unchecks list row 3.
        int headerCount = mListView.getHeaderViewsCount();
        int position;
        Iterator<Integer> iterator = errorPositions.iterator();
        while (iterator.hasNext()) {
            Integer errorPosition = iterator.next();
            position = errorPosition + headerCount;
            mListView.clearCurrentItemChecked(position);
            selectedItems.remove(errorPosition);
            // The edit view is refreshed after each removal, so counts and button states follow
            // the shrinking selection.
            updateEditView();
        }
    }

    protected void initBottomBar() {
        // The ViewStub leaves the hierarchy once inflated, so this works once per view;
        // setupBottomBar then finds the bar's buttons.
        ViewStub bottomBar = (ViewStub) findViewById(R.id.viewstub_bottom_bar);
        bottomBar.setLayoutResource(R.layout.edit_bottom_bar);
        bottomBar.inflate();
        setupBottomBar();
    }

    private void setupBottomBar() {

        // The bar starts hidden and appears only through changeListToEditMode. Each button gets
        // its own listener object holding this fragment.
        bottomBarView = (LinearLayout) findViewById(2131559805);
        bottomBarView.setVisibility(View.GONE);
        mBottomEmptyView.setVisibility(View.INVISIBLE);

        buttonOpen = (Button) findViewById(2131559806);
        buttonOpen.setOnClickListener(new OpenSelectedClickListener(this));

        buttonDownload = (Button) findViewById(2131559006);
        buttonDownload.setOnClickListener(new DownloadClickListener(this));

        buttonShare = (Button) findViewById(2131559807);
        buttonShare.setOnClickListener(new ShareClickListener(this));

        buttonDelete = (Button) findViewById(2131559808);
        buttonDelete.setOnClickListener(new DeleteClickListener(this));

        buttonMore = (Button) findViewById(2131559810);
        buttonMore.setOnClickListener(new MoreClickListener(this));


        // The bar's move button is hidden; moving is reached through the more menu instead.
        Button buttonMove = (Button) findViewById(2131559809);
        buttonMove.setVisibility(View.GONE);
    }
    String getCurrentUploadPath() {
        return currentUploadPath;
    }
    protected interface IUploadCategoryIndex {
    }


    /**
     * Column 11 supplies the name. In a category view (category above 0), the path is column 9
     * with stripPrefix applied. Otherwise the path is built from the current directory. For
     * example, at root with mCurrentPath "/" the name "a.txt" gives "/a.txt", and in "/docs" it
     * gives "/docs" + SEPARATOR + "a.txt".
     */
    protected String getCurrentPath(Cursor c) {
        // 分类视图下使用文件自身的路径，否则以当前目录拼接文件名
        String fileName = c.getString(11);
        String realPath =
                CloudFileUtils.stripPrefix(c.getString(9), fileName);
        if (getCurrentCategory() <= 0) {
            realPath = isRootDir() ? (mCurrentPath + fileName) : (mCurrentPath
                    + FileUtils.SEPARATOR + fileName);
        }
        return realPath;
    }
}
