package com.baidu.netdisA.widget.pagertabstrip;

import android.view.View;

/**
 * A pager adapter that makes its own tab views for a tab strip (otherwise the strip shows the
 * page titles).
 */
public interface PagerTabProvider {
    View getTabView(int position);
}
