/*
 * Starts the app's image-preview screens (cloud files, shares, personal feed, recycle bin) after
 * logging two statistics events and checking storage through canPreview, which shows a toast and
 * stops the launch when external storage is missing or short. Each open method builds an Intent
 * that carries loader parameters or a bean, then starts a pager activity. Most of them set
 * FLAG_ACTIVITY_NEW_TASK, so a non-Activity Context can be used. The static currentPreviewLoader
 * is shared by every instance and holds the paged loader for the pager. createPreviewIntent,
 * openImagePagerWithLoader, openFeedImagePager, openPersonalFeedImage and setCurrentPreviewLoader
 * replace it, getCurrentPreviewLoader exposes it, and releasePreviewLoader cancels and clears it.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudimage.preview.CloudImageList;
import com.baidu.netdisA.cloudp2p.network.model.FileDetailBean;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.preview.image.FileListPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.share.personalpage.preview.PersonalPageImageLoader;
import com.baidu.netdisA.share.personalpage.io.model.FeedImageBean;
import com.baidu.netdisA.share.personalpage.io.model.FileCategoryEnum;
import com.baidu.netdisA.share.personalpage.storage.db.FileListUri;
import com.baidu.netdisA.share.personalpage.storage.db.PersonalPageContract;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.ImagePagerActivity;
import com.baidu.netdisA.ui.cloudfile.RecycleBinImagePagerActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareImagePagerActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.ImagePagerForShareActivity;
import com.baidu.netdisA.ui.personalpage.FeedImagePagerActivity;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * <p>
 * 查看图片控制器
 * </p>
 */
public class ImagePreviewLauncher {

    // 当前大图查看使用的加载器，由releasePreviewLoader主动释放
    private static PagedPreviewBeanLoader currentPreviewLoader;

    /**
     * 创建ViewImagePager的Intent
     *
     * @param loaderParam 加载器参数
     * @param fileWrappers 点击的条目数据
     * @return Intent，无法预览时为null
     */
    private Intent createPreviewIntent(PreviewBeanLoaderParams loaderParam, ArrayList<FileWrapper> fileWrappers) {
        // Both events are logged before the storage check, so a launch that canPreview refuses is
        // still counted; the other open methods follow the same order.
        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");

        if (!canPreview()) {
            return null;
        }

        // Type 2 wraps the clicked wrappers in a CloudImageList and type 1 in a
        // FileListPreviewBeanLoader, both starting at loaderParam.position. The new loader
        // replaces whatever the static field held without cancelling it, so callers that need the
        // old one stopped must call releasePreviewLoader first.
        if (loaderParam.type == 2) {
            currentPreviewLoader = CloudImageList.newInstance(loaderParam.position, fileWrappers);
        } else if (loaderParam.type == 1) {
            currentPreviewLoader = FileListPreviewBeanLoader.create(loaderParam.position, fileWrappers);
        }

        currentPreviewLoader.setPositions(loaderParam.forwardPos, loaderParam.backwardPos);

        // The returned Intent has no target class and no flags; each caller sets the activity and
        // starts it. The params also travel as the "loader_params" extra.
        Intent intent = new Intent();
        intent.putExtra("loader_params", loaderParam);
        return intent;
    }

    /**
     * Returns true only when external storage is available and DevicePaths.hasEnoughSpace, called
     * with 0 and the external path, accepts it. A card that is present but short of space shows
     * download_no_space, and a missing card shows preview_no_space.
     */
    private boolean canPreview() {
        boolean availableSpace;
        if (DevicePaths.isSdCardAvailable()) {
            availableSpace = DevicePaths.hasEnoughSpace(0, DevicePaths.getExternalPath());
            if (!availableSpace) {
                ToastHelper.showToast(R.string.download_no_space);
            }
        } else {
            availableSpace = false;
            ToastHelper.showToast(R.string.preview_no_space);
        }
        return availableSpace;
    }

    /**
     * 获取当前加载器
     *
     * @return 当前加载器
     */
    public PagedPreviewBeanLoader getCurrentPreviewLoader() {
        return currentPreviewLoader;
    }

    /**
     * 打开云盘的图片预览
     *
     * @param activity 当前activity
     * @param loaderParam PreviewLoaderParams
     */
    public void openImagePreview(Activity activity, PreviewBeanLoaderParams loaderParam) {
        // Passing false and requestCode -1 means the selection branch is never taken, so this
        // always opens ImagePagerActivity in a new task.
        openImagePreviewWithSelection(activity, loaderParam, false, null, -1, -1);
    }

