/*
 * Outside select mode, a long press records the pressed position and enters select mode with it
 * selected, consuming the press; in select mode it returns false, so the press is not consumed.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.AdapterView;

class PhotoItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final P2PShareFilePhotoFragment fragment;

    PhotoItemLongClickListener(P2PShareFilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.mIsSelectMode) {
            fragment.mClickPosition = position;
            fragment.enterSelectModeAndSelectItem();
            return true;
        }
        return false;
    }
}
