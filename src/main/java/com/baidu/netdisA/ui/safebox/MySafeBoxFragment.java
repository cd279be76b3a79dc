/*
 * Adapts the shared cloud-file list fragment to the safe box. It inflates a safe-box bottom bar
 * with open, download, move, delete and more into the view stub, and wires each button to a
 * safe-box listener bound to this fragment. The flag isShowSearchResult is read from the creation
 * arguments in onCreate. It switches the lock and search buttons between normal behaviour and a
 * search-result mode that returns to the main screen or closes the hosting activity.
 * setEditButtonsEnable keeps the buttons and the flags mRenameEnabled and mMoveSafeBox in step
 * with the selection, and showMoreAction reads those flags when it builds the popup menu.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.safebox.network.SafeBoxScheduler;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskFragment;
import com.baidu.netdisA.ui.cloudfile.SearchActivity;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.ui.widget.PopupMenuItem;

public class MySafeBoxFragment extends MyNetdiskFragment {
    public static final String TAG = "MySafeBoxFragment";
    protected Button buttonMove;
    /**
     * True when this fragment shows search results inside the safe box; it stays false unless
     * onCreate finds the arguments it checks for.
     */
    protected boolean isShowSearchResult = false;

    /**
     * Factory that attaches the given arguments before the fragment is added, so onCreate can read
     * the search-result flag from them.
     */
    public static MySafeBoxFragment newInstance(Bundle arguments) {
        MySafeBoxFragment safeBoxFragment = new MySafeBoxFragment();
        safeBoxFragment.setArguments(arguments);
        return safeBoxFragment;
    }

    /**
     * Called only from initBottomBar after the stub is inflated, because the button ids exist only
     * in the inflated layout. The bar starts hidden and the spacer is INVISIBLE, so it still keeps
     * its space in the layout. The inherited fields such as bottomBarView and buttonOpen are
     * assigned the safe-box views here.
     */
    private void setupBottomBar() {
        bottomBarView = (LinearLayout) findViewById(R.id.layout_bottom_bar);
        bottomBarView.setVisibility(View.GONE);
        mBottomEmptyView.setVisibility(View.INVISIBLE);
        buttonOpen = (Button) findViewById(R.id.button_open);
        buttonOpen.setOnClickListener(new SafeBoxOpenClickListener(this));
        buttonDownload = (Button) findViewById(R.id.button_download);
        buttonDownload.setOnClickListener(new SafeBoxDownloadClickListener(this));
        buttonMove = (Button) findViewById(R.id.button_move);
        buttonMove.setOnClickListener(new SafeBoxMoveClickListener(this));
        buttonDelete = (Button) findViewById(R.id.button_delete);
        buttonDelete.setOnClickListener(new SafeBoxDeleteClickListener(this));
        buttonMore = (Button) findViewById(R.id.button_more);
        buttonMore.setOnClickListener(new SafeBoxMoreClickListener(this));
    }

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // After the parent leaves edit mode the spacer is set to GONE, so it no longer takes space
        // under the list.
        mBottomEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initBottomBar() {
        // The layout must be set on the stub before inflate(), because inflating replaces the stub
        // in its parent and it cannot be inflated a second time.
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_bottom_bar);
        stub.setLayoutResource(R.layout.safe_box_bottom_bar);
        stub.inflate();
        setupBottomBar();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Hides the spacer after the parent builds the view, so the list starts with no space
        // reserved below it.
        mBottomEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onButtonLockClick() {
        // In search-result mode, the main activity is brought back with the unlock action;
        // CLEAR_TOP removes activities above it and SINGLE_TOP reuses it if it is on top.
        // Otherwise the unlock screen starts directly, a lock is scheduled, the current activity
        // finishes and the user lock is counted.
        if (isShowSearchResult && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("com.baidu.netdisA.ui.MainActivity.ACTION_START_SAFEBOX_UNLOCK_ACTIVITY");
            startActivity(intent);
        } else {
            startActivity(new Intent(getContext(), UnlockSafeBoxActivity.class));
            SafeBoxScheduler.scheduleLock(new ServiceParams(getContext(), null));
            getActivity().finish();
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("safe_box_lock_by_user");
        }
    }

    @Override
    protected void onButtonSearchClick() {
        // In search-result mode the hosting activity is just finished. Otherwise the search screen
        // is opened for a result with request code 1 and search type 0.
        if (isShowSearchResult && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("search_activity_extra_type", 0);
            getActivity().startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onButtonUploadClick() {
        // Upload works only when the host is MySafeBoxActivity; in any other host the click does
        // nothing.
        if (getActivity() instanceof MySafeBoxActivity) {
            ((MySafeBoxActivity) getActivity()).upload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The flag is read from the search-result key only when the arguments also contain the
        // in-safe-box key. Without that key, or with null arguments, the flag keeps its default
        // false; a missing search-result key also yields false.
        if (args != null && args.containsKey("in_safe_box_extra")) {
            isShowSearchResult = args.getBoolean("in_search_result_extra", false);
        }
    }

    @Override
    public void onRightButtonClicked() {
        // The right title-bar button opens the transfer list with its default intent.
        startActivity(TransferListTabActivity.getDefaultIntent(getActivity()));
    }

    @Override
    protected void setEditButtonsEnable(boolean enabled) {
        // Open and rename apply to a single item only. For example, with 3 selected items open is
        // disabled and rename is off even though enabled is true. Download, move, more, delete and
        // the move flag simply follow enabled.
        if (enabled) {
            if (selectedItems.size() > 1) {
                buttonOpen.setEnabled(false);
                mRenameEnabled = false;
            } else {
                buttonOpen.setEnabled(enabled);
                mRenameEnabled = enabled;
            }
        } else {
            mRenameEnabled = enabled;
            buttonOpen.setEnabled(enabled);
        }
        buttonDownload.setEnabled(enabled);
        mMoveSafeBox = enabled;
        buttonMove.setEnabled(enabled);
        buttonMore.setEnabled(enabled);
        buttonDelete.setEnabled(enabled);
    }

    @Override
    protected void showDirFile(String path) {
        super.showDirFile(path);
    }

    @Override
    protected void showMoreAction(View anchor) {
        // The popup is rebuilt on every call. Item 0 carries the rename label and item 1 the
        // move-safe-box label, each enabled by the flag set in setEditButtonsEnable. Clicks are
        // handed to SafeBoxPopupMenuListener.
        initMorePopupMenu();
        mMorePopupMenu.addItem(new PopupMenuItem(mMorePopupMenu,
                0,
                getString(R.string.context_menu_rename),
                getResources().getDrawable(R.drawable.context_menu_rename)), mRenameEnabled);
        mMorePopupMenu.addItem(new PopupMenuItem(mMorePopupMenu,
                1,
                getString(R.string.context_menu_move_safe_box),
                getResources().getDrawable(R.drawable.context_menu_move)), mMoveSafeBox);
        mMorePopupMenu.setOnItemClickListener(new SafeBoxPopupMenuListener(this));
        mMorePopupMenu.show(anchor);
    }

}
