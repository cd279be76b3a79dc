/*
 * A text-only settings row: initView inflates the plain item layout and binds every inherited
 * child view, with no extra views of its own. Two display hooks are overridden. The status text is
 * made visible before its text is set, and the guide arrow is hidden with INVISIBLE rather than
 * GONE.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

public class TextSettingsItemView extends SettingsItemView {
    private static final String TAG = "TextSettingsItemView";

    public TextSettingsItemView(Context context) {
        super(context);
    }

    public TextSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This view is the root, so the inflated children are attached to it and the lookups below
        // resolve against them.
        li.inflate(R.layout.text_setting_item_view, this);
        mRootView = (RelativeLayout) findViewById(R.id.setting_root_view);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        mInfo = (TextView) findViewById(R.id.item_info);
        mGuideArrow = (ImageView) findViewById(R.id.guide_arrow);
        mStatusText = (TextView) findViewById(R.id.item_status_txt);
        mStatusImage = (ImageView) findViewById(R.id.item_status_image);
        mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
        mCheckBoxLoading = (ProgressBar) findViewById(R.id.loading_pb);

    }

    @Override
    public void showStatusText(CharSequence statusText) {
        mStatusText.setVisibility(View.VISIBLE);
        // The label stays visible even for a null or empty statusText; TextView treats null as
        // empty text.
        mStatusText.setText(statusText);
    }
    
    @Override
    public void hideGuideArrow() {
        // INVISIBLE, unlike GONE, keeps the arrow's measured space in the layout.
        mGuideArrow.setVisibility(View.INVISIBLE);
    }
}
