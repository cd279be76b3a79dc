/*
 * Mutable per-entry record of a ribbon: background drawable, container layout, position, layout
 * parameters and owning RibbonView, with no behaviour of its own.
 */
package com.baidu.netdisA.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

class RibbonItem {
    Drawable background;
    TouchInterceptLayout container;
    int position;
    ViewGroup.LayoutParams layoutParams;
    RibbonView ribbon;

    RibbonItem() {
    }

    // Package-visible entry point to the private constructor.
    RibbonItem(byte b) {
        // The byte argument is ignored.
        this();
    }
}
