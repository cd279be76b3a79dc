/*
 * Wraps the Universal Image Loader singleton behind a lazily created app-wide manager. init
 * configures the loader with the netdisk downloader and decoder, and it creates the
 * ThumbnailUrlHelper. The other methods either build DisplayImageOptions and pass a URL to
 * ImageLoader, or work on its memory and disc caches. Thumbnail methods first turn a data URL plus
 * a ThumbnailSizeType into a thumbnail URL through urlBuilder. Loading and cache removal must
 * therefore use the same pair. urlBuilder is null until init runs, so every thumbnail method
 * throws NullPointerException if called before init.
 */
package com.baidu.netdisA.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class ImageLoaderManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * threads that skip the lock.
     */
    private static volatile ImageLoaderManager instance;

    /**
     * Created by the first init and kept on later calls, so it stays bound to the first Context
     * passed in.
     */
    private ThumbnailUrlHelper urlBuilder;

    private ImageLoaderManager() {
    }

    /**
     * The outer check avoids locking once the manager exists. The inner check stops two threads
     * that both saw null from creating two managers.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Six loader threads take tasks LIFO, so the most recent request is served first, for
        // example rows that just scrolled into view. The memory cache gets 2 percent of the
        // available memory. The disc cache is capped at 209715200 bytes (200 × 1024 × 1024, i.e.
        // 200 MB), with file names taken from the URL hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(6)
                .threadPriority(3)
                .memoryCacheSizePercentage(2)
                .discCacheSize(209715200)
                .imageDecoder(new ResettingImageDecoder(false))
                .imageDownloader(new NetdiskImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        L.disableLogging();
        ImageLoader.getInstance().init(config);
        if (urlBuilder == null) {
            urlBuilder = new ThumbnailUrlHelper(context);
        }
    }

    /**
     * 异步加载并显示drawable id指定的图片
     */
    public void displayImageById(int drawableId, ImageView imageView) {
        // The same drawable is the loading placeholder, so it shows at once. The result is cached
        // in memory only.
        String imageUrl = ThumbnailUrlHelper.drawableUri(drawableId);
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableId).cacheInMemory(true)
                .cacheOnDisc(false).build();
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                                               displayImageOptions);
    }

    public void displayMediaThumbnail(long id, ImageView imageView,
            int defaultResId) {
        String imageUrl = VideoThumbnailUri.videoThumbnailUri(id);
        // RGB_565 stores two bytes per pixel instead of four, and considerExifParams lets the
        // decoder apply EXIF orientation. Only the memory cache is used.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId).cacheInMemory(true)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                                               displayImageOptions);
    }

    /**
     * Detaches any pending load from this view, so a recycled view does not later receive an image
     * requested for its earlier content.
     */
    public void cancelDisplay(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
    
    /**
     * No view is involved; the decoded bitmap reaches the caller only through listener.
     */
    public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener){
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /**
     * 从缓存中移除图片
     */
    public void removeFromCache(String url, ThumbnailSizeType type) {
        // The entries are looked up by the built thumbnail URL, so url and type must match those
        // used at load time. An image loaded under any other URL stays in both caches.
        String imageUrl = urlBuilder.buildThumbnailUrl(url, type);

        DiscCacheUtil.removeFromCache(imageUrl, ImageLoader.getInstance().getDiscCache());
        MemoryCacheUtil.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiscCache() {
        ImageLoader.getInstance().clearDiscCache();
    }

    public void loadGridThumbnail(String dataUrl, ImageLoadingListener listener) {
        // Loads without a view at the grid thumbnail size, so the decoder can downsample to that
        // size. The result arrives only through listener.
        String imageUrl = urlBuilder.buildThumbnailUrl(dataUrl, ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        ImageSize imageSize = urlBuilder.thumbnailSize(ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        StringBuilder builder = new StringBuilder();
        builder.append("ImageLoaderDBG getGridThumbnail  url :").append(imageUrl)
            .append("  size:").append(imageSize);
        ImageLoader.getInstance().loadImage(imageUrl, imageSize, listener);
    }

    public void loadFullScreenThumbnail(String dataUrl, ImageLoadingListener listener) {
        String imageUrl = urlBuilder.buildThumbnailUrl(dataUrl, ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
        ImageSize imageSize = urlBuilder.thumbnailSize(ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
        StringBuilder builder = new StringBuilder();
        builder.append("ImageLoaderDBG getFullScreenThumbnail  url :").append(imageUrl)
            .append("  size:").append(imageSize);
        ImageLoader.getInstance().loadImage(imageUrl, imageSize, listener);
    }

    /**
     * 从列表、网格和全屏缓存中移除图片
     */
    public void removeThumbnailCache(String dataUrl) {
        // Removes the list, grid and full-screen entries; conversation-size entries are left in
        // the caches.
        removeFromCache(dataUrl, ThumbnailSizeType.LIST_THUMBNAIL_SIZE);
        removeFromCache(dataUrl, ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        removeFromCache(dataUrl, ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);

    }

    public void displayImageWithDefaults(String url, int drawableIdForLoading,
            int drawableIdForEmptyUri, int drawableIdAsError,
            boolean enableDiscCache, ImageView trg,
            ImageLoadingListener listener) {
        // One flag drives both caches, so with enableDiscCache false every display fetches and
        // decodes the image again.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableIdForLoading)
                .showImageForEmptyUri(drawableIdForEmptyUri)
                .showImageOnFail(drawableIdAsError)
                .cacheInMemory(enableDiscCache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // MemoryCache与DiscCache共用开关
                .cacheOnDisc(enableDiscCache).build();
        ImageLoader.getInstance().displayImage(url, trg, displayImageOptions,
                                               listener);
    }

    public void displayImageWithFlags(String url, int drawableIdForLoading, 
                                      boolean enableDiscCache, ImageView trg,
                                      ImageLoadingListener listener) {
        // Same as displayImageWithDefaults, but it sets no drawable for an empty URI or a failed
        // load.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableIdForLoading)
                .cacheInMemory(enableDiscCache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // MemoryCache与DiscCache共用开关
                .cacheOnDisc(enableDiscCache).build();
        ImageLoader.getInstance().displayImage(url, trg, displayImageOptions, listener);
    }

    /**
     * 异步图片加载显示
     */
    public void displayThumbnail(String url, int drawableIdForLoading, int drawableIdForEmptyUri,
            int drawableIdAsError, boolean enableDiscCache, ThumbnailSizeType type,
            ImageView trg, ImageLoadingListener listener) {
        // url is a data URL. It is turned into a size-specific thumbnail URL first, so each size
        // is cached under its own key.
        String imageUrl = urlBuilder.buildThumbnailUrl(url, type);
        displayImageWithDefaults(imageUrl, drawableIdForLoading,
                                 drawableIdForEmptyUri, drawableIdAsError,
                                 enableDiscCache,
                                 trg, listener);
    }

    /**
     * Despite the parameter names, these take Drawable instances instead of resource ids; the
     * behavior otherwise matches displayImageWithDefaults.
     */
    public void displayDrawables(String url, Drawable drawableIdForLoading, 
                                Drawable drawableIdForEmptyUri, Drawable drawableIdAsError,
                                boolean enableDiscCache,ImageView trg,
                                ImageLoadingListener listener){
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(drawableIdForLoading)
        .showImageForEmptyUri(drawableIdForEmptyUri)
        .showImageOnFail(drawableIdAsError)
        .cacheInMemory(enableDiscCache)
        .bitmapConfig(Bitmap.Config.RGB_565)
        // MemoryCache与DiscCache共用开关
        .cacheOnDisc(enableDiscCache).build();
        ImageLoader.getInstance().displayImage(url, trg, displayImageOptions, listener);
    }
   /**
    * 异步图片加载显示
    */
    public void displayThumbnailWithDrawables(String url, Drawable drawableIdForLoading, 
                                            Drawable drawableIdForEmptyUri, Drawable drawableIdAsError,
                                            boolean enableDiscCache, ThumbnailSizeType type, ImageView trg,
                                            ImageLoadingListener listener){
            // Builds the size-specific thumbnail URL, then displays it with the Drawable
            // placeholders.
            String imageUrl = urlBuilder.buildThumbnailUrl(url, type);
            displayDrawables(imageUrl, drawableIdForLoading,
                             drawableIdForEmptyUri, drawableIdAsError,
                             enableDiscCache,
                             trg, listener);
        
    }

    public void displayExifImage(String path, ImageView trg, int drawableIdForLoading,
            ImageLoadingListener listener) {
        // path is a local file path turned into a file URI. EXIF orientation is applied and only
        // the memory cache is used.
        String imageUrl = ThumbnailUrlHelper.toFileUri(path);
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableIdForLoading).cacheInMemory(true)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(imageUrl, trg, displayImageOptions, listener);
    }
    

    public void displayImageWithUrlAndDefaults(String url, String imgUrl,
            int drawableIdForLoading, int drawableIdForEmptyUri,
            int drawableIdAsError, boolean enableDiscCache, ImageView trg,
            ImageLoadingListener listener) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableIdForLoading)
                .showImageForEmptyUri(drawableIdForEmptyUri)
                .showImageOnFail(drawableIdAsError)
                .cacheInMemory(enableDiscCache)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // MemoryCache与DiscCache共用开关
                .cacheOnDisc(enableDiscCache).build();
        // The image loader keys its caches by the url itself; imgUrl names no other key.
        ImageLoader.getInstance().displayImage(url, trg,
                displayImageOptions, listener);
    }

    public void displayImageWithUrlOptions(String url, String imgUrl,
            ImageView trg, DisplayImageOptions options,
            ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, trg, options, listener);
    }
    
    public void displayImageWithOptions(String url, ImageView trg, DisplayImageOptions options,
                                        ImageLoadingListener listener){
        ImageLoader.getInstance().displayImage(url, trg, options, listener);
    }

    public boolean isDiscCached(String url) {
        // Checks the disc cache entry for url and whether its file still exists on storage. For
        // thumbnail loads, pass the built thumbnail URL, not the data URL.
        File file = ImageLoader.getInstance().getDiscCache().get(url);
        return file != null && file.exists();
    }
}
