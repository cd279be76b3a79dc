/*
 * Shows a swipeable full-screen image preview whose pages come from a preview bean loader, with a
 * title bar, bottom toolbar, image-tools panel and floating advertisement that can be toggled.
 * Setup runs through initView: initParam either starts an async load from the intent's loader
 * params or takes the shared loader held by ImagePreviewLauncher and builds the pager at its
 * initial position. After that the footer fragments and listeners are attached. Page selection
 * keeps mCurrentBean, the title and the bottom toolbar in step and asks the loader for beans
 * around the new position, and loaded beans come back through onLoadSuccess and are applied on the
 * UI thread. Advertisement events arrive through the manager listener and the presenter, and the
 * float only appears while the title bar is up and the tools panel and welcome hint are hidden.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.module.toolbox.ImageToolsFragment;
import com.baidu.netdisA.module.toolbox.ImageToolsItemHolder;
import com.baidu.netdisA.module.toolbox.StrengthenAppList;
import com.baidu.netdisA.p2pshare.ui.P2PShareImagePreviewLoader;
import com.baidu.netdisA.preview.image.AbstractImagePreviewBeanLoader;
import com.baidu.netdisA.preview.image.CursorPreviewBeanLoader;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.preview.image.UriPreviewBeanLoader;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.loader.ContentAdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisA.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisA.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisA.ui.advertise.presenter.IAdvertiseView;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.ui.widget.FloatLayout;
import com.baidu.netdisA.widget.ZoomImageView;

import java.util.List;

/**
 * Acts as the single listener for pager changes, clicks, tool picks, bean loads, image loads and
 * advertisement events, so all of them share the view fields and mCurrentBean below.
 */
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, AdapterView.OnItemClickListener, ImageToolsFragment.DataLoadFinishListener,
        AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener, ImagePagerAdapter.OnImageLoadListener,
        IOnAdvertiseShowListener, IAdvertiseView {
    private static final String TAG = "ImagePagerActivity";

    /**
     * Intent extra key for the PreviewBeanLoaderParams read by initParam; when it is absent the
     * shared loader from ImagePreviewLauncher is used instead.
     */
    public static final String EXTRA_LOADER_PARAMS = "loader_params";
    public static final String KEY_CURRENT_TYPE = "current_type";

    /**
     * Source type codes compared against PreviewBeanLoaderParams.type; they select the loader,
     * whether the loading view is shown and whether the bottom bar is enabled.
     */
    public static final int LATEST_IMAGE = 1;
    public static final int CLOUD_IMAGE = 2;
    public static final int P2PSHARE_IMAGE = 3;
    public static final int FILE_IMAGE = 4;
    public static final int SHARE_IMAGE = 5;
    public static final int FEED_IMAGE = 6;
    public static final int TASK_IMAGE = 7;
    public static final int SAFE_BOX_IMAGE = 8;


    protected ViewPager mPager;
    protected PagedPreviewBeanLoader mImagePreviewBeanLoader;
    protected ImagePreviewBean mCurrentBean;
    protected View mLoadingView;
    private BaseAsyncTask mLoaderTask;
    protected ImageView mErrorImage;
    protected FrameLayout mBottomBarLayout;
    /**
     * True only for cloud, file, latest and safe box sources, set in initPreviewBeanLoader;
     * decides whether showing the chrome brings back the bottom bar.
     */
    protected boolean mShowBottomBar = false;
    private ImageToolsFragment mImageToolsFragment;
    private FrameLayout mImageTools;
    private TextView mImageToolsWelcome;
    public RelativeLayout mTitleLayout;
    private TextView mTileView;
    /**
     * Passed to every ImagePagerAdapter built here; keeps 1000 unless initPosition overwrites it
     * from the loader.
     */
    protected int type = 1000;
    private ImagePagerAdapter mAdapter;
    /**
     * Offset reported by the latest onLoadSuccess; -1 until a load has completed.
     */
    protected int mCurrentOffset = -1;
    OnImagePagerFooterToolBarFragment mBottomToolBarFragment;
    /**
     * Package path of the tool picked in onItemClick; with mNowEditUrl it stays set while the
     * picked image still has to be downloaded, and both are cleared once the image is shared
     * directly.
     */
    String mNowEditTools;
    String mNowEditUrl;
    /**
     * Source type taken from the loader params, -1 when the shared launcher loader is used; passed
     * to the bottom toolbar fragment.
     */
    protected int mFrom = -1;
    /**
     * Registered with HandlerBroadcaster in onCreate and unregistered in onDestroy.
     */
    private ImagePagerHandler mRefreshHandler = new ImagePagerHandler(this);

    private IAdvertiseShowManageable mAdvertiseManager;
    private String mAdvertiseVersion;
    private FloatLayout mFloatLayout;
    private ImageView mFloatClose;
    /**
     * Bitmap of the floating advertisement; held here and recycled in onDestroy.
     */
    private Bitmap mFloatResource;
    private TextView mAdvertiseMark;

    AdvertisePresenter mAdvertisePresenter;
    AdvertiseImageLoader mFloatAdvertise;


    /**
     * Finishing goes through the overridden finish, which releases the shared loader.
     */
    final void titleBack(View v) {
        finish();
    }

    /**
     * Removes the current page's bean from the loader, rebuilds the adapter over the shortened
     * list and picks which page to show, finishing when nothing is left. Example: with 3 pages and
     * the last one (index 2) deleted, 2 is not below 2, so the pager moves to index 1; with 3
     * pages and index 1 deleted, it stays on 1, which now holds the old third image.
     */
    public void changeDelView() {
        if (mPager == null) {
            return;
        }
        int currentItemIndex = mPager.getCurrentItem();
        // number of pages before the current one is removed
        int totalPager = 0;
        List<ImagePreviewBean> list = mImagePreviewBeanLoader.getBeans();
        if (null != list) {
            totalPager = list.size();
        }
        // Removal happens before the adapter is rebuilt so the new adapter sees the shortened
        // list.
        mImagePreviewBeanLoader.removeBean(currentItemIndex);
        mPager.setAdapter(new ImagePagerAdapter(this, mImagePreviewBeanLoader.getBeans(), type));
        new StringBuilder("totalPager::").append(totalPager).append(":currentIndex::").append(currentItemIndex);

        if (totalPager > 0) {
            switch (currentItemIndex) {
                case 0:
                    // Deleting the first of several images keeps index 0, which now holds the next
                    // image, and refreshes the title and toolbar bean directly.
                    if (totalPager > 1) {
                        mPager.setCurrentItem(currentItemIndex);
                        initPageTitle(currentItemIndex);
                        updateCurrentFile();
                    } else {
                        // totalPager of 1 means the only image was deleted.
                        finish();
                    }
                    break;
                default:
                    if (currentItemIndex < totalPager - 1) {
                        mPager.setCurrentItem(currentItemIndex);
                    } else {
                        mPager.setCurrentItem(currentItemIndex - 1);
                        // With 2 pages before deletion the remaining image sits at index 0, so its
                        // title and the toolbar bean are refreshed here.
                        if (totalPager == 2) {
                            initPageTitle(currentItemIndex - 1);
                            updateCurrentFile();
                        }
                    }
                    break;
            }
        } else {
            // Reached when the list was null or empty before removal.
            finish();
        }
        mPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Finds the current page by its tag, which the pages carry as their position, and resets its
     * zoom; does nothing if that view is not attached.
     */
    public void resetCurrentImageView() {
        View view = mPager.findViewWithTag(mPager.getCurrentItem());

        if (view != null) {
            ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.zoomimageview);
            imageView.resetImageView();
        }
    }

    /**
     * Resets zoom on the pages either side of the current one, so a neighbour zoomed earlier
     * appears unzoomed when swiped back to; missing neighbours at either end give null and are
     * skipped.
     */
    private void resetNeighbor() {
        View leftView = mPager.findViewWithTag(mPager.getCurrentItem() - 1);
        View rightView = mPager.findViewWithTag(mPager.getCurrentItem() + 1);


        if (leftView != null) {
            ZoomImageView imageView = (ZoomImageView) leftView.findViewById(R.id.zoomimageview);
            imageView.resetImageView();
        }

        if (rightView != null) {
            ZoomImageView imageView = (ZoomImageView) rightView.findViewById(R.id.zoomimageview);
            imageView.resetImageView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoomimageview:
                changeFloatView();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the chrome based on whether the title bar is on screen. Hiding removes every overlay
     * including the floating advertisement; showing restores the bottom bar only when
     * mShowBottomBar is set.
     */
    protected void changeFloatView() {
        if (mTitleLayout.isShown()) {
            mImageTools.setVisibility(View.GONE);
            mImageToolsWelcome.setVisibility(View.GONE);
            mBottomBarLayout.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
            hideFloatLayout();
        } else {
            if (mShowBottomBar) {
                mBottomBarLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomBarLayout.setVisibility(View.GONE);
                mImageTools.setVisibility(View.GONE);
                mImageToolsWelcome.setVisibility(View.GONE);
            }
            // The title bar must be visible before showFloatAdvertise runs, because showFloatView
            // refuses to show the float while the title bar is not shown.
            mTitleLayout.setVisibility(View.VISIBLE);
            if (mFloatAdvertise != null) {
                showFloatAdvertise(mFloatAdvertise);
            }
        }
    }

    /**
     * Picks a loader by source type: P2P share, file and safe box, or task; every other type, and
     * null params, give null.
     */
    protected PagedPreviewBeanLoader createPreviewBeanLoader(PreviewBeanLoaderParams params) {
        PagedPreviewBeanLoader imagePreviewBeanLoader = null;
        if (params != null) {
            if (params.type == P2PSHARE_IMAGE) {
                imagePreviewBeanLoader = P2PShareImagePreviewLoader.create(params);
            } else if (params.type == FILE_IMAGE || params.type == SAFE_BOX_IMAGE) {
                imagePreviewBeanLoader = CursorPreviewBeanLoader.createFileLoader(params);
            } else if (params.type == TASK_IMAGE) {
                imagePreviewBeanLoader = new UriPreviewBeanLoader(params);
            }
        }
        return imagePreviewBeanLoader;
    }

    @Override
    public void finish() {
        ImagePreviewLauncher launcher = new ImagePreviewLauncher();
        launcher.releasePreviewLoader();
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    /**
     * Builds the pager from the loader's beans and jumps to position; a negative position, as
     * initPosition returns without a loader, finishes at once. position must lie inside the bean
     * list, since get(position) is called on it.
     */
    protected void init(Context context, int position) {
        if (position < 0) {
            finish();
            return;
        }
        mAdapter = initAdapter();
        if (mPager != null) {
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(position);
        }

        if (mAdapter != null) {
            if (CollectionUtils.isNotEmpty(mAdapter.getItemList())) {
                mCurrentBean = mAdapter.getItemList().get(position);
            }
        }

        // mBottomToolBarFragment is still null when initView reaches this through initParam, since
        // initFooterFragment runs afterwards, so the call only has effect once the fragment
        // exists.
        updateCurrentFile();
        // No bean means an empty list or no adapter, so nothing can be shown.
        if (mCurrentBean == null) {
            finish();
            return;
        }
        mTileView.setText(mCurrentBean.getFileName());
        mPager.setVisibility(View.VISIBLE);

    }

    protected ImagePagerAdapter initAdapter() {
        return new ImagePagerAdapter(this, mImagePreviewBeanLoader.getBeans(), type);
    }

    /**
     * Adds the image-tools and bottom toolbar fragments in one transaction; mFrom must already be
     * set by initParam because it is passed into the toolbar fragment.
     */
    protected void initFooterFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mImageToolsFragment = new ImageToolsFragment();
        mImageToolsFragment.setOnItemClickListener(this);
        mBottomToolBarFragment = OnImagePagerFooterToolBarFragment.newInstance(false, mFrom);
        mBottomToolBarFragment.setImagePagerBottomBarListener(new ImagePagerBottomBarListener(this));

        transaction.add(R.id.image_tools_container, mImageToolsFragment);
        transaction.add(R.id.bottom_bar_container, mBottomToolBarFragment);
        transaction.commit();
        mImageToolsFragment.setDataLoadFinishListener(this);
    }

    /**
     * With loader params in the intent, loading is asynchronous and the pager is filled later;
     * without them the shared launcher loader is read synchronously and the pager is built right
     * away.
     */
    protected void initParam(Context context) {
        PreviewBeanLoaderParams params = getIntent().getParcelableExtra(EXTRA_LOADER_PARAMS);
        if (params != null) {
            initPreviewBeanLoader(params);

            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("1004080010",
                    String.valueOf(params.type));
        } else {
            init(context, initPosition());
        }
    }

    /**
     * Shows the loading view in place of the pager for P2P share and file sources, records the
     * source type, decides whether the bottom bar is enabled and starts ImagePreviewLoadTask; the
     * task is kept so onDestroy can cancel it.
     */
    private void initPreviewBeanLoader(PreviewBeanLoaderParams params) {
        boolean showLoading = showLoading(params);
        if (showLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
        }

        mFrom = params.type;

        if (mFrom == CLOUD_IMAGE || mFrom == FILE_IMAGE || mFrom == LATEST_IMAGE ||
                mFrom == SAFE_BOX_IMAGE) {
            mShowBottomBar = true;
        } else {
            mShowBottomBar = false;
        }
        mLoaderTask = new ImagePreviewLoadTask(this, params);
        mLoaderTask.execute(new Void[0]);
    }

    private boolean showLoading(PreviewBeanLoaderParams params) {
        boolean result = false;
        if (params != null) {
            if (params.type == P2PSHARE_IMAGE || params.type == FILE_IMAGE) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Takes the loader already prepared by ImagePreviewLauncher and asks it for the initial index;
     * returns -1 when there is no loader, which makes init finish.
     */
    protected int initPosition() {
        mImagePreviewBeanLoader = new ImagePreviewLauncher().getCurrentPreviewLoader();
        int position = -1;
        if (mImagePreviewBeanLoader != null) {
            type = mImagePreviewBeanLoader.getCacheSize();
            position = mImagePreviewBeanLoader.loadInitial();
        }
        return position;
    }

    @Override
    protected void initView() {
        // Views are looked up before initParam because the loader path touches mLoadingView,
        // mPager and mTileView, and initListener runs last since it needs the pager, the loading
        // view and the back button.
        mPager = (ViewPager) findViewById(R.id.pager);
        mImageTools = (FrameLayout) findViewById(R.id.image_tools_container);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_bar);
        mTileView = (TextView) findViewById(R.id.page_title);
        mImageToolsWelcome = (TextView) findViewById(R.id.image_tools_tip);
        mBottomBarLayout = (FrameLayout) findViewById(R.id.bottom_bar_container);
        mLoadingView = findViewById(R.id.loading_view);
        mErrorImage = (ImageView) findViewById(R.id.error_img);
        mFloatLayout = (FloatLayout) findViewById(R.id.image_preview_float);
        mFloatClose = (ImageView) findViewById(R.id.image_preview_float_close);
        mAdvertiseMark = (TextView) findViewById(R.id.advertise_mark);
        initParam(getContext());
        initFooterFragment();
        initListener();
    }

    private void initListener() {
        mPager.setOnPageChangeListener(this);
        findViewById(R.id.back_btn).setOnClickListener(new ImagePagerTitleBackListener(this));
        mLoadingView.setOnClickListener(new ImagePagerTitleToggleListener(this));
    }

    /**
     * Hides the float, its close button and the advertisement mark, each null-checked.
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
     * Reads the bean from the adapter currently set on the pager, so after changeDelView it
     * reflects the rebuilt list; an empty list keeps the previous mCurrentBean.
     */
    private void initPageTitle(int position) {
        ImagePagerAdapter adapter = (ImagePagerAdapter) mPager.getAdapter();
        if ((adapter.getItemList() != null) && (adapter.getItemList().size() > 0)) {
            mCurrentBean = adapter.getItemList().get(position);
        }

        if (mTileView != null && mCurrentBean != null) {
            mTileView.setText(mCurrentBean.getFileName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The current image's zoom is reset before the framework handles the new configuration.
        resetCurrentImageView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HandlerBroadcaster.register(mRefreshHandler);
        // The advertisement manager is used by the presenter and by onResume and onPause to add
        // and remove this listener.
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        mAdvertisePresenter = new AdvertisePresenter(this, mAdvertiseManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Pressing the menu key toggles the chrome; returning false keeps the options menu from
        // being shown.
        changeFloatView();
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mLoaderTask != null) {
            // cancel(false) does not interrupt a running load; it only marks the task cancelled.
            mLoaderTask.cancel(false);
        }
        HandlerBroadcaster.unregister(mRefreshHandler);

        // The advertisement bitmap is recycled once and the field cleared so it is not used
        // afterwards.
        if (mFloatResource != null && !mFloatResource.isRecycled()) {
            mFloatResource.recycle();
            mFloatResource = null;
        }
        super.onDestroy();
    }

    @Override
    public void onImageLoadComplete(int position) {
        // Only the current page finishing its load reveals the pager and hides the loading view;
        // loads of neighbouring pages change nothing.
        if (position == mPager.getCurrentItem()) {
            mPager.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ImageToolsItemHolder holder = (ImageToolsItemHolder) v.getTag();
        // Integer.MAX_VALUE marks the extra item that opens the app list rather than a tool.
        if (holder.position == Integer.MAX_VALUE) {
            Intent intent = new Intent(ImagePagerActivity.this, StrengthenAppList.class);
            intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 1);
            startActivity(intent);
            return;
        }

        mNowEditTools = holder.path;
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("iamge_tools_app", mNowEditTools);
        if (mCurrentBean != null) {
            if (mCurrentBean.isDownloaded()) {
                AppUtils.shareToPackage(ImagePagerActivity.this, "image/*",
                        mNowEditTools, Uri.parse(mCurrentBean.getDisplayUrl()));
                mNowEditUrl = null;
                mNowEditTools = null;
            } else {
                mNowEditUrl = mCurrentBean.getFileWrapper().getFilePath();
                mBottomToolBarFragment.downloadPic(null);
            }
        }
    }

    @Override
    public void onLoadFinish() {

        // Runs only on the first image view: the flag is written false and committed so later
        // loads skip this block.
        if (PersonalConfigStore.getInstance().getBoolean("FIRST_OPEN_IMAGE_VIEW", true)) {
            PersonalConfigStore.getInstance().putBoolean("FIRST_OPEN_IMAGE_VIEW", false);
            PersonalConfigStore.getInstance().commit();
            mTitleLayout.setVisibility(View.VISIBLE);
            if (mShowBottomBar) {
                new StringBuilder("onLoadFinish:type:").append(type);
                mBottomBarLayout.setVisibility(View.VISIBLE);
                mImageToolsWelcome.setVisibility(View.VISIBLE);
            } else {
                mBottomBarLayout.setVisibility(View.GONE);
                mImageTools.setVisibility(View.GONE);
                mImageToolsWelcome.setVisibility(View.GONE);
            }
            // With no tools the hint keeps its visibility, switches to the no-app text and the
            // float is hidden; with tools the hint is hidden and given the has-app text.
            if (mImageToolsFragment.mToolsCount == 0) {
                mImageToolsWelcome.setText(R.string.no_app_alert);
                hideFloatLayout();
            } else {
                mImageToolsWelcome.setVisibility(View.GONE);
                mImageToolsWelcome.setText(R.string.has_app_alert);
            }
        }
    }

    @Override
    public void onLoadSuccess(int retCode, int offset, List<ImagePreviewBean> newBeans) {
        // The offset is stored at once, while the new beans are applied through runOnUiThread,
        // which also covers a callback arriving off the UI thread.
        mCurrentOffset = offset;
        runOnUiThread(new ImagePagerUpdateRunnable(this, newBeans, offset, retCode));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any swipe movement closes the tools panel.
        mImageTools.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        NetdiskStatisticsLog.updateCount("DTImagePreview");
        NetdiskStatisticsLog.updateCount("open_image_file");
        // Title and toolbar bean are updated before the loader is asked for beans around the new
        // position.
        initPageTitle(position);
        updateCurrentFile();
        if (mImagePreviewBeanLoader != null) {
            mImagePreviewBeanLoader.requestLoad(position, this);
        }
        resetNeighbor();
        new StringBuilder("onPageSelected position:").append(position).append(" currentItem:")
                .append(mPager.getCurrentItem());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors addListener in onResume, so advertisement events only reach the activity while
        // it is resumed.
        mAdvertiseManager.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets the presenter check the stored advertisement against its saved version before
        // listening again.
        mAdvertisePresenter.checkTabVersion(mFloatAdvertise, mAdvertiseVersion);
        mAdvertiseManager.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onShow(IAdvertiseShowable showable) {
        // Only ContentAdvertiseLoader instances drive the float; the tab version is read with a
        // default of "0" and kept for the next onResume check.
        if ((showable != null) && (showable instanceof ContentAdvertiseLoader)) {
            mFloatAdvertise = (ContentAdvertiseLoader) showable;
            mAdvertiseVersion = ConfigStore.getInstance()
                    .getString("KEY_ADVERTISES_TAB_VERSION", "0");

            mAdvertisePresenter.showAdvertise(mFloatAdvertise);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onHide(String channel) {
        // A null channel hides whatever is shown; otherwise only the matching channel, compared
        // case-insensitively, clears the float.
        if ((channel == null) || "android-imageicon".equalsIgnoreCase(channel)) {
            mAdvertisePresenter.hideAdvertise();
            mFloatAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    @Override
    public void hideAdvertiseView(boolean clearLoader) {
        // Ignored while finishing so views are not touched during teardown; clearLoader also drops
        // the stored advertisement so changeFloatView will not bring it back.
        if (isFinishing()) {
            return;
        }

        hideFloatLayout();

        if (clearLoader) {
            mFloatAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    @Override
    public void showAdvertiseImage(AdvertiseImageLoader loader, Bitmap resource) {
        if (isFinishing()) {
            return;
        }

        // The bitmap replaces mFloatResource before showFloatView, which requires a non-null
        // resource.
        this.mFloatResource = resource;
        showFloatView(loader);
    }

    @Override
    public void showCloudAdvertise(AdvertiseImageLoader loader) {
        if (isFinishing()) {
            return;
        }

        showFloatAdvertise(loader);
    }

    private void showFloatAdvertise(AdvertiseImageLoader loader) {
        // Only the first URL is used; a missing loader or an empty URL list hides the float.
        if ((loader == null) || (loader.urls == null) || (loader.urls.isEmpty())) {
            hideFloatLayout();
            return;
        }

        mFloatAdvertise = loader;
        showFloatAdvertiseByPath(loader, loader.urls.get(0));
    }

    private void showFloatAdvertiseByPath(AdvertiseImageLoader loader, String path) {
        if ((TextUtils.isEmpty(path))|| (getActivity() == null || getActivity().isFinishing())) {
            hideFloatLayout();
            return;
        }

        // A cached file is decoded and shown directly; when decoding gives null the presenter is
        // asked to load the image instead.
        mFloatResource = BitmapFactory.decodeFile(loader.getCachePath(path));
        if (mFloatResource != null) {
            showFloatView(loader);
        } else {
            mAdvertisePresenter.loadImage(loader, path);
        }
    }

    private void showFloatView(AdvertiseImageLoader loader) {
        // The float is shown only while the title bar is up and neither the tools panel nor its
        // welcome hint is visible; any failed check leaves the views unchanged.
        if ((loader == null) || isFinishing() ||
                !mTitleLayout.isShown() || mImageToolsWelcome.isShown() || mImageTools.isShown() ||
                (mFloatLayout == null) || (mFloatResource == null) || (mAdvertiseMark == null)) {
            return;
        }

        mFloatLayout.setVisibility(View.VISIBLE);
        mFloatLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mFloatResource));
        mFloatLayout.setOnClickListener(new ImagePagerAdvertiseClickListener(this, loader));

        // The close button follows the advertisement's canClose, and the mark is shown only for a
        // non-empty warning text.
        mFloatClose.setVisibility(loader.advertise.canClose()?View.VISIBLE:View.GONE);
        mFloatClose.setOnClickListener(new ImagePagerAdvertiseCloseListener(this, loader));

        if (!TextUtils.isEmpty(loader.advertise.adWarn)) {
            mAdvertiseMark.setText(loader.advertise.adWarn);
            mAdvertiseMark.setVisibility(View.VISIBLE);
        }

        // Show statistics are logged only after the float has been made visible.
        mAdvertisePresenter.logShowStatistics(loader);
    }

    /**
     * With no tools installed it opens the app list instead of the panel; otherwise it toggles the
     * panel, hiding the float when opening and restoring it when closing.
     */
    public void showImageTools() {
        NetdiskStatisticsLog.updateCount("click_image_tools");
        if (mImageToolsFragment != null) {
            if (mImageToolsFragment.mToolsCount == 0) {
                Intent intent = new Intent(ImagePagerActivity.this, StrengthenAppList.class);
                intent.putExtra("com.baidu.netdisA.EXTRA_STRENGTHEN_APP_TYPE", 1);
                startActivity(intent);
                return;
            }

            if (mImageTools.getVisibility() != View.GONE) {
                mImageTools.setVisibility(View.GONE);
                showFloatAdvertise(mFloatAdvertise);
            } else {
                mImageTools.setVisibility(View.VISIBLE);
                mImageToolsWelcome.setVisibility(View.GONE);
                hideFloatLayout();
            }
        }
    }

    /**
     * Pushes mCurrentBean to the bottom toolbar; skipped while the fragment has not been created
     * yet.
     */
    protected void updateCurrentFile() {
        if (mBottomToolBarFragment != null) {
            mBottomToolBarFragment.setCurrentBean(mCurrentBean);
        }
    }

}
