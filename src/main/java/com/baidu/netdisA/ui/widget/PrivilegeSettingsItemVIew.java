package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A settings row for a member privilege (e.g. automatic backup): besides the usual parts it can
 * show a hint line saying what the privilege brings.
 */
public class PrivilegeSettingsItemVIew extends SettingsItemView {

    private static final int PRIVILEGE_HINT_COLOR = Color.rgb(0xf5, 0xa6, 0x23);

    public PrivilegeSettingsItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivilegeSettingsItemVIew(Context context) {
        super(context);
    }

    /**
     * Shows the hint text resId under the title.
     */
    public void showPrivilegeHint(int resId) {
        showInfoText(resId, PRIVILEGE_HINT_COLOR);
    }
}
