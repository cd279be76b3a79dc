/*
 * Supplies the view the plugin host shows while GPortExecutor.execute loads a plugin, inflating
 * the plugin loading layout with no parent view group on each call.
 */
package com.baidu.netdisA.dynamic.gporter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.android.gporter.api.ILoadingViewCreator;
import com.baidu.netdisA.dynamic.LayoutIds;

class LoadingViewCreator implements ILoadingViewCreator {

    final GPortExecutor executor;

    LoadingViewCreator(GPortExecutor executor) {
        this.executor = executor;
    }

    @Override
    public View createLoadingView(Context context) { // loading for plugin
        return LayoutInflater.from(context).inflate(LayoutIds.view_loading_plugin, null);
    }
}
