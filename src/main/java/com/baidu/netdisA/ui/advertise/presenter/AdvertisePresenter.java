/*
 * Drives one advertisement slot's view by routing each advertisement on its source. A cloud
 * advertisement goes straight to the view, while any other source triggers a request to the
 * advertise service for a DSP advertisement. It also loads images asynchronously, turns clicks
 * into typed actions, and logs show, click, close and request events keyed on the placement id.
 * Results from the image loader and the service arrive later on callbacks, which either show
 * content or hide the view. The DSP callback also checks that the activity is still alive before
 * touching the view.
 */
package com.baidu.netdisA.ui.advertise.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.io.model.Action;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.coupon.CouponUrlUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.advertise.action.DownloadAction;
import com.baidu.netdisA.ui.advertise.action.NoneAction;
import com.baidu.netdisA.ui.advertise.action.WebAction;
import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.advertise.loader.ScheduleAdvertiseLoader;
import com.baidu.netdisA.ui.advertise.manager.IAdvertiseShowManageable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdvertisePresenter {
    /**
     * Package-private so AdvertiseImageListener, a separate class in this package, can call back
     * into the view.
     */
    IAdvertiseView advertiseView;
    /**
     * Null when the single-argument constructor is used, in which case closeAdvertise only hides
     * and logs.
     */
    private IAdvertiseShowManageable showManager;

    public AdvertisePresenter(IAdvertiseView view) {
        advertiseView = view;
    }

    public AdvertisePresenter(IAdvertiseView view, IAdvertiseShowManageable manager) {
        advertiseView = view;
        showManager = manager;
    }

    /**
     * 做广告的具体动作。
     */
    private void performClick(Advertise advertise, int posId) {
        Action action = advertise.action;
        if (null != action) {
            Action realAction = action;
            // An action that is not yet one of the three concrete subclasses is wrapped according
            // to its type string, compared case-insensitively. An unrecognised type keeps the
            // plain Action, and its own click() is called.
            if (!(action instanceof WebAction) && !(action instanceof DownloadAction) && !(action instanceof NoneAction)) {
                if ("web".equalsIgnoreCase(action.type)) {
                    realAction = new WebAction(action);
                } else if ("download".equalsIgnoreCase(action.type)) {
                    realAction = new DownloadAction(action);
                } else if ("none".equalsIgnoreCase(action.type)) {
                    realAction = new NoneAction(action);
                }
            }
            // Only web and download actions are given the activity, position code and ids; a
            // NoneAction is clicked without init.
            if (realAction instanceof WebAction) {
                ((WebAction) realAction).init(advertiseView.getActivity(), posId, advertise.id, advertise.dspName,
                        0);
            } else if (realAction instanceof DownloadAction) {
                ((DownloadAction) realAction).init(advertiseView.getActivity(), posId, advertise.id,
                        advertise.dspName);
            }
            realAction.click();
        }
    }

    /**
     * 点击关闭之后需要统计
     */
    private void logCloseStatistics(AdvertiseImageLoader advertise) {
        // Placements other than the three icon slots log nothing on close.
        if (null != advertise) {
            if ("android-listicon".equalsIgnoreCase(advertise.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("list_icon_close_click",
                        advertise.advertise.id);
            } else if("android-videoicon".equalsIgnoreCase(advertise.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("video_icon_close_click",
                        advertise.advertise.id);
            } else if("android-imageicon".equalsIgnoreCase(advertise.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("image_icon_close_click",
                        advertise.advertise.id);
            }
        }
    }

    /**
     * 广告被点击之后需要统计
     */
    private void logClickStatistics(AdvertiseImageLoader imageLoader) {
        if (null != imageLoader) {
            // The discovery banner logs a different event by source: a DSP banner also records the
            // DSP name, and any other source is logged as cloud.
            if ("android-discovery-banner".equalsIgnoreCase(imageLoader.advertise.posId)) {
                if ("dsp".equalsIgnoreCase(imageLoader.advertise.source)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dsp_discovery_banner_click",
                            "android-discovery-banner", imageLoader.advertise.dspName,
                            imageLoader.advertise.id);
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().log(
                            "cloud_discovery_banner_click", imageLoader.advertise.id);
                }
            } else if ("android-listicon".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("list_icon_click",
                        imageLoader.advertise.id);
            } else if ("android-videoicon".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("video_icon_click",
                        imageLoader.advertise.id);
            } else if ("android-imageicon".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("image_icon_click",
                        imageLoader.advertise.id);
            }
        }
    }

    /**
     * 隐藏广告
     */
    public void hideAdvertise() {
        // Passes true, unlike the load-failure paths, which pass false.
        advertiseView.hideAdvertiseView(true);
    }

    /**
     * 展现广告
     */
    public void showAdvertise(@NonNull AdvertiseImageLoader imageLoader) {
        new StringBuilder("onShowAdvertise : ").append(imageLoader.advertise.toString());
        // Source is matched case-insensitively. Anything that is not cloud is treated as DSP, and
        // is dropped silently if the view cannot show DSP content.
        if ("cloud".equalsIgnoreCase(imageLoader.advertise.source)) {
            advertiseView.showCloudAdvertise(imageLoader);
        } else {
            if (advertiseView instanceof IDSPAdvertiseView) {
                requestDspAdvertise(imageLoader);
            }
        }
    }

    /**
     * 展示广告图片
     */
    public void loadImage(AdvertiseImageLoader imageLoader, String imageUrl) {
        // Returns early so that no image request starts for an unusable advertisement or an empty
        // URL.
        if (imageLoader == null || !imageLoader.isAvailable() || TextUtils.isEmpty(imageUrl)) {
            advertiseView.hideAdvertiseView(false);
            return;
        }
        // No placeholder while loading, cached in memory and on disk, and decoded as RGB_565 at
        // two bytes per pixel instead of four.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(0)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                .build();
        // The result arrives later on AdvertiseImageListener, which shows the bitmap or hides the
        // view.
        ImageLoaderManager.getInstance().loadImage(imageUrl, imageOptions,
                new AdvertiseImageListener(this, imageLoader));
    }

    /**
     * 广告被点击之后只能处理自己的跳转，其他数据不做处理，只做统计
     */
    public void handleClick(AdvertiseImageLoader imageLoader) {
        if (imageLoader != null && imageLoader.advertise.action != null) {
            // Position code passed to the action: cloud discovery banner 1, DSP banner 2, list
            // icon 3, video icon 4, image icon 5, anything else -1. For example, posId
            // android-discovery-banner with source dsp is first set to 1 and then ends at 2.
            int position = -1;
            if ("android-discovery-banner".equalsIgnoreCase(imageLoader.advertise.posId)) {
                position = 1;
                if ("dsp".equalsIgnoreCase(imageLoader.advertise.source)) {
                    position = 2;
                }
            } else if ("android-listicon".equalsIgnoreCase(imageLoader.advertise.posId)){
                position = 3;
            } else if ("android-videoicon".equalsIgnoreCase(imageLoader.advertise.posId)){
                position = 4;
            } else if ("android-imageicon".equalsIgnoreCase(imageLoader.advertise.posId)){
                position = 5;
            }
            // The action runs before the click is logged; a click on an advertisement with no
            // action does neither.
            performClick(imageLoader.advertise, position);
            logClickStatistics(imageLoader);
        }
    }

    /**
     * 检测Tab的版本号，如果变动则隐藏
     */
    public void checkTabVersion(AdvertiseImageLoader imageLoader, String version) {
        ConfigStore configStore = ConfigStore.getInstance();
        // The stored tab version defaults to "0" when none is saved. This method only reads the
        // version and never writes the new one.
        String oldVersion = configStore.getString("KEY_ADVERTISES_TAB_VERSION", "0");
        if (imageLoader == null || !imageLoader.isAvailable()) {
            advertiseView.hideAdvertiseView(true);
        } else {
            // The comparison is case-insensitive, and a null version never matches, so a null
            // version also hides the view.
            if (!oldVersion.equalsIgnoreCase(version)) { // Tab发生变化隐藏之前显示的广告
                advertiseView.hideAdvertiseView(true);
            }
        }
    }

    /**
     * 用户主动点击关闭
     */
    public void closeAdvertise(AdvertiseImageLoader imageLoader) {
        // imageLoader must be non-null whenever a show manager is set, since its advertisement is
        // handed to the manager before the view hides.
        if (showManager != null) {
            showManager.showAdvertise(imageLoader.advertise);
        }
        advertiseView.hideAdvertiseView(true);
        logCloseStatistics(imageLoader);
    }

    /**
     * 展现广告需要统计
     */
    public void logShowStatistics(AdvertiseImageLoader imageLoader) {
        if (imageLoader != null) {
            if ("android-discovery-banner".equalsIgnoreCase(imageLoader.advertise.posId)) {
                if ("dsp".equalsIgnoreCase(imageLoader.advertise.source)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("dsp_discovery_banner_show",
                            "android-discovery-banner", imageLoader.advertise.dspName,
                            imageLoader.advertise.id);
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().log("cloud_discovery_banner_show",
                            imageLoader.advertise.id);
                }
            } else if ("android-listicon".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("list_icon_show",
                        imageLoader.advertise.id);
            } else if ("android-videoicon".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("video_icon_show",
                        imageLoader.advertise.id);
            } else if ("android-imageicon".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("image_icon_show",
                        imageLoader.advertise.id);
            }

            // Each impression URL gets its own callback request through the advertise service,
            // sent with no activity context.
            if (imageLoader.advertise.showUrl != null && !imageLoader.advertise.showUrl.isEmpty()) {
                for (String url : imageLoader.advertise.showUrl) {
                    AdvertiseServiceLauncher.sendAdvertiseCallback(BaseApplication.getAppContext(), null, url, imageLoader.advertise.posId);
                }
            }
        }

        // Coupon impressions are logged separately, only when the action URL is a coupon link.
        // This check sits outside the null check above, so it tests imageLoader again.
        if (imageLoader != null && imageLoader.advertise.action != null && CouponUrlUtils.isReceiveCouponUrl(imageLoader.advertise.action.action))
        {
            if (CouponUrlUtils.isGuanggaoUrl(imageLoader.advertise.action.action))
            {
                NetdiskStatisticsLogForMutilFields.getInstance().log(
                        "banner_coupon_show", imageLoader.advertise.id);
            }
            else if (CouponUrlUtils.isGuanggao1Url(imageLoader.advertise.action.action))
            {
                NetdiskStatisticsLogForMutilFields.getInstance().log("icon_coupon_show",
                        imageLoader.advertise.id);
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the presenter. The presenter is passed to the
     * superclass, which supplies it back to onResult.
     */
    private static class AdvertiseInfoResultReceiver extends WeakRefResultReceiver<AdvertisePresenter> {

        AdvertiseInfoResultReceiver(AdvertisePresenter android, Handler handler) {
            super(android, handler);
        }

        @Override
        protected void onResult(@NonNull AdvertisePresenter presenter, int resultCode, Bundle resultData) {
            // A result that arrives after the activity is gone or finishing, or for a view that
            // cannot show DSP content, is ignored.
            if (presenter.advertiseView.getActivity() == null
                    || presenter.advertiseView.getActivity().isFinishing()
                    || !(presenter.advertiseView instanceof IDSPAdvertiseView)) {
                return;
            }
            Advertise advertise = null;
            // Only result code 1 carries an advertisement; any other code falls through to the
            // hide branch below.
            if (resultCode == 1) {
                advertise = resultData.getParcelable("com.baidu.netdisA.RESULT");
            }
            if (advertise != null && advertise.isValid()) {
                new StringBuilder("Receive DSP advertise! + advertise = ").append(advertise.toString());

                // Only the discovery banner can display a DSP result. A valid advertisement for
                // another placement is dropped without hiding the view.
                if ("android-discovery-banner".equalsIgnoreCase(advertise.posId)) {
                    AdvertiseImageLoader imageLoader = new ScheduleAdvertiseLoader(advertise);
                    // The loader is prepared with pickUrls before the view receives it.
                    imageLoader.pickUrls();
                    ((IDSPAdvertiseView) presenter.advertiseView).showDSPAdvertise(imageLoader);
                } else {
                    new StringBuilder("pos not support dsp, advertise = ").append(advertise.toString());
                }
            } else {
                presenter.advertiseView.hideAdvertiseView(false);
            }
        }
    }


    public void requestDspAdvertise(AdvertiseImageLoader imageLoader) {
        if (imageLoader != null) {
            // Both ids stay 0 when content is null, empty or cannot be parsed.
            int dspId = 0;
            int slotId = 0;

            try {
                if (imageLoader.advertise.content != null && !imageLoader.advertise.content.isEmpty()) {
                    // Only the first key the map yields is read, split at its last '*'. For
                    // example, key "12*34" gives dspId 12 and slotId 34, while "1*2*3" fails to
                    // parse "1*2" and leaves both ids at 0.
                    for (String key : imageLoader.advertise.content.keySet()) {
                        dspId = Integer.parseInt(key.substring(0, key.lastIndexOf("*")));
                        slotId = Integer.parseInt(key.substring(key.lastIndexOf("*") + 1));
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                e.toString();
            }


            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The service's reply is delivered to the receiver through that handler.
            AdvertiseServiceLauncher.requestAdvertise(advertiseView.getActivity(),
                    new AdvertiseInfoResultReceiver(this, new Handler()),
                    imageLoader.advertise.posId, imageLoader.advertise.id,
                    dspId, slotId, true);

            // The request event is logged only for the discovery banner, although the request
            // itself is sent for every placement.
            if ("android-discovery-banner".equalsIgnoreCase(imageLoader.advertise.posId)) {
                NetdiskStatisticsLogForMutilFields.getInstance().log("dsp_discovery_banner_request",
                        "android-discovery-banner", imageLoader.advertise.dspName,
                        imageLoader.advertise.id);
            } else {
                new StringBuilder("pos not support dsp, advertise = ").append(imageLoader.advertise.toString());
            }
        }
    }
}
