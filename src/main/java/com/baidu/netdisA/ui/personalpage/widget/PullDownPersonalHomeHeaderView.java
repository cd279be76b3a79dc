/*
 * Shows a user's profile header with name, share, follow and fan counts, plus a follow control
 * whose look depends on the relationship code passed to setRelationshipStyle. onFinishInflate
 * binds the child views and makes this view their click handler, so it must run before the
 * setters. setUserView keeps the user whose info is handed to the
 * OnHomePageHeaderViewClickListener when the follow or fan counts are tapped. The follow button
 * and share area call the listener without arguments, and the cancel button opens a confirm dialog
 * instead.
 */
package com.baidu.netdisA.ui.personalpage.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;
import com.baidu.netdisA.ui.manager.DialogHelper;

public class PullDownPersonalHomeHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Relationship codes for setRelationshipStyle; ERROR marks a relationship that could not be
     * loaded and disables following.
     */
    public static final int NO_RELATIONSHIP = -1;
    public static final int MY_FOLLOW = 0;
    public static final int MY_FANS = 1;
    public static final int FOLLOW_EACH_OTHER = 2;
    public static final int MYSELF = 3;
    public static final int ERROR = -10086;
    private static final String TAG = "PullDownPeasonalHomeHeaderView";
    private TextView mUserName;
    private TextView mTextViewShareCount;
    private TextView mTextViewFollowCount;
    private TextView mTextViewFansCount;
    private LinearLayout mLayoutUserShareCount;
    private LinearLayout mLayoutUserFollowCount;
    private LinearLayout mLayoutUserFansCount;
    private Button mButtonFollowState;
    private Button mButtonToFollow;
    private Button mButtonCancel;
    private LinearLayout mFollowedLayout;
    private LinearLayout mDetailLayout;
    private LinearLayout mLayoutOtherShareCount;
    private TextView mTextViewOtherShareCount;
    private TextView mTextViewOtherShareCountText;
    /**
     * True only while the last setRelationshipStyle call passed ERROR.
     */
    private boolean isGetError = false;
    /**
     * May be null; each callback in onClick checks it first.
     */
    OnHomePageHeaderViewClickListener mListener;
    private UserInfo mCurrentUserInfo;

    public PullDownPersonalHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PullDownPersonalHomeHeaderView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onFinishInflate() {
        // Every id looked up here must exist in the inflated layout, because listeners are
        // attached to several of these views at once.
        mUserName = (TextView) findViewById(R.id.user_name);
        mLayoutUserShareCount = (LinearLayout) findViewById(R.id.share_count_area);
        mLayoutUserShareCount.setOnClickListener(this);
        // This is the layout hidden for MYSELF, separate from the clickable share_count_area.
        mLayoutOtherShareCount = (LinearLayout) findViewById(R.id.layout_user_share_count);
        mTextViewShareCount = (TextView) findViewById(R.id.user_share_count);
        mTextViewOtherShareCount = (TextView) findViewById(R.id.other_share_count);
        mTextViewOtherShareCountText = (TextView) findViewById(R.id.other_share_count_text);
        mTextViewFollowCount = (TextView) findViewById(R.id.user_following_count_tv);
        mLayoutUserFollowCount = (LinearLayout) findViewById(R.id.layoutUserFollowCount);
        mLayoutUserFollowCount.setOnClickListener(this);
        mTextViewFansCount = (TextView) findViewById(R.id.user_fans_count_tv);
        mLayoutUserFansCount = (LinearLayout) findViewById(R.id.layoutUserFansCount);
        mLayoutUserFansCount.setOnClickListener(this);
        mButtonToFollow = (Button) findViewById(R.id.btn_to_follow);
        mButtonToFollow.setOnClickListener(this);
        mFollowedLayout = (LinearLayout) findViewById(R.id.unfollow_layout);
        mButtonFollowState = (Button) findViewById(R.id.btn_follow_state);
        mButtonCancel = (Button) findViewById(R.id.btn_cancel);
        mButtonCancel.setOnClickListener(this);
        mDetailLayout = (LinearLayout) findViewById(R.id.detail_layout);
    }
    
    public boolean isGetError() {
        return isGetError;
    }
    
    public void cancelFollowRelationship() {
    }
    
    public void setRelationshipStyle(int style) {
        // The error flag is updated for every code, including codes no case below handles.
        if (style == ERROR) {
            isGetError = true;
        } else {
            isGetError = false;
        }
        switch (style) {
            // No relationship and MY_FANS get the same enabled follow button with the followed
            // layout hidden.
            case NO_RELATIONSHIP:
            case MY_FANS:
                mButtonToFollow.setVisibility(View.VISIBLE);
                mButtonToFollow.setEnabled(true);
                mFollowedLayout.setVisibility(View.GONE);
                break;
            
            case FOLLOW_EACH_OTHER:
                mButtonToFollow.setVisibility(View.GONE);
                mFollowedLayout.setVisibility(View.VISIBLE);
                Drawable drawableTop = getResources().getDrawable(R.drawable.ic_follow);
                // The drawable goes in the left slot, before the button text.
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
                mButtonFollowState.setText(R.string.has_follow_each_other);
                break;

            case MY_FOLLOW:
                mButtonToFollow.setVisibility(View.GONE);
                mFollowedLayout.setVisibility(View.VISIBLE);
                Drawable drawableTop2 = getResources().getDrawable(R.drawable.ic_following);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(drawableTop2, null, null, null);
                mButtonFollowState.setText(R.string.followed);
                break;
            
            case ERROR:
                mButtonToFollow.setVisibility(View.VISIBLE);
                // The button stays visible but disabled, with text saying following is not
                // possible.
                mButtonToFollow.setText(R.string.can_not_follow);
                mButtonToFollow.setEnabled(false);
                mFollowedLayout.setVisibility(View.GONE);
                break;
            case MYSELF:
                // Only this case touches mDetailLayout; one's own page shows no follow controls or
                // other-share count.
                mButtonToFollow.setVisibility(View.GONE);
                mFollowedLayout.setVisibility(View.GONE);
                mLayoutOtherShareCount.setVisibility(View.GONE);
                mDetailLayout.setVisibility(View.VISIBLE);
                break;
            // Unknown codes leave every view as it was.
            default:
                break;
        }
    }
    
    public void setUserView(UserInfo userInfo) {
        // userInfo must not be null; it is kept for the follow and fan callbacks, which receive
        // null if tapped before this call.
        mCurrentUserInfo = userInfo;
        mUserName.setText(userInfo.name);
        mTextViewShareCount.setText(String.valueOf(userInfo.pubshareCount));
        // The other-share count shows only when positive; INVISIBLE keeps its space so the layout
        // does not shift. Example: 0 shares hides both texts, 3 shows "3".
        if (userInfo.pubshareCount > 0) {
            mTextViewOtherShareCountText.setVisibility(View.VISIBLE);
            mTextViewOtherShareCount.setVisibility(View.VISIBLE);
            mTextViewOtherShareCount.setText(String.valueOf(userInfo.pubshareCount));
        } else {
            mTextViewOtherShareCountText.setVisibility(View.INVISIBLE);
            mTextViewOtherShareCount.setVisibility(View.INVISIBLE);
        }
        mTextViewFollowCount.setText(String.valueOf(userInfo.followCount));
        mTextViewFansCount.setText(String.valueOf(userInfo.fansCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutUserFollowCount:
                if (mListener != null) {
                    mListener.onFollowCountClicked(mCurrentUserInfo);
                }
                break;
            case R.id.layoutUserFansCount:
                if (mListener != null) {
                    mListener.onFansCountClicked(mCurrentUserInfo);
                }
                break;
            case R.id.share_count_area:
                if (mListener != null) {
                    mListener.onShareCountClicked();
                }
                break;
            case R.id.btn_cancel:
                // Prefers the topmost activity from BaseActivity and falls back to this view's
                // context when it is an Activity; with neither, no dialog is shown.
                Activity activity = BaseActivity.getTopActivity();
                if (activity == null) {
                    if (getContext() != null && getContext() instanceof Activity) {
                        activity = (Activity) getContext();
                    } else {
                        return;
                    }
                }
                DialogHelper dialogHelper = new DialogHelper();
                // Title, message, confirm and cancel texts come from resources, and the listener
                // attached next is built with this view.
                dialogHelper.createConfirmDialogFromRes(activity, R.string.unfollow_title, R.string.unfollow_text, R.string.dialog_pos_bt, R.string.cancel);
                dialogHelper.setListener(new PullDownHeaderDialogListener(this));
                break;
            case R.id.btn_to_follow:
                if (mListener != null) {
                    mListener.onToFollowClicked();
                }
                break;
            default:
                break;
        }
    }
    
    public void setOnHomePageHeadViewClickListener(OnHomePageHeaderViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Interface for separate header view's click
     */
    public interface OnHomePageHeaderViewClickListener {
    	/**
    	 * Receives the UserInfo from the last setUserView call, or null before it.
    	 */
    	public void onFansCountClicked(UserInfo userInfo);

    	public void onFollowCountClicked(UserInfo userInfo);

    	public void onToFollowClicked();

    	public void onShareCountClicked();

    	public void onCancelFollowClicked();
    }
}
