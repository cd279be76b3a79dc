package com.baidu.netdisA.widget.pagertabstrip;

import android.view.View;

/**
 * Told when a tab of a tab strip is tapped, before the pager moves to its page.
 */
public interface OnTabClickListener {
    void onClick(View v, int position);
}
