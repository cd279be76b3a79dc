/*
 * An AdvertiseImageLoader for a given Advertise, whose pickUrls override only calls the inherited
 * selection and adds no behavior of its own.
 */
package com.baidu.netdisA.ui.advertise.loader;

import android.support.annotation.NonNull;

import com.baidu.netdisA.advertise.io.model.Advertise;

public class ScheduleAdvertiseLoader extends AdvertiseImageLoader {

    public ScheduleAdvertiseLoader(@NonNull Advertise advertise) {
        super(advertise);
    }

    @Override
    public void pickUrls() {
        super.pickUrls();
    }
}
