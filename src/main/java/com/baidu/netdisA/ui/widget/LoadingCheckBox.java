/*
 * Combines a check box and a loading panel from one inflated layout and shows only one of them at
 * a time, starting with the check box. The checked state and the click listener are handled by the
 * inner check box. Callers switch between modes while some work is in progress.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.baidu.netdisA.R;

public class LoadingCheckBox extends LinearLayout {

    private static final String TAG = "LoadingCheckBox";

    private CheckBox mCheckBox;

    private LinearLayout mLoadingBox;

    public LoadingCheckBox(Context context) {
        super(context);
        init(context);
    }

    public LoadingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loading_check_box, this);
        mCheckBox = (CheckBox) view.findViewById(2131558983);
        mLoadingBox = (LinearLayout) view.findViewById(2131559080);
        // Starts in normal mode, so a new view shows the check box.
        switchNormalMode();
    }

    /**
     * The inner check box holds the state, so it is kept and can be read even while the box is
     * hidden in loading mode.
     */
    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setCheckClickListener(View.OnClickListener listener) {
        mCheckBox.setOnClickListener(listener);
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    // Shows the loading indicator in place of the check box
    public void switchLoadingMode() {
        // GONE takes the hidden view out of layout, so the visible one takes the shared space.
        mLoadingBox.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.GONE);
    }

    // Shows the check box and hides the loading indicator
    public void switchNormalMode() {
        mLoadingBox.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.VISIBLE);
    }
}
