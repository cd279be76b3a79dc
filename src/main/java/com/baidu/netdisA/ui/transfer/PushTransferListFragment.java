/*
 * A variant of the push transfer list that reserves bottom list padding equal to the message box
 * height while the edit tools box is visible, and removes it when the box hides. initTitle fetches
 * the title bar from the host TransferListTabActivity.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.MainActivity;

public class PushTransferListFragment extends PushTransferListBaseFragment {

    private static final String TAG = "PushTransferListFragment";

    @Override
    protected void hideEditToolsBox() {
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.showTabs();
        }
        super.hideEditToolsBox();

        // Runs after the base class hides the box, clearing the reserved space.
        mListView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void showEditToolsBox() {
        if (getActivity().getParent() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity().getParent();
            activity.hideTabs();
        }
        super.showEditToolsBox();

        // Pixel height of the message box, used as bottom padding while the tools box is visible.
        int length = getResources().getDimensionPixelSize(R.dimen.common_message_box_height);
        mListView.setPadding(0, 0, 0, length);
    }

    @Override
    protected void initTitle() {
        // Same lookup and cast as onViewCreated, so it also requires a TransferListTabActivity
        // host.
        mTitleBar = ((TransferListTabActivity) getActivity()).getTitleBar();
    }
}
