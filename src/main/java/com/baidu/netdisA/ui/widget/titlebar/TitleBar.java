package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Base of the title bars. Not a View: it finds its views in the activity's layout and keeps the
 * activity weakly. Besides its normal view it has an edit (selection) mode, whose bar is inflated
 * into the root view on first use.
 */
public abstract class TitleBar {

    protected WeakReference<Activity> mActivity;

    protected EditModeLayout mEditModeLayout;

    private ITitleBarSelectedModeListener mSelectedModeListener;

    private boolean mIsSelectedMode;

    public TitleBar(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
        initDefaultView();
    }

    /**
     * Returns null once the activity is gone or the view is not in its layout.
     */
    protected View findViewById(int id) {
        Activity activity = mActivity.get();
        return activity == null ? null : activity.findViewById(id);
    }

    /**
     * The view shown in normal mode.
     */
    protected abstract View getNormalView();

    /**
     * The view that holds the whole bar.
     */
    public abstract ViewGroup getRootView();

    protected abstract void initDefaultView();

    protected void destroyDefaultView() {
        mEditModeLayout = null;
    }

    public void destroy() {
        destroyDefaultView();
        mSelectedModeListener = null;
    }

    public void setBackgroundResource(int resId) {
        ViewGroup root = getRootView();
        if (root != null) {
            root.setBackgroundResource(resId);
        }
    }

    public void showAvatar(boolean show) {
    }

    public void setSelectedModeListener(ITitleBarSelectedModeListener listener) {
        mSelectedModeListener = listener;
        if (mEditModeLayout != null) {
            mEditModeLayout.setSelectedModeListener(listener);
        }
    }

    private EditModeLayout getEditModeLayout() {
        if (mEditModeLayout == null) {
            Activity activity = mActivity.get();
            ViewGroup root = getRootView();
            if (activity == null || root == null) {
                return null;
            }
            mEditModeLayout = new EditModeLayout(activity, root);
            mEditModeLayout.setSelectedModeListener(mSelectedModeListener);
        }
        return mEditModeLayout;
    }

    /**
     * Shows the edit bar; the normal view is hidden once the bar has come in.
     */
    public void switchToEditMode() {
        EditModeLayout layout = getEditModeLayout();
        mIsSelectedMode = true;
        if (layout != null) {
            layout.show(new NormalViewHider(this));
        }
    }

    public void switchToNormalMode() {
        mIsSelectedMode = false;
        View normal = getNormalView();
        if (normal != null) {
            normal.setVisibility(View.VISIBLE);
        }
        if (mEditModeLayout != null) {
            mEditModeLayout.hide();
        }
    }

    public boolean isSelectedMode() {
        return mIsSelectedMode;
    }

    /**
     * Sets the edit bar title to the given text.
     */
    public void setSelectedModeTitle(CharSequence title) {
        EditModeLayout layout = getEditModeLayout();
        if (layout != null) {
            layout.setTitleText(title);
        }
    }

    public void setSelectAllButtonText(int textRes) {
        EditModeLayout layout = getEditModeLayout();
        if (layout != null) {
            layout.setSelectAllText(textRes);
        }
    }

    public void setSelectedAllButtonVisible(boolean visible) {
        EditModeLayout layout = getEditModeLayout();
        if (layout != null) {
            layout.setSelectAllVisible(visible);
        }
    }

    public void setSelectModeBackgroundResource(int resId) {
        EditModeLayout layout = getEditModeLayout();
        if (layout != null) {
            layout.setBackgroundRes(resId);
        }
    }
}
