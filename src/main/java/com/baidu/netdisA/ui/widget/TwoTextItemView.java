/*
 * A settings row with two extra labels beside the standard ones, bound from a two-text layout in
 * initView. showTitleText sets both labels in one call, from string resource ids or from strings.
 * Any label whose input is absent is hidden with GONE, so each call decides what both labels show.
 * The status text override takes a resource id and shows the label before setting it.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

public class TwoTextItemView extends SettingsItemView {
    private static final String TAG = "TextSettingsItemView";

    /**
     * Label bound to R.id.txt and driven by the first argument of showTitleText.
     */
    private TextView mSVipText;
    /**
     * Label bound to R.id.second_txt and driven by the second argument of showTitleText.
     */
    private TextView mVipText;

    public TwoTextItemView(Context context) {
        super(context);
    }

    public TwoTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.two_text_setting_item_view, this);
        mRootView = (RelativeLayout) findViewById(R.id.setting_root_view);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        mInfo = (TextView) findViewById(R.id.item_info);
        mGuideArrow = (ImageView) findViewById(R.id.guide_arrow);
        mStatusText = (TextView) findViewById(R.id.item_status_txt);
        mStatusImage = (ImageView) findViewById(R.id.item_status_image);
        mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
        mCheckBoxLoading = (ProgressBar) findViewById(R.id.loading_pb);
        mSVipText = (TextView) findViewById(R.id.txt);
        mVipText = (TextView) findViewById(R.id.second_txt);
    }

    @Override
    public void showStatusText(@StringRes int id) {
        mStatusText.setVisibility(View.VISIBLE);
        // id must name an existing string resource; TextView.setText(int) throws
        // Resources.NotFoundException for an unknown id.
        mStatusText.setText(id);
    }

    public void showTitleText(@StringRes int sVip, @StringRes int vip) {
        // An id of 0 or less hides the label with GONE. Like the String overload, a valid id
        // sets the text and shows the label, so repeated calls can switch a label on and off.
        if (sVip > 0) {
            mSVipText.setText(sVip);
            mSVipText.setVisibility(View.VISIBLE);
        } else {
            mSVipText.setVisibility(View.GONE);
        }

        if (vip > 0) {
            mVipText.setText(vip);
            mVipText.setVisibility(View.VISIBLE);
        } else {
            mVipText.setVisibility(View.GONE);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike as absent. For example, showTitleText("Pro",
     * null) shows only the first label and hides the second.
     */
    public void showTitleText(String sVip, String vip) {
        if (TextUtils.isEmpty(sVip)) {
            mSVipText.setVisibility(View.GONE);
        } else {
            mSVipText.setText(sVip);
            mSVipText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(vip)) {
            mVipText.setVisibility(View.GONE);
        } else {
            mVipText.setText(vip);
            mVipText.setVisibility(View.VISIBLE);
        }
    }
}
