/*
 * Holds the multi-select state shared by the follow-list tab fragments: selected uks in selection
 * order, their user names, and their avatar URLs kept both as a counted list and as a set. The
 * click helpers toggle a member in all of these together and then ask the host activity to refresh
 * its select mode, while subclasses supply the loading, empty and normal page switches. onCreate
 * must run before any avatar-tracking click because the URL set is created there, and onCreateView
 * reads the guide flag and tab index from the fragment arguments.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 用于关注列表的Tab父fragment显示.
 */

public abstract class FollowListTabBaseFragment extends BaseFragment {

    /**
     * Selected uks, each at most once since addSelectedMember checks first; getSelectedList
     * returns them in this order.
     */
    private ArrayList<Long> mSelectedList = new ArrayList<Long>();

    /**
     * Names are added and removed by value, one occurrence at a time, so two selected members with
     * the same name stay counted correctly.
     */
    private final ArrayList<String> mUserNameList = new ArrayList<String>();

    private View.OnClickListener creatEmptyGroupListener;

    public abstract void showLoadingpage();

    public abstract void showEmptyPage();

    public abstract void showNormalPage();

    public abstract void onSelectModeChanged(int count);

    protected boolean mNeedShowGuide;

    protected int mCurrentIndex;

    /**
     * Distinct avatar URLs of the selection; getSelectedAvatarUrls returns this same set object.
     */
    private Set<String> mSelectedAvatarUrls;

    /**
     * Avatar URLs of the selected members, one entry per member, so equal URLs are counted.
     */
    private final ArrayList<String> mAvatarUrlList = new ArrayList<String>();

    /**
     * Drops one occurrence, and drops the set entry only when no other selected member still has
     * that URL: if two members share URL u, deselecting one leaves u once in the list, so u stays
     * in the set.
     */
    private void removeSelectedAvatarUrl(String avatarUrl) {
        mAvatarUrlList.remove(avatarUrl);
        if (!mAvatarUrlList.contains(avatarUrl)) {
            mSelectedAvatarUrls.remove(avatarUrl);
        }
    }

    public FollowListTabBaseFragment() {
        // One listener per instance, handed out by getCreatEmptyGroupListener.
        creatEmptyGroupListener = new CreateEmptyGroupClickListener(this);
    }

    /**
     * 成员列表所在的fragment点击事件
     */
    protected void addMemberListClick(long uk, String userName) {

        // The activity's uk list holds strings, so uk is converted before the check; members found
        // there cannot be toggled and select mode is not refreshed.
        if (!getFollowListTabActivity().getUkList().contains(String.valueOf(uk))) {
            if (containSelectedMember(uk)) {
                removeSelectedMember(uk);
                mUserNameList.remove(userName);
            } else {
                addSelectedMember(uk);
                mUserNameList.add(userName);
            }
            // 更改成员列表的显示方式
            getFollowListTabActivity().updateSelectMode();
        }
    }

    /**
     * Unlike the selection helpers, this and followListClick only log an event and open the user's
     * info page.
     */
    protected void contactsListClick(long uk) {
        // 用户点击联系人列表中的用户进入用户详情页
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_tab_contact_userinfo_click");
        UserInfoActivity.startUserInfoActivity(getFollowListTabActivity(), uk);
    }

    protected void followListClick(long uk) {
        // 用户点击关注列表中的用户进入用户详情页
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_userinfo_click");
        UserInfoActivity.startUserInfoActivity(getFollowListTabActivity(), uk);

    }

    /**
     * Toggles uk, name and avatar URL together; creatGroupListClick and shareFileListClick run
     * identical steps.
     */
    protected void creatGroupListClick(long uk, String userName, String avatarUrl) {
        if (containSelectedMember(uk)) {
            removeSelectedMember(uk);
            mUserNameList.remove(userName);
            removeSelectedAvatarUrl(avatarUrl);
        } else {
            addSelectedMember(uk);
            mUserNameList.add(userName);
            mAvatarUrlList.add(avatarUrl);
            mSelectedAvatarUrls.add(avatarUrl);
        }
        // 更改成员列表的显示方式
        getFollowListTabActivity().updateSelectMode();
    }

    protected void shareFileListClick(long uk, String userName, String avatarUrl) {
        if (containSelectedMember(uk)) {
            removeSelectedMember(uk);
            mUserNameList.remove(userName);
            removeSelectedAvatarUrl(avatarUrl);
        } else {
            addSelectedMember(uk);
            mUserNameList.add(userName);
            mAvatarUrlList.add(avatarUrl);
            mSelectedAvatarUrls.add(avatarUrl);
        }
        // 更改成员列表的显示方式
        getFollowListTabActivity().updateSelectMode();
    }

    protected View.OnClickListener getCreatEmptyGroupListener() {
        return creatEmptyGroupListener;
    }

    /**
     * mSelectedAvatarUrls is null until onCreate, hence the checks.
     */
    public void clearSelectedMember() {
        if (mSelectedList != null) {
            mSelectedList.clear();
        }
        if (mUserNameList != null) {
            mUserNameList.clear();
        }
        if(mSelectedAvatarUrls != null) {
            mSelectedAvatarUrls.clear();
        }
        if (mAvatarUrlList != null) {
            mAvatarUrlList.clear();
        }
    }

    /**
     * Copies into a primitive array in selection order; an empty selection gives length 0.
     */
    public long[] getSelectedList() {
        long[] selectedUks = new long[mSelectedList.size()];
        for (int i = 0; i < mSelectedList.size(); i++) {
            selectedUks[i] = mSelectedList.get(i);
        }
        return selectedUks;
    }

    public boolean containSelectedMember(long uk) {
        return mSelectedList.contains(uk);
    }

    public void addSelectedMember(long uk) {
        if (!mSelectedList.contains(uk)) {
            mSelectedList.add(uk);
        }
    }

    public boolean checkSelectedMemberEmpty() {
        return mSelectedList.isEmpty();
    }

    public void removeSelectedMember(long uk) {
        if (mSelectedList.contains(uk)) {
            // uk is a long, so this resolves to remove(Object) with a boxed Long and deletes by
            // value, not by index.
            mSelectedList.remove(uk);
        }
    }

    public ArrayList<String> getUserNameList() {
        return mUserNameList;
    }
    public Set<String> getSelectedAvatarUrls() {
        return mSelectedAvatarUrls;
    }

    public FollowListTabActivity getFollowListTabActivity() {
        // Null when detached or hosted by another activity; callers check before use.
        if (getActivity() != null && getActivity() instanceof FollowListTabActivity) {
            return (FollowListTabActivity) getActivity();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedAvatarUrls = new HashSet<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is built; FollowListTabPageAdapter sets them from
        // the host intent's extras, and a missing key yields false and 0.
        mNeedShowGuide = getArguments()
                .getBoolean("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE");
        mCurrentIndex = getArguments().getInt("EXTRA_TAB_INDEX_KEY");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
