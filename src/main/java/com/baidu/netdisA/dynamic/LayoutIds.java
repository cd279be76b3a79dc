/*
 * Exposes the plugin loading view's layout resource id as a constant.
 */
package com.baidu.netdisA.dynamic;

import com.baidu.netdisA.R;

public final class LayoutIds {
    public static final int view_loading_plugin = R.layout.view_loading_plugin;
}
