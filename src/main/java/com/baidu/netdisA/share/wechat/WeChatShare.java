/*
 * Builds WeChat media messages for shared webpages, single files and groups of files, and sends
 * them through one lazily created SDK handle. The message either goes out as a new request to a
 * chat or the timeline, or as a response to a request that came in from WeChat. Thumbnails come
 * from a downloaded image, from app drawables, or from a one-entry bitmap cache that
 * ShareImageListener fills after an asynchronous load. That cache is shared state, so cacheBitmap
 * must be called before buildFileMessage for the loaded bitmap to be used. The app is registered
 * again before every send.
 */
package com.baidu.netdisA.share.wechat;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.p2pshare.info.FileDownloader;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatShare {

    /**
     * The field is volatile so that a thread passing the unsynchronized null check sees a fully
     * constructed instance.
     */
    private static volatile WeChatShare instance = null;

    private IWXAPI wxApi = null;

    /**
     * This cache holds at most one bitmap, keyed by file path. cacheBitmap clears it before each
     * put, loadCachedThumb clears it after reading, and the video branch removes the entry it
     * uses.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private WeChatShare() {
    }

    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                // The second check stops two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new WeChatShare();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads the image at thumbPath into the storage directory and keeps its last path segment
     * as the file name, so "a/b/c.png" becomes "c.png" and a path ending in "/" gives "temp.png".
     * The file is decoded and scaled to a 120x120 JPEG thumbnail. A failed download, an empty file
     * or an undecodable image each fall back to the shared_default drawable.
     */
    private WXMediaMessage attachThumbnail(WXMediaMessage message, String thumbPath) {
        String path = DevicePaths.getStorageDir(NetDiskApplication.getAppContext());
        String fileName = thumbPath.substring(thumbPath.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "temp.png";
        }
        File file = new File(path, fileName);
        // A leftover file from an earlier share is removed first, because the checks below only
        // test that the file exists and is non-empty.
        if (file.exists()) {
            file.delete();
        }
        String filePath = new FileDownloader().download(thumbPath, path, file.getPath());
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                if(null != bmp){
	                Bitmap scaled = Bitmap.createScaledBitmap(bmp,120,120, true);
	                // createScaledBitmap may hand back the source itself, which must stay usable
	                if (scaled != bmp && !bmp.isRecycled()) {
	                    bmp.recycle();
	                }
	                message.thumbData = BitmapUtils.compressToJpeg(scaled, true);
                } else {
                	message.thumbData = loadResourceThumb(R.drawable.shared_default);
                }
            } else {
                message.thumbData = loadResourceThumb(R.drawable.shared_default);
            }
        } else {
            message.thumbData = loadResourceThumb(R.drawable.shared_default);
        }
        return message;
    }

    private WXMediaMessage buildWebpageMessage(String url, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = loadResourceThumb(R.drawable.shared_default);
        return msg;
    }

    /**
     * A null thumbnail falls back to the shared_default_android drawable, not the shared_default
     * one used by buildWebpageMessage.
     */
    private WXMediaMessage buildWebpageMessageWithThumb(String url, String title, String description,
                                                        byte[] thumIcon) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumIcon == null) {
            msg.thumbData = loadResourceThumb(R.drawable.shared_default_android);
        } else {
            msg.thumbData = thumIcon;
        }
        return msg;
    }

    private String getTransaction(Bundle bundle) {
        // Copying the transaction of WeChat's incoming request into the response is what pairs the
        // two.
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
        return req.transaction;
    }

    private boolean sendResponse(Bundle bundle, WXMediaMessage msg) {
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = getTransaction(bundle);
        resp.message = msg;
        registerApp();
        return getApi().sendResp(resp);
    }

    final boolean sendMessage(WXMediaMessage msg, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is made unique per send from the clock, for example
        // "webpage1700000000000".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // When timeline is true the scene is WXSceneTimeline, otherwise WXSceneSession.
        req.scene = timeline ?
                SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        registerApp();
        return getApi().sendReq(req);
    }

    private byte[] loadResourceThumb(int rid) {
        Resources res = NetDiskApplication.appContext.getResources();
        Bitmap resourceImage = BitmapFactory.decodeResource(res, rid);
        return BitmapUtils.compressToJpeg(resourceImage, true);
    }

    /**
     * Picks a thumbnail by file type. Audio gets the play icon centred on a background drawable,
     * and video gets the play icon over the cached bitmap. Images get the cached bitmap, archives
     * the zip drawable, and everything else the default drawable. A result that is null or larger
     * than 0x8000 bytes is replaced with a drawable.
     */
    private byte[] buildThumbnail(String fromPath) {
        byte[] retval = null;
        if (FileType.isAudio(fromPath)) {
            Resources resources = NetDiskApplication.appContext.getResources();
            Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.share_audio_bg);
            Bitmap play = BitmapFactory.decodeResource(resources, R.drawable.share_audio_play);
            // If the play icon fails to decode, a 120x120 size is used for the composition.
            int w = play == null ? 120 : play.getWidth();
            int h = play == null ? 120 : play.getHeight();
            Bitmap ret = BitmapUtils.drawCenteredOnBackground(play, w, h, bg, w, h);
            if (ret != null) {
                retval = BitmapUtils.compressToJpeg(ret, true);
            }
            if (retval == null || retval.length > 0x8000) {
                retval = loadResourceThumb(R.drawable.share_audio_bg);
            }
        } else if (FileType.isVideo(fromPath)) {
        	Bitmap showimage = null;
        	// Only a bitmap cached by ShareImageListener for this exact path is used. Removing it
        	// means a later share cannot pick it up again.
        	if(bitmapCache.containsKey(fromPath)){
        		Bitmap bitmap = bitmapCache.remove(fromPath);
        	    Resources resources = NetDiskApplication.appContext.getResources();
        		Bitmap play = BitmapFactory.decodeResource(resources, R.drawable.share_audio_play);
                int w = play == null ? 120 : play.getWidth();
                int h = play == null ? 120 : play.getHeight();
                showimage = BitmapUtils.drawCenteredOnBackground(play, w, h, bitmap, w, h);
            	if (showimage != null) {
                    retval = BitmapUtils.compressToJpeg(showimage, true);
            	}
        	}
            if (retval == null || retval.length > 0x8000) {
                retval = loadResourceThumb(R.drawable.shared_default_android);
            }
        } else if (FileType.isImage(fromPath)) {
            retval = loadCachedThumb(fromPath);
        } else if (FileType.isArchive(fromPath)) {
            retval = loadResourceThumb(R.drawable.share_zip_bg);
        } else {
            retval = loadResourceThumb(R.drawable.shared_default_android);
        }
        return retval;
    }

    /**
     * Returns null when fromPath is null or empty, and in that case sendFileResponse sends
     * nothing. Images always get the share_image_title string as their title instead of the
     * caller's title. Directories get a fixed thumbnail and never touch the bitmap cache.
     */
    final WXMediaMessage buildFileMessage(String fromPath, String url, String title, String description,
                                          boolean isDir) {
        WXMediaMessage retval = null;
        if (!TextUtils.isEmpty(fromPath)) {
            WXWebpageObject webpage = new WXWebpageObject(url);
            retval = new WXMediaMessage(webpage);
            if (FileType.isImage(fromPath)) {
                retval.title = BaseApplication.getAppContext().getResources()
                        .getString(R.string.share_image_title);
            } else {
                retval.title = title;
            }
            retval.description = description;
            if (isDir) {
                retval.thumbData = loadResourceThumb(R.drawable.directory_thumbnail);
            } else {
                retval.thumbData = buildThumbnail(fromPath);
            }
            StringBuilder buffer = new StringBuilder();
            buffer.append("path[").append(fromPath).append("]");
            buffer.append("url[").append(url).append("]");
            buffer.append("title[").append(title).append("]");
            buffer.append("desc[").append(description).append("]");
            buffer.append(fromPath);
        }
        return retval;
    }

    /**
     * The title is built from the first file's name and the list size, so the list must not be
     * empty; shareFiles only calls this with two or more files. isCircle chooses between two text
     * templates. Title and description come from the same abbreviated text, so they end up
     * identical.
     */
    private WXMediaMessage buildMultiFileMessage(List<FileWrapper> filePaths, String url, boolean isCircle) {
		WXMediaMessage retval = null;
    	String title = "";
    	String description = "";
    	if (isCircle) {
    		title = "\u6211\u5206\u4eab\u4e86" + filePaths.get(0).getName() + "\u7b49" + filePaths.size()
    				+ "\u4e2a\u6587\u4ef6";
		} else {
			title = "\u6211\u7ed9\u4f60\u5206\u4eab\u4e86" + filePaths.get(0).getName() + "\u7b49" + filePaths.size()
					+ "\u4e2a\u6587\u4ef6";
		}
        description = abbreviate(title);
        title = abbreviate(title);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        retval = new WXMediaMessage(webpage);
        retval.title = title;
        retval.description = description;
        retval.thumbData = loadResourceThumb(R.drawable.shared_default_android);
		return retval;
    }

    private byte[] loadCachedThumb(String fromPath) {
        byte[] retval;
        try {
        	if(bitmapCache.containsKey(fromPath)){
        		// Takes the entry out of the cache and scales it to 120x120. createScaledBitmap
        		// may return the source bitmap itself, which is why the two are compared below.
        		Bitmap source = bitmapCache.remove(fromPath);
        		Bitmap bp = Bitmap.createScaledBitmap(source,120,120,true);
        		// createScaledBitmap may hand back the loader's own bitmap, which must stay usable
        		retval = BitmapUtils.compressToJpeg(bp, bp != source);
	            if (bp != source) {
	                bp.recycle();
	            }
	            if (retval == null || retval.length > 0x8000) {
	                retval = loadResourceThumb(R.drawable.shared_default_android);
	            }
        	} else {
        		retval = loadResourceThumb(R.drawable.shared_default_android);
        	}
        } finally {
            // The finally block empties the cache even when scaling or compressing throws, so a
            // stale bitmap cannot become a later thumbnail.
            bitmapCache.clear();
        }
        return retval;
    }

    /**
     * Text longer than 26 characters keeps its first and last 13 characters joined by "...". For
     * example, 30 characters become 13 + 3 + 13 = 29. Text of 26 characters or fewer is returned
     * unchanged.
     */
    private String abbreviate(String src) {
        int len = src.length();
        return len > 26 ? src.substring(0, 13) + "..." + src.substring(len - 13, len) : src;
    }


    /**
     * This replaces the whole cache, so only the most recently loaded bitmap is kept.
     */
    public void cacheBitmap(String key, Bitmap data) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Bitmapdata:").append(data);
        bitmapCache.clear();
        bitmapCache.put(key, data);
    }

    /**
     * fromPath is handed to the downloader as the thumbnail source. When it is empty, the default
     * thumbnail from buildWebpageMessage stays.
     */
    public void shareWebpage(String url, String title, String description,
                             String fromPath, boolean isCircle) {
        WXMediaMessage message = buildWebpageMessage(url, title, description);
        if (!TextUtils.isEmpty(fromPath)) {
            message = attachThumbnail(message, fromPath);
        }
        if (message != null) {
            sendMessage(message, isCircle);
        }

    }

    public void shareWebpageWithThumb(String url, String title, String description,
                                      byte[] thumb, boolean isCircle) {
        WXMediaMessage message = buildWebpageMessageWithThumb(url, title, description, thumb);
        sendMessage(message, isCircle);
    }

    /**
     * A null or empty list sends nothing, and two or more files go out as one summary message. A
     * single file whose path is thumbnailable is sent later from ShareImageListener once its
     * thumbnail loads. Any other single file is sent right away.
     */
    public void shareFiles(List<FileWrapper> files, String url, boolean isCircle) {
        if (files == null || files.size() == 0) {
            return ;
        }
        if (files.size() == 1) {
            FileWrapper wrapper = files.get(0);
            String pathname = files.get(0).getFilePath();
            pathname = CloudFileUtils.stripPrefix(pathname, wrapper.getName());
            String title = wrapper.getName();
            title = abbreviate(title);
            String description = title;
            // Timeline shares carry only the name. Chat shares add a newline and then, for files
            // only, the formatted size.
            if(!isCircle){
        		description += "\n";
                if (wrapper.isDir()) {
                    description += "";
                } else {
                    description += FileSizeFormatter.formatFileSize(wrapper.getSize());
                }
        	}
            // The check uses the unstripped path, while the loader and the listener key everything
            // by the stripped pathname.
            if (FileType.isThumbnailable(wrapper.getFilePath())) {
                ImageLoaderManager.getInstance().loadGridThumbnail(pathname, new ShareImageListener(this, pathname, url, title,
                        description, isCircle));
            } else {
                sendMessage(buildFileMessage(pathname, url, title, description, wrapper.isDir()), isCircle);
            }
        } else {
        	sendMessage(buildMultiFileMessage(files, url, isCircle), isCircle);
        }
    }

    /**
     * Answers a request that WeChat started, identified by the bundle. The result is false when no
     * message could be built or the SDK rejects the response.
     */
    public boolean sendFileResponse(Bundle bundle, String fromPath, String url,
                                    String title, String description) {
        WXMediaMessage message = buildFileMessage(fromPath, url, title, description, false);
        return message != null && sendResponse(bundle, message);
    }

    public IWXAPI getApi() {
        // The handle is created once on first use and reused by every later send and query.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(NetDiskApplication.appContext, "YOUR_WECHAT_APP_ID", false);
        }
        return wxApi;
    }

    public boolean registerApp() {
        return getApi().registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean isInstalled() {
        return getApi().isWXAppInstalled();
    }

    public boolean supportsTimeline() {
        // Timeline sharing is reported only when the installed WeChat reports an API level above
        // this fixed threshold.
        return getApi().getWXAppSupportAPI() > 0x21020001;
    }

}
