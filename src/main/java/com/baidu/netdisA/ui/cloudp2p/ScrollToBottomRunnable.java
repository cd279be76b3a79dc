/*
 * Moves the message list to its end by selecting the position equal to the item count, one past
 * the last index.
 */
package com.baidu.netdisA.ui.cloudp2p;

class ScrollToBottomRunnable implements Runnable {
    final ConversationActivity activity;

    ScrollToBottomRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mListView.setSelectionFromTop(activity.mListView.getCount(), -1);
    }
}
