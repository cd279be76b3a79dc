/*
 * Computes pixel sizes and matching size keys once per instance, from the screen's display
 * metrics, for list, grid, conversation and full-screen thumbnails. It then builds thumbnail
 * download URLs from a file path, a size type, and the scheme and domain held in
 * SystemLimitConfig. Static helpers turn a drawable id or a local path into URI strings. Size
 * lookups and URL building only read the final fields set in the constructor.
 */
package com.baidu.netdisA.base.imageloader;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * 创建缩略图url地址.
 */
public class ThumbnailUrlHelper {
    private final String gridThumbnailKey;
    private final String listThumbnailKey;
    private final String conversationThumbnailKey;
    private final String fullScreenThumbnailKey;

    private final ImageSize gridThumbnailSize;
    private final ImageSize listThumbnailSize;
    private final ImageSize fullScreenThumbnailSize; // 实际为屏幕高宽

    /**
     * Query suffix carrying the URL-encoded device id. It is built once per instance and appended
     * to every thumbnail URL.
     */
    private final String devuidQuery = new StringBuilder().append("&devuid=").append(
            Uri.encode(AppBuildInfo.extraInfo)).toString();

    public ThumbnailUrlHelper(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // The base sizes are 48, 96 and 144 dp, converted to pixels and truncated. At density 1.5
        // they become 72, 144 and 216.
        int thumbnailSize =  (int) (48 * dm.density);
        int WTW_thumbnailSize = (int) (96 * dm.density);
        int CORE_thumbnailSize = (int) (144 * dm.density);
        //init
        thumbnailSize = clampThumbSize(thumbnailSize);
        // The clamp above has turned 72 into 96, while 144 and 216 pass through unchanged.
        listThumbnailSize = new ImageSize(thumbnailSize, thumbnailSize);
        listThumbnailKey = sizeKey(thumbnailSize, thumbnailSize);

        WTW_thumbnailSize = clampThumbSize(WTW_thumbnailSize);
        gridThumbnailSize = new ImageSize(WTW_thumbnailSize, WTW_thumbnailSize);
        gridThumbnailKey = sizeKey(WTW_thumbnailSize, WTW_thumbnailSize);

        CORE_thumbnailSize = clampThumbSize(CORE_thumbnailSize);
        // The conversation size gets only a key and no ImageSize.
        conversationThumbnailKey = sizeKey(CORE_thumbnailSize, CORE_thumbnailSize);

        // Full screen uses the raw pixel width and height with no clamping, so 1080 by 1920 gives
        // the key c1080_u1920.
        fullScreenThumbnailSize = new ImageSize(dm.widthPixels, dm.heightPixels);
        fullScreenThumbnailKey = sizeKey(dm.widthPixels, dm.heightPixels);
    }

    /**
     * drawable资源转换成uri
     */
    public static String drawableUri(int drawableId) {
        return drawableId == 0 ? null : "drawable://" + drawableId;
    }

    private String sizeKey(int w, int h) {
        // The key format is c<width>_u<height>, so 96 by 96 gives c96_u96.
        return new StringBuilder().append("c").append(w).append("_u").append(h).toString();
    }

    public static String toFileUri(String filePath) {
        if (filePath == null) {
            return null;
        }

        return Uri.decode(Uri.fromFile(new File(filePath)).toString());
    }

    /**
     * 按尺寸要求调整尺寸.
     * @param sizePixs - input
     */
    private int clampThumbSize(int sizePixs) {

        // Anything up to 108 pixels becomes 96, so no thumbnail side drops below 96. Larger values
        // pass through: 109 stays 109.
        return ((sizePixs <= 108) ? 96 : sizePixs);
    }

    /**
     * 缩略图尺寸参数.
     * @param sizeType - 类型定义
     */
    private String thumbnailKey(ThumbnailSizeType sizeType) {
        // A null type, or one matching no branch, leaves the key null.
        String thumbnailKey = null;
        if(sizeType != null) {
            if (sizeType == ThumbnailSizeType.LIST_THUMBNAIL_SIZE) {
                thumbnailKey = listThumbnailKey;
            } else if(sizeType == ThumbnailSizeType.GRID_THUMBNAIL_SIZE) {
                thumbnailKey = gridThumbnailKey;
            } else if(sizeType == ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE) {
                thumbnailKey = fullScreenThumbnailKey;
            } else if(sizeType == ThumbnailSizeType.CONVERSATION_THUMBNAIL_SIZE) {
                thumbnailKey = conversationThumbnailKey;
            }
        }

        return thumbnailKey;
    }

    /**
     * 缩略图对应的ImageSize
     *
     * @param sizeType：ThumbnailSizeType
     */
    public ImageSize thumbnailSize(ThumbnailSizeType sizeType) {
        // Only list, grid and full-screen sizes are stored, so the conversation type, null or any
        // other type returns null.
        ImageSize thumbnailSize = null;
        if(sizeType != null) {
            if(sizeType == ThumbnailSizeType.LIST_THUMBNAIL_SIZE) {
                thumbnailSize = listThumbnailSize;
            } else if (sizeType == ThumbnailSizeType.GRID_THUMBNAIL_SIZE) {
                thumbnailSize = gridThumbnailSize;
            } else if (sizeType == ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE) {
                thumbnailSize = fullScreenThumbnailSize;
            }
        }

        return thumbnailSize;
    }

    public String buildThumbnailUrl(final String filePath, ThumbnailSizeType sizeType) {
        String url = null;

        if(filePath == null) {
            return null;
        }

        // 转化路径
        String encoded = Uri.encode(filePath);
        // Scheme and domain are read from the shared config on each call, so a config change
        // applies to the next URL built.
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        String schema;
        String domain;
        if (config.pcsdataEnableHttps) {
            schema = "https://";
        } else {
            schema = "http://";
        }
        domain = config.pcsdataDomain;
        // The template from NetworkConfig is filled with the scheme, domain, encoded path and size
        // key, in that order.
        url = String.format(NetworkConfig.getThumbnailUrl(), schema, domain, encoded,
                thumbnailKey(sizeType));

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append(devuidQuery);
        return builder.toString();
    }

}
