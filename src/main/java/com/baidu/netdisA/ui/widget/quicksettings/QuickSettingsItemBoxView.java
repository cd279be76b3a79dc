/*
 * Lays out a caller-supplied list of item views inside this LinearLayout, replacing whatever it
 * held before. Each item spans the full width, wraps its content height and gets the same top
 * margin, read from a dimension resource.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;
import java.util.List;

public class QuickSettingsItemBoxView<T extends View> extends LinearLayout {

    public QuickSettingsItemBoxView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears existing children first, so repeated calls replace the items rather than append to
     * them. An empty list leaves the box empty, and a null list fails at size().
     */
    public void setItemList(final List<T> itemList) {
        removeAllViews();
        final int size = itemList.size();
        for (int i = 0; i < size; i++) {
            final View view = itemList.get(i);
            final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.quick_settings_item_margin_top), 0, 0);
            addView(view, lp);
        }
    }

    private static final String TAG = QuickSettingsItemBoxView.class.getSimpleName();

}
