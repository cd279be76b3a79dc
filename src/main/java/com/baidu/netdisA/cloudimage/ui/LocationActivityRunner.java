/*
 * Runnable that calls the fragment's startLocationActivity, so that call can be posted or
 * scheduled instead of run directly.
 */
package com.baidu.netdisA.cloudimage.ui;

class LocationActivityRunner implements Runnable {

    final CloudImageFragment fragment;

    LocationActivityRunner(CloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.startLocationActivity();
    }
}
