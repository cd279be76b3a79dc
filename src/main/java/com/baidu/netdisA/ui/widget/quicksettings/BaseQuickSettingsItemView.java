/*
 * Abstract base for quick-settings items. Every constructor calls init right after the FrameLayout
 * is built. The Checkable and Setable methods here are do-nothing defaults, with isChecked always
 * false, for subclasses to override. Subclasses supply the permissions they need and the refresh
 * logic.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class BaseQuickSettingsItemView extends FrameLayout implements Checkable, Setable {
    private static final String TAG = "BaseQuickSettingsItemView";

    public abstract String[] getNeedPermission();

    /**
     * Runs inside these constructors, before any subclass constructor body or field initializer,
     * so overrides must not rely on subclass fields.
     */
    protected abstract void init(Context context);

    protected abstract void onRefresh(int requestCode);

    public abstract void performRefresh(int requestCode);

    public BaseQuickSettingsItemView(Context context) {
        super(context);
        init(context);
    }

    public BaseQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public BaseQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void set() {
    }

    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public void toggle() {
    }
}
