/*
 * Adds a menu button to the common title bar that opens a popup menu, built fresh on each click.
 * The items come from an OnCreatePopupMenu callback. The activity comes from the inherited
 * mActivity holder; when its get() returns null, no menu opens. closeMenu() dismisses the current
 * popup, and destroy() closes it before the base teardown and then drops the callback.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.util.DisplayHelper;
import com.baidu.netdisA.ui.widget.PopupMenu;

public class TitleBarWithPopupMenu extends CommonTitleBar implements View.OnClickListener {

    private PopupMenu mPopupMenu;
    private View mMenuBtn;

    private OnCreatePopupMenu mCreatePopupMenuListener;

    public TitleBarWithPopupMenu(final Activity activity) {
        super(activity);
    }

    private static final int POPUP_MENU_OFFSET_Y_DP = 5;
    private static final int POPUP_MENU_OFFSET_X_DP = -5;
    private static final int POPUP_MENU_ITEM_WIDTH_DEFAULT_DP = 100;
    private static final int PADDING_LEFT_DP = 5;

    /**
     * Does nothing without a callback or a live activity. Each dp value passes through dipToPx: an
     * item width of 100 dp, a left padding of 5 dp and an x offset of -5 dp, with a y offset of 0.
     */
    private void showMenu() {
        if (mCreatePopupMenuListener != null) {
            final Activity activity = mActivity.get();
            if (activity != null) {
                mPopupMenu = new PopupMenu(activity);
                mPopupMenu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                mPopupMenu.setItemWidth(DisplayHelper.dipToPx(POPUP_MENU_ITEM_WIDTH_DEFAULT_DP));
                mPopupMenu.setPaddingLeft(DisplayHelper.dipToPx(PADDING_LEFT_DP));
                mPopupMenu.setOffset(DisplayHelper.dipToPx(POPUP_MENU_OFFSET_X_DP), 0);
                // Items are added after the popup is configured and before show(), so the callback
                // fills a menu that is already sized and positioned.
                mCreatePopupMenuListener.addItems(mPopupMenu);
                mPopupMenu.show(mMenuBtn);
            }
        }
    }

    public void closeMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    @Override
    public void destroy() {
        closeMenu();
        super.destroy();
        mCreatePopupMenuListener = null;
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();

        mMenuBtn = findViewById(R.id.default_menu_btn);
        mMenuBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // Only the menu button opens the menu; clicks from other views are ignored.
        switch (view.getId()) {
        case R.id.default_menu_btn:
            showMenu();
            break;
        default:
            break;
        }
    }

    /**
     * Alias of setMenuButtonVisible().
     */
    public void setMenuBtnVisible(boolean visible) {
        setMenuButtonVisible(visible);
    }

    public void setMenuButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button frees its space.
        mMenuBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnCreatePopupMenuListener(final OnCreatePopupMenu c) {
        mCreatePopupMenuListener = c;
    }

    /**
     * 创建Popup Menu的回掉
     */
    public interface OnCreatePopupMenu {
        public void addItems(PopupMenu popupmenu);
    }

}
