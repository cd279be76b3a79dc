/*
 * The view contract the presenter drives: show a loaded bitmap or a cloud advertisement, or hide
 * the view, at once when hideNow is true.
 */
package com.baidu.netdisA.ui.advertise.presenter;

import android.graphics.Bitmap;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.baidu.netdisA.ui.view.IBaseView;

public interface IAdvertiseView extends IBaseView {
    void showAdvertiseImage(AdvertiseImageLoader loader, Bitmap image);

    void hideAdvertiseView(boolean hideNow);

    void showCloudAdvertise(AdvertiseImageLoader loader);
}
