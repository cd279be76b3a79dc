/*
 * A settings row that inflates a layout with an avatar and a VIP status icon, alongside the usual
 * title, info, arrow, status and check box views. initView fills the inherited view fields from
 * that layout and keeps the two extra views in fields of its own. showAvatar and
 * showAvatarVipStates then reveal those two views when a caller asks.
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
import com.baidu.netdisA.util.imageloader.AvatarCache;

public class TextImageItemView extends SettingsItemView {
    private static final String TAG = "TextSettingsItemView";
    /**
     * Circular avatar view; within this class only showAvatar changes its visibility.
     */
    private CircleImageView mAvatar;
    private ImageView mAccountVipStatusIcon;

    public TextImageItemView(Context context) {
        super(context);
    }

    public TextImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because this view is passed as the root, the inflated children become its own children,
        // so the findViewById lookups below search that tree.
        li.inflate(R.layout.text_image_setting_item_view, this);
        mRootView = (RelativeLayout) findViewById(R.id.setting_root_view);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);

        mInfo = (TextView) findViewById(R.id.item_info);
        mGuideArrow = (ImageView) findViewById(R.id.guide_arrow);
        mStatusText = (TextView) findViewById(R.id.item_status_txt);
        mStatusImage = (ImageView) findViewById(R.id.item_status_image);
        mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
        mCheckBoxLoading = (ProgressBar) findViewById(R.id.loading_pb);
        mAvatar = (CircleImageView) findViewById(R.id.account_avatar);
        mAccountVipStatusIcon = (ImageView) findViewById(R.id.vip_status_icon);
    }

    public void showAvatar(String url) {
        mAvatar.setVisibility(View.VISIBLE);
        // The avatar is made visible whatever the url is. The url, a default account drawable and
        // the target view are then handed to the shared AvatarCache instance.
        AvatarCache.getInstance().displayImage(url, R.drawable.account_default_icon, mAvatar);
    }

    public void showAvatarVipStates(int iconId) {
        mAccountVipStatusIcon.setVisibility(View.VISIBLE);
        // iconId is a drawable resource. Each call makes the icon visible, and nothing in this
        // class hides it again.
        mAccountVipStatusIcon.setImageResource(iconId);
    }
}
