package com.baidu.netdisA.base.service;

import android.os.Parcelable;

/**
 * @param <R> The type of the result to return.(for notification)
 */
public interface INotifiable<R extends Parcelable> {

    /**
     * Receives a result; R is Parcelable so it can be carried in a Bundle.
     */
    void onNotify(R result);
}
