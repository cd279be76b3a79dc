/*
 * Shows the follow state between the signed-in user and another user, who is identified by a uk
 * string, and lets the user follow or stop following them. setUserKey stores the uk and then
 * either marks the view as the user's own page or asks PersonalPageService for the relation. Each
 * request gets its own static result receiver that is handed this view and updates the buttons
 * when the result arrives. A successful follow or unfollow also sends the subscription-change
 * broadcast so listeners can refresh. Clicks do nothing until setUserKey has given a non-empty uk.
 */
package com.baidu.netdisA.ui.personalpage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.ui.manager.DialogHelper;
import com.baidu.netdisA.ui.personalpage.subscribe.SubscribeChangeNotifier;
import com.baidu.netdisA.ui.widget.ProgressButton;
import com.baidu.netdisA.util.ToastHelper;

public class NetdiskFollowView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "NetdiskFollowView";

    /**
     * Relation codes as read from the RESULT int of checkRelation and used by
     * setRelationshipStyle; setUserKey also sets MYSELF locally.
     */
    private static final int NO_RELATIONSHIP = -1;
    private static final int MY_FOLLOW = 0;
    private static final int MY_FANS = 1;
    private static final int FOLLOW_EACH_OTHER = 2;
    private static final int MYSELF = 3;

    private Button mButtonFollowState;

    private LinearLayout mFollowStatus;

    /**
     * Package-visible so the static result receivers can stop the loading state.
     */
    ProgressButton mFollowButton;
    ProgressButton mCancelButton;
    /**
     * The other user's uk; onClick does nothing while it is null or empty.
     */
    String mUK;

    public NetdiskFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout directly, so findViewById on either
        // the inflated view or this view finds the same children.
        View view = inflater.inflate(R.layout.share_personalpage_widget_follow_view, this);
        mFollowButton= (ProgressButton)view.findViewById(R.id.btn_share_follow);
        mFollowButton.setOnClickListener(this);
        mFollowButton.setText(R.string.share_dialog_confirm_follow);
        mFollowButton.setStyle(R.style.Attention_ProgressButton);

        mCancelButton=(ProgressButton)view.findViewById(R.id.btn_share_cancel_follow);
        mCancelButton.setOnClickListener(NetdiskFollowView.this);
        mCancelButton.setText(R.string.share_dialog_cancel_follow_info);
        mCancelButton.setStyle(R.style.Cancel_Attntion_ProgressButton);

        mButtonFollowState = (Button) view.findViewById(R.id.btn_share_follow_state);
        mFollowStatus = (LinearLayout) findViewById(R.id.ll_share_follow_state);
    }

    /**
     * 关注
     *
     * @param uk 云盘uk
     */
    private void addFollow(String uk) {
        // A new receiver and Handler are made per request; the uk is kept so a successful follow
        // can re-query the relation for the same user.
        AddFollowResultReceiver receiver =
                new AddFollowResultReceiver(this, new Handler(), uk);
        PersonalPageService.requestAddFollow(getContext(), receiver, uk);
    }

    /**
     * 获取和这个人的关注关系
     *
     * @param name 云盘uk
     */
    final void getPersonalRelationShip(String name) {
        PersonalRelationShipResultReceiver receiver =
                new PersonalRelationShipResultReceiver(this , new Handler());
        // The result arrives in PersonalRelationShipResultReceiver, which applies it through
        // setRelationshipStyle.
        PersonalPageService.checkRelation(getContext(), receiver, name);
    }

    /**
     * 取消关注
     */
    final void removeFollow(String uk) {
        RemoveFollowResultReceiver receiver =
                new RemoveFollowResultReceiver(this ,new Handler());
        PersonalPageService.requestRemoveFollow(getContext(), receiver, uk);
    }

    /**
     * 根据我和别人之间的关系，设置对应的UI
     *
     * @param relationShipType 关系
     */
    final void setRelationshipStyle(int relationShipType) {
        switch (relationShipType) {
            case NO_RELATIONSHIP: {
                mFollowButton.setVisibility(View.VISIBLE);
                mFollowStatus.setVisibility(View.GONE);
                break;
            }
            case FOLLOW_EACH_OTHER: {
                mFollowButton.setVisibility(View.GONE);
                mFollowStatus.setVisibility(View.VISIBLE);

                Drawable d = getResources().getDrawable(R.drawable.share_personalpage_followed);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                mButtonFollowState.setText(R.string.share_personalpage_follow_each_other_state);
                break;
            }
            case MY_FOLLOW: {
                mFollowButton.setVisibility(View.GONE);
                mFollowStatus.setVisibility(View.VISIBLE);

                Drawable d = getResources().getDrawable(R.drawable.share_personalpage_fans);
                mButtonFollowState.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                mButtonFollowState.setText(R.string.share_personalpage_follow_state);
                break;
            }
            case MY_FANS: {
                mFollowButton.setVisibility(View.VISIBLE);
                mFollowStatus.setVisibility(View.GONE);
                break;
            }
            case MYSELF: {
                mFollowButton.setVisibility(View.GONE);
                mFollowStatus.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(mUK)) {
            return;
        }

        // A follow click sends the request and puts the clicked button into loading; a cancel
        // click asks for confirmation on the top activity and hands the button to
        // FollowDialogListener.
        switch (v.getId()) {
            case R.id.btn_share_follow:
                addFollow(mUK);
                ProgressButton button= (ProgressButton) v;
                button.startLoad();
                break;
            case R.id.btn_share_cancel_follow:
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.createConfirmDialogFromRes(
                        BaseActivity.getTopActivity(),
                        R.string.share_dialog_confirm_follow_title,
                        R.string.share_dialog_cancel_can_follow_info,
                        R.string.common_dialog_ok,
                        R.string.common_dialog_cancel);
                dialogHelper.setListener(new FollowDialogListener(this, v));
                break;
            default:
                break;
        }
    }

    public void setUserKey(String uk) {
        this.mUK = uk;

        // Matching the account's own personal-page uk skips the relation request for the user's
        // own page; an empty uk still goes to checkRelation.
        if (!TextUtils.isEmpty(mUK) && mUK.equals(AccountUtils.getInstance().getPersonalPageUk())) {
            setRelationshipStyle(MYSELF);
        } else {
            getPersonalRelationShip(uk);
        }
    }

    static class AddFollowResultReceiver extends WeakRefResultReceiver<NetdiskFollowView> {
        private final String mUk;

        AddFollowResultReceiver(NetdiskFollowView netdiskFollowView,Handler handler,String uk) {
            super(netdiskFollowView, handler);
            this.mUk=uk;
        }

        @Override
        protected void onResult(@NonNull NetdiskFollowView netdiskFollowView, int resultCode, Bundle resultData) {
            // Loading stops before the code is checked, so the follow button leaves loading on
            // both success and failure.
            netdiskFollowView.mFollowButton.stopLoad();
            if (resultCode == 1) {
                SubscribeChangeNotifier notifier = new SubscribeChangeNotifier(null);
                notifier.sendChangeBroadcast(netdiskFollowView.getContext());
                // After a successful follow the relation is fetched again rather than set
                // directly, so the label can show either mutual or one-way following.
                netdiskFollowView.getPersonalRelationShip(mUk);
            } else {
                ToastHelper.showLongToast(R.string.share_add_follow_failure);
            }
        }
    }

    static class PersonalRelationShipResultReceiver extends WeakRefResultReceiver<NetdiskFollowView> {

        PersonalRelationShipResultReceiver(NetdiskFollowView netdiskFollowView, Handler handler) {
            super(netdiskFollowView, handler);
        }

        @Override
        protected void onResult(@NonNull NetdiskFollowView netdiskFollowView, int resultCode, Bundle resultData) {

            // Results other than 1 leave the current UI unchanged; a RESULT of 2, for example,
            // shows the mutual-follow label.
            if (resultCode == 1) {
                int relationType = resultData.getInt("com.baidu.netdisA.RESULT");
                netdiskFollowView.setRelationshipStyle(relationType);
            }
        }
    }

    static class RemoveFollowResultReceiver extends WeakRefResultReceiver<NetdiskFollowView> {
       RemoveFollowResultReceiver(NetdiskFollowView netdiskFollowView, Handler handler) {
            super(netdiskFollowView, handler);
        }

        @Override
        protected void onResult(@NonNull NetdiskFollowView netdiskFollowView, int resultCode, Bundle resultData) {
            // The cancel button's loading stops whether the removal succeeded or not.
            netdiskFollowView.mCancelButton.stopLoad();
            if (resultCode == 1) {
                SubscribeChangeNotifier notifier = new SubscribeChangeNotifier(null);
                notifier.sendChangeBroadcast(netdiskFollowView.getContext());
                // -1 is NO_RELATIONSHIP, applied right away without a new relation request.
                netdiskFollowView.setRelationshipStyle(-1);
            } else {
                ToastHelper.showLongToast(R.string.share_cancel_follow_failure);
            }
        }
    }
}
