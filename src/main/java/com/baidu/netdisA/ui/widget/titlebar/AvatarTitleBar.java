/*
 * Title bar variant that inflates an avatar layout from a stub and switches between that layout
 * and the common title row. initDefaultView inflates the stub, resolves the inherited root views
 * and the avatar widgets, and sets the level icon from the account's current level. showAvatar
 * records the choice in showingAvatar, which getNormalView reads, and toggles visibility once both
 * views exist. destroyDefaultView drops the widget references, so the setters that null-check do
 * nothing afterwards.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.widget.CircleImageView;
import com.baidu.netdisA.util.imageloader.AvatarCache;

public class AvatarTitleBar extends CommonTitleBar {

    protected ViewGroup avatarContainer;
    protected CircleImageView avatarView;
    protected TextView titleView;
    protected ImageView levelIcon;
    /**
     * Set by showAvatar even before the views exist, so getNormalView follows the last request.
     */
    protected boolean showingAvatar;

    public AvatarTitleBar(Activity activity) {
        super(activity);
    }

    /**
     * Runs only after the stub is inflated, because every lookup searches the inflated layout.
     */
    private void initViews() {
        this.avatarContainer = (ViewGroup) this.findViewById(R.id.custom_title_bar);
        this.avatarView = (CircleImageView) this.findViewById(R.id.avatar_image);
        titleView = (TextView) this.findViewById(2131558482);
        levelIcon = (ImageView) this.findViewById(R.id.vip_icon);
        setLevelIcon(AccountUtils.getInstance().getLevel());
    }

    /**
     * Levels 1 and 2 get their own drawables, and any other value, including 0 or negatives, keeps
     * the default; for example level 2 selects netdisk_icon_grade_new_last2.
     */
    public void setLevelIcon(int level) {
        int icon = R.drawable.netdisk_icon_grade_new_nomarl;
        switch (level) {
            case 1:
                icon = R.drawable.netdisk_icon_grade_new_last1;
                break;
            case 2:
                icon = R.drawable.netdisk_icon_grade_new_last2;
                break;
        }
        // Skipped when called before initViews or after destroyDefaultView.
        if (levelIcon != null) {
            levelIcon.setImageResource(icon);
        }
    }

    public void setAvatarClickListener(View.OnClickListener l) {
        this.avatarView.setOnClickListener(l);
    }

    public void setAvatarUrl(String url) {
        AvatarCache.getInstance().displayImage(url, R.drawable.netdisk_icon_avatar_default, avatarView);
    }

    public void setTitleClickListener(View.OnClickListener l) {
        this.titleView.setOnClickListener(l);
    }

    public void setTitle(String t) {
        if (titleView != null) {
            // Null is shown as an empty title.
            titleView.setText(t != null ? t : "");
        }
    }

    public void setLevelIconClickListener(View.OnClickListener l) {
        if (levelIcon != null) {
            levelIcon.setOnClickListener(l);
        }
    }

    @Override
    protected void destroyDefaultView() {
        super.destroyDefaultView();
        avatarContainer = null;
        avatarView = null;
        titleView = null;
        levelIcon = null;
    }

    @Override
    protected View getNormalView() {
        if(showingAvatar) {
            return avatarContainer;
        }else {
            return this.mRootViewCommon;
        }
    }

    @Override
    protected void initDefaultView() {
        // The stub is inflated first so that the lookups below and in initViews can find its
        // children.
        ViewStub stub = (ViewStub) this.findViewById(R.id.title_bar_avatar_layout);
        stub.inflate();
        this.mRootViewGeneral = (ViewGroup) this.findViewById(2131560092);
        this.initRootViewCommon();
        initViews();
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The avatar container gets the background first, then the superclass applies it too, so
        // both forms of the bar match.
        this.avatarContainer.setBackgroundResource(resId);
        super.setBackgroundResource(resId);
    }

    @Override
    public void showAvatar(boolean show) {
        this.showingAvatar = show;
        // The flag above is kept even when the views are missing, so a later getNormalView still
        // honours it.
        if(mRootViewCommon == null || avatarContainer == null) {
            return;
        }
        if(show){
            this.mRootViewCommon.setVisibility(View.GONE);
            this.avatarContainer.setVisibility(View.VISIBLE);
        }else {
            this.mRootViewCommon.setVisibility(View.VISIBLE);
            this.avatarContainer.setVisibility(View.GONE);
        }
    }
}
