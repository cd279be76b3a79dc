/*
 * Adds the one call the presenter makes when a DSP banner arrives.
 */
package com.baidu.netdisA.ui.advertise.presenter;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

public interface IDSPAdvertiseView extends IAdvertiseView {
    void showDSPAdvertise(AdvertiseImageLoader imageLoader);

}
