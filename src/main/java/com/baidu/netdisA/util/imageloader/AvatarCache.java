/*
 * Keeps the current account's avatar and other images in the image loader's caches, under keys
 * made of the url plus a timestamp suffix. The timestamp is read from PersonalConfigStore, created
 * on first use, and replaced by refreshTimestamp after 15 days, so later keys miss every entry
 * cached under the old suffix. refreshAvatar and removeCache evict the avatar's entries,
 * displayAvatar refreshes before it preloads, and saveAvatar overwrites the cached file with raw
 * bytes. The network-gated methods act only when the device is connected and
 * UrlReachabilityChecker.isReachable() returns false.
 */
package com.baidu.netdisA.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.p2pshare.info.InfoGetHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;

import java.io.File;

/**
 * 头像缓存管理器
 */

public class AvatarCache {
    /**
     * getInstance creates this lazily, with no locking.
     */
    private static AvatarCache instance;

    // 用于标记头像url到key的尾缀
    private long avatarTimestamp = 0;

    private AvatarCache() {
        avatarTimestamp = PersonalConfigStore.getInstance().getLong("avatar_timestamp");

        // A stored 0 is taken as no timestamp yet: the current time is saved and committed so that
        // later instances reuse the same suffix.
        if (0 == avatarTimestamp) {
            avatarTimestamp = System.currentTimeMillis();
            PersonalConfigStore.getInstance().putLong("avatar_timestamp", avatarTimestamp);
            PersonalConfigStore.getInstance().commit();
        }

    }

    public static AvatarCache getInstance() {
        if (null == instance) {
            instance = new AvatarCache();
        }
        return instance;
    }

    /**
     * Preloads into a square, view-less target of avatar_big_size pixels with cropping, so the
     * bitmap lands in the memory and disk caches without an ImageView. RGB_565 uses two bytes per
     * pixel instead of the four of ARGB_8888.
     */
    private void loadAvatar(Context context, String avatarUrl) {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(0).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true).build();
        String key = buildCacheKey(avatarUrl);
        final int avatarSize = context.getResources().getDimensionPixelSize(
                R.dimen.avatar_big_size);
        ImageAware imageAware = new ImageNonViewAware(new ImageSize(avatarSize,
                avatarSize), ViewScaleType.CROP);
        // The image loader keys its caches by the uri it loads, so the keyed uri is loaded.
        ImageLoader.getInstance().displayImage(key, imageAware, options,
                null);
    }

    /**
     * needCache switches memory and disk caching on or off together, and defaultResid is shown
     * while the image loads.
     */
    private void displayImageWithOptions(String url, String key, int defaultResid,
                                         boolean needCache, ImageView imageView, ImageLoadingListener listener) {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResid).cacheInMemory(needCache)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(needCache).build();
        ImageLoader.getInstance()
                .displayImage(key, imageView, options, listener);
    }

    /**
     * With timestamp 1000, "avatar.jpg" gives the key "avatar.jpg?1000". The keyed uri is what is
     * loaded and cached. A new timestamp leaves older entries unreachable.
     */
    private String buildCacheKey(String url) {
        return url + "?" + avatarTimestamp;
    }

    /**
     * 刷新并加载当前账号的头像到缓存
     */
    public void displayAvatar(Context context) {
        // Refreshing first evicts the stale avatar entries when the network condition holds, so
        // the load that follows fetches the image anew instead of hitting the cache.
        refreshAvatar();
        loadAvatar(context, AccountUtils.getInstance().getAvatarUrl());
    }

    /**
     * 清除url对应的缓存文件
     */
    public void removeCache(String url) {

        boolean isNetworkConnected = NetWorkUtils
                .isConnected(NetDiskApplication.getAppContext());
        // Memory and disk entries are removed under the same timestamped key that the display and
        // load methods use; under any other key the entries would survive.
        if (isNetworkConnected) {
            boolean isReachable = UrlReachabilityChecker.isReachable();
            if (!isReachable) {
                String key = buildCacheKey(url);
                MemoryCacheUtil.removeFromCache(key, ImageLoader.getInstance()
                        .getMemoryCache());
                DiscCacheUtil.removeFromCache(key, ImageLoader.getInstance()
                        .getDiscCache());
            }
        }
    }

    public void displayImage(String url, int defaultResid, ImageView imageView) {
        displayImageWithListener(url, defaultResid, imageView, null);
    }


    public void displayImageWithListener(String url, int defaultResid,
                                         ImageView mImageHeader, ImageLoadingListener defaultImageErrorListener) {
        displayImageWithOptions(url, buildCacheKey(url), defaultResid, true, mImageHeader,
                defaultImageErrorListener);
    }

    public void saveAvatar(byte[] rawData) {

        String key = buildCacheKey(AccountUtils.getInstance().getAvatarUrl());
        // The file is looked up under the current avatar key, so the bytes replace what later
        // loads of the avatar read from disk. If the disk cache gives no file, nothing is written.
        File file = ImageLoader.getInstance().getDiscCache().get(key);
        if (null != file) {
            BitmapUtils.writeBytesToFile(file, rawData);
        }
    }

    public void refreshTimestamp() {
        boolean isNetworkConnected = NetWorkUtils
                .isConnected(NetDiskApplication.getAppContext());

        if (isNetworkConnected) {

            boolean isReachable = UrlReachabilityChecker.isReachable();
            // 网络可以登录认证服务器，检测是否到达一段时间
            if (!isReachable) {
                // Example: a timestamp set 16 days ago gives a span above 1,296,000,000 ms (15
                // days), so the suffix becomes now and is committed; at 14 days nothing changes.
                long nowMillis = System.currentTimeMillis();
                long timeSpan = nowMillis - avatarTimestamp;
                // 15天
                if (timeSpan >= 1296000000L) {
                    avatarTimestamp = nowMillis;
                    PersonalConfigStore.getInstance().putLong("avatar_timestamp",
                            avatarTimestamp);
                    PersonalConfigStore.getInstance().commit();
                }
            }
        }
    }

    public void refreshAvatar() {
        boolean isNetworkConnected = NetWorkUtils
                .isConnected(NetDiskApplication.getAppContext());

        if (isNetworkConnected) {

            boolean isReachable = UrlReachabilityChecker.isReachable();
            // 网络可以登录认证服务器，检测是否到达一段时间
            if (!isReachable) {
                // The local header is deleted and the avatar's cached entries are dropped, so the
                // next load fetches the image again.
                InfoGetHelper.getInstance().deleteSelfHeader();
                removeCache(AccountUtils.getInstance().getAvatarUrl());
            }
        }
    }
}
