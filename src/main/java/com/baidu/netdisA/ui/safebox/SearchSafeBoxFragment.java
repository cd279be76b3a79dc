/*
 * Gives the shared search fragment the safe box bottom bar and menu. initBottomBar inflates the
 * safe-box bar layout into the stub, and setupBottomBar wires open, download, move, delete and
 * more to search-specific listeners bound to this fragment. setEditButtonsEnable sets the buttons
 * and the rename, view-directory and move flags from the selection, and showMoreAction builds a
 * two-item popup from those flags.
 */
package com.baidu.netdisA.ui.safebox;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.cloudfile.SearchFragment;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

public class SearchSafeBoxFragment extends SearchFragment {

    protected Button buttonMove;
    private static final String TAG = "SearchSafeBoxFragment";

    @Override
    protected void initBottomBar() {
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_bottom_bar);
        stub.setLayoutResource(R.layout.safe_box_bottom_bar);
        stub.inflate();
        setupBottomBar();
    }

    @Override
    protected void setEditButtonsEnable(boolean enabled) {
        // As in the safe box list, open and rename are limited to one selected item. With several
        // items, mViewDirEnabled is also cleared, and nothing here sets it back to true, neither a
        // single selection nor disabling.
        buttonDownload.setEnabled(enabled);
        if (enabled) {
            if (selectedItems.size() > 1) {
                buttonOpen.setEnabled(false);
                mViewDirEnabled = false;
                mRenameEnabled = false;
            } else {
                buttonOpen.setEnabled(enabled);
                mRenameEnabled = enabled;
            }
            mMoveSafeBox = enabled;
            buttonMove.setEnabled(enabled);
            buttonMore.setEnabled(enabled);
            buttonDelete.setEnabled(enabled);
        } else {
            mRenameEnabled = enabled;
            mMoveSafeBox = enabled;
            buttonOpen.setEnabled(enabled);
            buttonMove.setEnabled(enabled);
            buttonMore.setEnabled(enabled);
            buttonDelete.setEnabled(enabled);
        }
    }

    @Override
    protected void showMoreAction(View anchor) {
        // The popup is rebuilt on every call. Item 0 is rename and item 1 is move, each enabled by
        // its flag, and clicks are handed to SearchPopupMenuListener.
        initMorePopupMenu();
        mMorePopupMenu.addItem(new PopupMenuItem(mMorePopupMenu,
                0,
                getString(R.string.context_menu_rename),
                getResources().getDrawable(R.drawable.context_menu_rename)), mRenameEnabled);
        mMorePopupMenu.addItem(new PopupMenuItem(mMorePopupMenu,
                1,
                getString(R.string.context_menu_move_safe_box),
                getResources().getDrawable(R.drawable.context_menu_move)), mMoveSafeBox);
        mMorePopupMenu.setOnItemClickListener(new SearchPopupMenuListener(this));
        mMorePopupMenu.show(anchor);
    }

    /**
     * Must run after the stub is inflated. The bar starts hidden and the spacer INVISIBLE, so the
     * spacer keeps its layout space.
     */
    private void setupBottomBar() {
        bottomBarView = (LinearLayout) findViewById(R.id.layout_bottom_bar);
        bottomBarView.setVisibility(View.GONE);
        mBottomEmptyView.setVisibility(View.INVISIBLE);
        buttonOpen = (Button) findViewById(R.id.button_open);
        buttonOpen.setOnClickListener(new SearchOpenItemClickListener(this));
        buttonDownload = (Button) findViewById(R.id.button_download);
        buttonDownload.setOnClickListener(new SearchDownloadClickListener(this));
        buttonMove = (Button) findViewById(R.id.button_move);
        buttonMove.setOnClickListener(new SearchMoveClickListener(this));
        buttonDelete = (Button) findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(new SearchDeleteClickListener(this));
        buttonMore = (Button) findViewById(R.id.button_more);
        buttonMore.setOnClickListener(new SearchMoreClickListener(this));
    }

}
