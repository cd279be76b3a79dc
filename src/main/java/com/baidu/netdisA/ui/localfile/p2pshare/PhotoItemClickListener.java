/*
 * Handles a tap in the photo grid. In select mode it flips the cell's select button, adds or
 * removes the position in the fragment's mSelectedPositions, and refreshes the selected count.
 * Otherwise it records the position and shows the popup menu for that cell.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisA.R;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final P2PShareFilePhotoFragment fragment;

    PhotoItemClickListener(P2PShareFilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.mIsSelectMode) {
            View checkBox = view
                    .findViewById(R.id.image_select_button);
            // The new state is derived from the button's current look, so the view and
            // mSelectedPositions have to stay in step or a tap will invert the wrong way.
            boolean isNeedSelected = !checkBox.isSelected();
            checkBox.setSelected(isNeedSelected);
            if (isNeedSelected) {
                fragment.mSelectedPositions.put(position, position);
            } else {
                fragment.mSelectedPositions.delete(position);
            }
            fragment.notifySelectedFilesCount();
        } else {
            fragment.mClickPosition = position;
            fragment.showPopupMenu(view);
        }
    }
}