    /**
     * 打开云盘的图片预览,ImagePagerForShareActivity返回所选的图片集合.
     *
     * @param activity 当前activity
     * @param loaderParam PreviewLoaderParams
     * @param needReturnSelectItem true-ImagePagerForShareActivity返回所选的图片集合
     * @param alreadySelectedPosition 已经选择的文件index
     * @param requestCode startActivityForResult
     */
    public void openImagePreviewWithSelection(Activity activity, PreviewBeanLoaderParams loaderParam,
            boolean needReturnSelectItem, HashSet<Integer> alreadySelectedPosition, int requestCode,
            int realPosition) {
        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");

        if (!canPreview()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("loader_params", loaderParam);
        // The share picker needs both a true flag and a positive requestCode; for example,
        // needReturnSelectItem true with requestCode 0 still falls through to ImagePagerActivity.
        // This method only passes the params and never sets currentPreviewLoader.
        if (needReturnSelectItem && requestCode > 0) {
            intent.setClass(activity, ImagePagerForShareActivity.class);
            intent.putExtra("com.baidu.netdisA.extra.SELECTED_ITEM_POSITIONS", alreadySelectedPosition);
            intent.putExtra("com.baidu.netdisA.extra.REAL_POSITION", realPosition);
            // FLAG_ACTIVITY_NEW_TASK is not set here because startActivityForResult can only
            // return a result to an activity in the same task.
            activity.startActivityForResult(intent, requestCode);
        } else {
            intent.setClass(activity, ImagePagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开分享的图片预览
     *
     * @param context 当前activity
     * @param uri 数据Uri
     * @param params PreviewLoaderParams
     * @param fileDetailBean FileDetailBean
     */
    public void openShareImagePreview(Context context, Uri uri, PreviewBeanLoaderParams params,
            FileDetailBean fileDetailBean) {
        // Forwards with no index recalculation, null recalculation params and offset 0; the next
        // overload then adds requestFrom -1.
        openShareImagePreviewWithOffset(context, uri, params, fileDetailBean, false, null, 0);
    }

    /**
     * 打开分享的图片预览,计算展示index
     *
     * @param context 当前activity
     * @param uri 数据Uri
     * @param params PreviewLoaderParams
     * @param fileDetailBean FileDetailBean
     * @param needResetIndex true需要计算展示 false不需要
     * @param loaderParamsforRecalIndex 计算展示index需要的params
     * @param offset 计算展示index需要的偏移量
     */
    public void openShareImagePreviewWithOffset(Context context, Uri uri, PreviewBeanLoaderParams params,
            FileDetailBean fileDetailBean, boolean needResetIndex, PreviewBeanLoaderParams loaderParamsforRecalIndex,
            int offset) {
        openShareImagePreviewWithRequest(context, uri, params, fileDetailBean, needResetIndex, loaderParamsforRecalIndex,
                offset, -1);
    }

    /**
     * Puts the uri in the Intent data, and the params, the FileDetailBean and the three
     * recalculation values into extras for ShareImagePagerActivity. The recalculation extras are
     * written even when needResetIndex is false.
     */
    public void openShareImagePreviewWithRequest(Context context, Uri uri, PreviewBeanLoaderParams params,
            FileDetailBean fileDetailBean, boolean needResetIndex, PreviewBeanLoaderParams loaderParamsforRecalIndex,
            int offset, int requestFrom) {

        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");

        if (!canPreview()) {
            return;
        }

        Intent intent = new Intent(context, ShareImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        intent.putExtra("loader_params", params);
        intent.putExtra("extra_bean", fileDetailBean);
        intent.putExtra("com.baidu.netdisA.EXTRA_NEED_RECALCULATE_CURRENT_POSITION", needResetIndex);
        intent.putExtra("com.baidu.netdisA.EXTRA_LOADER_PARAMS_FOR_RECALCULATE", loaderParamsforRecalIndex);
        intent.putExtra("com.baidu.netdisA.EXTRA_RECALCULATE_POSITION_OFFSET", offset);
        // requestFrom is added only when it is positive, so the -1 sent by
        // openShareImagePreviewWithOffset leaves the extra absent instead of storing -1.
        if (requestFrom > 0) {
            intent.putExtra("com.baidu.netdisA.EXTRA_PREVIEW_REQUEST_FROM", requestFrom);
        }
        context.startActivity(intent);
    }

    /**
     * 打开在线预览
     *
     * @param context 当前activity
     * @param loaderParam PreviewLoaderParams
     * @param fileWrappers 点击的item
     */
    public void openImagePager(Context context, PreviewBeanLoaderParams loaderParam, ArrayList<FileWrapper> fileWrappers) {
        // A null Intent means canPreview refused and nothing is started; otherwise
        // createPreviewIntent has just replaced currentPreviewLoader for the pager.
        Intent intent = createPreviewIntent(loaderParam, fileWrappers);
        if (intent != null) {
            intent.setClass(context, ImagePagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开云盘的分享图片预览
     *
     * @param context 当前activity
     * @param loaderParam PreviewLoaderParams
     * @param fileWrappers 点击的item
     * @param alreadySelected 已经选择的文件位置集合
     * @param requestCode startActivityForResult
     */
    public void openImagePagerForShare(Context context, PreviewBeanLoaderParams loaderParam,
            ArrayList<FileWrapper> fileWrappers, HashSet<Integer> alreadySelected, int requestCode, int realPosition) {
        Intent intent = createPreviewIntent(loaderParam, fileWrappers);
        if (intent != null) {
            intent.setClass(context, ImagePagerForShareActivity.class);
            intent.putExtra("com.baidu.netdisA.extra.SELECTED_ITEM_POSITIONS", alreadySelected);
            intent.putExtra("com.baidu.netdisA.extra.REAL_POSITION", realPosition);
            // With a positive requestCode the Context is cast to Activity, so callers must pass an
            // Activity in that case. Otherwise the picker opens in a new task through
            // startActivity, and no result comes back.
            if (requestCode > 0) {
                ((Activity)context).startActivityForResult(intent, requestCode);
            } else {
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 使用指定加载器打开大图查看
     *
     * @param context 当前Context
     * @param currentPreviewLoader 加载器
     */
    public void openImagePagerWithLoader(Context context, PagedPreviewBeanLoader currentPreviewLoader) {
        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");
        if (!canPreview()) {
            return;
        }

        // The intent carries no params, so the given loader reaches the pager only through the
        // static field; it has to be set before startActivity.
        ImagePreviewLauncher.currentPreviewLoader = currentPreviewLoader;
        Intent startIntent = new Intent(context, ImagePagerActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }

    /**
     * 打开个人中心的大图查看界面.
     *
     * @param context 上下文
     * @param loader 加载当前界面下所有个人中心图片的加载器
     * @param feedId 当前图片的feedId
     * @param tableId 当前图片的tableId
     * @param userId 当前图片的userId
     * @param userType 当前图片的userType
     */
    public void openFeedImagePager(Context context, PagedPreviewBeanLoader loader, String feedId, String tableId,
            String userId, String userType) {
        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");
        if (!canPreview()) {
            return;
        }

        currentPreviewLoader = loader;
        // The four ids become a FeedImageBean, which is sent together with current_type 1003 in
        // one Bundle.
        FeedImageBean imageBean = new FeedImageBean(feedId, tableId, userId, userType);
        Intent intent = new Intent(context, FeedImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("current_type", 1003);
        bundle.putParcelable("extra_image_bean", imageBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 打开个人中心的图片详情页面.
     *
     * @param context 上下文
     * @param imageBean 封装点击的图片元数据信息的FeedImageBean.
     */
    public void openPersonalFeedImage(Context context, FeedImageBean imageBean) {
        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");
        if (!canPreview()) {
            return;
        }

        // 需要显示该images目录下的所有图片
        String[] projection = PersonalPageContract.FeedFilelistQuery.projection;

        // 查询条件
        Uri uri = FileListUri.buildItemUri(AccountUtils.getInstance().getBduss(), imageBean.mFeedId, FileCategoryEnum.IMAGE.valueOf());
        // 创建加载器参数
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri, projection, null, -1, 6);
        // The loader is built from the same params that go into the intent, plus the clicked
        // image's mFsId. The uri combines the value from getBduss, the feed id and the image
        // category.
        currentPreviewLoader = new PersonalPageImageLoader(params, imageBean.mFsId);

        Intent intent = new Intent(context, FeedImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("loader_params", params);
        intent.putExtra("extra_image_bean", imageBean);
        context.startActivity(intent);
    }
    
    /**
     * 设置当前加载器
     *
     * @param currentPreviewLoader 加载器
     */
    public void setCurrentPreviewLoader(PagedPreviewBeanLoader currentPreviewLoader) {
        // Replaces the loader without cancelling the previous one; call releasePreviewLoader first
        // if the old loader must stop.
        ImagePreviewLauncher.currentPreviewLoader = currentPreviewLoader;
    }
    
    /**
     * 释放当前加载器
     */
    public void releasePreviewLoader() {
        // The loader is cancelled before the reference is dropped; a second call finds null and
        // does nothing.
        if (currentPreviewLoader != null) {
            currentPreviewLoader.cancel();
            currentPreviewLoader = null;
        }
    }

    /**
     * 打开回收站文件页面,可以左右滑动
     *
     * @param activity 当前activity
     * @param loaderParam PreviewLoaderParams
     */
    public void openRecycleBinImagePreview(Activity activity, PreviewBeanLoaderParams loaderParam) {
        NetdiskStatisticsLog.logEvent("DTImagePreview");
        NetdiskStatisticsLog.logEvent("open_image_file");
        if (!canPreview()) {
            return;
        }

        // Like openImagePreview, only the params are passed and the static loader is left
        // unchanged.
        Intent intent = new Intent();
        intent.putExtra("loader_params", loaderParam);
        intent.setClass(activity, RecycleBinImagePagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
