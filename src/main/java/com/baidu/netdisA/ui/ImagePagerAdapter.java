/*
 * Backs a ViewPager image viewer: each page inflates a zoomable image view, and the image loader
 * fills it from the item's display URL. The decode options chosen in the constructor control disk
 * caching, and a separate preload option set exists only for preview levels 1000 and 1002. When a
 * page finishes loading, the activity is told, and on those levels the next pages' images are
 * fetched ahead into the disk cache. mLoadingUrls is shared by the display and preload paths, so
 * one URL is not fetched twice. Decoding drops to RGB_565 once free memory falls below 30 MiB.
 */
package com.baidu.netdisA.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.device.util.DeviceInfo;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashSet;
import java.util.List;

/**
 * 图片查看器适配器
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * 剩余内存小于此值就使用RGB_565渲染图片
     */
    private static final long MIN_REMAINING_MEMORY = 30 * 1024 * 1024;
    private static final String TAG = "ImagePagerAdatper";
    protected ImagePagerActivity mActivity;
    protected List<ImagePreviewBean> mItemList;
    private final LayoutInflater mInflater;
    /**
     * Holds every URL passed to displayImage or preLoadImage; preLoadImage skips a URL already
     * here and only drops it once it is found in the disk cache.
     */
    private HashSet<String> mLoadingUrls;
    private DisplayImageOptions mOptions;
    /**
     * Stays null unless the preview level is 1000 or 1002, and onImageLoadComplete uses that null
     * to skip all preloading.
     */
    private DisplayImageOptions mPreLoadOptions;
    /**
     * Lets the page right after the current one be preloaded only once per Wi-Fi stretch; every
     * callback off Wi-Fi sets it back to true.
     */
    private boolean loadNext = true;

    /**
     * 初始化一个图片预览适配器
     *
     * @param activity          图片预览activity
     * @param list              图片item列表
     * @param imagePreviewLevel 图片显示的不同大小，分不同的等级
     */
    public ImagePagerAdapter(ImagePagerActivity activity, List<ImagePreviewBean> list,
                             int imagePreviewLevel) {
        this.mActivity = activity;
        mItemList = list;
        this.mInflater = mActivity.getLayoutInflater();
        this.mLoadingUrls = new HashSet<>();

        // Only these two levels cache on disk and get preload options; any other level decodes
        // full-colour with no disk cache and never preloads.
        if (imagePreviewLevel == 1000
                || imagePreviewLevel == 1002) {
            mOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();

            // Preloads call loadImage with no view or listener, so these options only fill the
            // disk cache; the "CACHE_ONLY" string is handed to the downloader as its extra.
            mPreLoadOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).extraForDownloader("CACHE_ONLY")
                    .build();
        } else {
            mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true).build();
        }
    }

    /**
     * 根据可用内存动态修改配置
     */
    private void changeOptionsWhenLowMemory() {
        try {
            // The change is made in place on the shared decoding options, so once RGB_565 is set
            // it holds for every later page in this adapter; an exception here leaves the options
            // as they were.
            if (mOptions != null
                    && mOptions.getDecodingOptions().inPreferredConfig != Bitmap.Config.RGB_565) {
                long availRom = DeviceInfo.getAvailableMemory();
                if (availRom < MIN_REMAINING_MEMORY) {
                    //优选RGB-565模式
                    mOptions.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * An empty URL is ignored; a disk-cached URL is only dropped from the set, and anything else
     * is fetched once until it turns up in the cache.
     */
    private void preLoadImage(String displayUrl) {
        if (!TextUtils.isEmpty(displayUrl)) {
            if (ImageLoaderManager.getInstance().isDiscCached(displayUrl)) {
                mLoadingUrls.remove(displayUrl);
            } else if (!mLoadingUrls.contains(displayUrl)) {
                mLoadingUrls.add(displayUrl);

                ImageLoaderManager.getInstance().loadImage(displayUrl, mPreLoadOptions, null);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ImageView imageView = (ImageView) view.findViewById(R.id.zoomimageview);
        // Cancels any pending load for this view first, so the loader does not write into a page
        // that has already left the pager.
        ImageLoaderManager.getInstance().cancelDisplay(imageView);
        container.removeView(view);
    }

    /**
     * 显示图片
     *
     * @param position    viewpager 中的子view所在的位置
     * @param imageView   网络图的背景view
     * @param progressBar 网络图的进度
     * @param previewBean 封装了点击缩略要看大图的相关信息
     */
    protected void displayImage(int position, ZoomImageView imageView, ProgressBar progressBar,
                                ImagePreviewBean previewBean) {
        // Memory is checked again before every page load, so a drop in free memory takes effect on
        // the next page shown.
        changeOptionsWhenLowMemory();
        displayImage(previewBean.getDisplayUrl(), imageView, mOptions,
                new ImagePagerImageLoadingListener(this, imageView, progressBar, position));
    }

    /**
     * 加载网络图
     */
    protected void displayImage(String displayUrl, final ImageView imageView,
                                DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        if (!TextUtils.isEmpty(displayUrl)) {
            // Recording the URL here keeps preLoadImage from starting a second fetch of an image
            // that is already being shown.
            mLoadingUrls.add(displayUrl);
            ImageLoaderManager.getInstance().displayImageWithOptions(displayUrl, imageView,
                    displayImageOptions, imageLoadingListener);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    public List<ImagePreviewBean> getItemList() {
        return this.mItemList;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every existing page as stale, so notifyDataSetChanged rebuilds all
        // pages from the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.vp_image_pager_item, null);
        // the activity finds a page by its position (resetCurrentImageView, resetNeighbor)
        view.setTag(position);
        ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.zoomimageview);
        resetBackground(imageView);
        imageView.setInViewPager(true);
        imageView.setZoomable(true);
        imageView.setOnClickListener(mActivity);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

        if (mItemList != null) {
            ImagePreviewBean imagePreviewBean = mItemList.get(position);
            new StringBuilder("bean url").append(imagePreviewBean.getDisplayUrl());

            // A placeholder item shows only the spinner and starts no load.
            if (imagePreviewBean.isPlaceholder()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                displayImage(position, imageView, progressBar, imagePreviewBean);
            }

            // The page is attached only when a list is present, yet the view is still returned as
            // the page key.
            container.addView(view, 0);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so matching is a plain identity
        // check.
        return view.equals(object);
    }

    /**
     * 图片显示完成的回调
     *
     * @param index 图片显示完成的图的位置
     */
    public void onImageLoadComplete(int index) {
        mActivity.onImageLoadComplete(index);
        // Example with 10 items on Wi-Fi at index 7: 7 < 8 preloads item 9; 7 < 7 fails, so no +3;
        // loadNext is true and 7 < 9, so item 8 is preloaded and loadNext turns false.
        if (mPreLoadOptions != null) {
            if (NetWorkUtils.isWifi(mActivity.getContext())) {
                if (index < getCount() - 2) {
                    ImagePreviewBean item = mItemList.get(index + 2);
                    if (item != null) {
                        preLoadImage(item.getDisplayUrl());
                    }
                }

                if (index < getCount() - 3) {
                    ImagePreviewBean item = mItemList.get(index + 3);
                    if (item != null) {
                        preLoadImage(item.getDisplayUrl());
                    }
                }
            } else {
                // Off Wi-Fi only the next page is preloaded, and it is preloaded on every callback
                // because the flag is set back here.
                loadNext = true;
            }

            if (loadNext && index < getCount() - 1) {
                ImagePreviewBean item = mItemList.get(index + 1);
                preLoadImage(item.getDisplayUrl());
                loadNext = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resetBackground(View view) {
        // setBackground exists from API 16; older devices clear the background through the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(null);
        } else {
            view.setBackgroundDrawable(null);
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // The pager saves no adapter state, and restoreState ignores whatever it is given.
        return null;
    }

    public void setItemList(List<ImagePreviewBean> itemList) {
        this.mItemList = itemList;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public interface OnImageLoadListener {
        void onImageLoadComplete(int position);
    }
}
