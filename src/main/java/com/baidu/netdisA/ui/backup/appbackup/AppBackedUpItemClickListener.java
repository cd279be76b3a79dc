/*
 * Routes a click on a list row's action button to the adapter's listener, choosing install, retry
 * or cancel from the Integer tag on the button, then disables the button.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.view.View;

class AppBackedUpItemClickListener implements View.OnClickListener {

    final AppBackedUpListAdapter adapter;
    final ItemViewHolder holder;
    /**
     * Row index captured when the listener is built and passed unchanged to every callback, so a
     * rebound row needs a new listener.
     */
    final int position;

    AppBackedUpItemClickListener(AppBackedUpListAdapter adapter, ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // the button's tag holds the action: 1 install, 2 retry, 3 cancel
        int action = (Integer)holder.actionButton.getTag();
        // Tags other than 1 to 3 fall to default and fire no callback, but the button is still
        // disabled below.
        switch(action)
        {
            default:
                break;
            case 1:
                if (adapter.mListener != null)
                    adapter.mListener.onOperateInstall(position);
                break;
            case 2:
                if(adapter.mListener != null)
                    adapter.mListener.onOperateRetry(position);
                break;
            case 3:
                if(adapter.mListener != null)
                    adapter.mListener.onOperateCancel(position);
                break;
        }
        // Runs for every tag and even when the adapter has no listener, so the button ends up
        // disabled whether or not a callback fired.
        holder.actionButton.setEnabled(false);
    }
}
