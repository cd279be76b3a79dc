/*
 * Hosts one NetdiskOpenFragment for a single file category. onCreate reads the category before
 * super.onCreate and then adds the fragment. The category reaches the fragment through the
 * activity intent's extras, not through fragment arguments. Activity results and the back key are
 * passed to that fragment, which is found by its tag.
 */
package com.baidu.netdisA.ui.open;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.IBackKeyListener;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;

public class CategoryActivity extends BaseActivity {
    public static final String TAG = "CategoryActivity";

    /**
     * Category from the launching intent, defaulting to 4 when the extra is absent.
     */
    private int mCategory;

    /**
     * Returns the title text for a category. Categories 1 to 5 and 7 have titles; for example, 3
     * gives the image title. Any other value, such as 6, gives null.
     */
    private String getMenuTitle(int category) {
        String title = null;
        switch (category) {
        case 1:
            title = getString(R.string.open_category_video);
            break;
        case 2:
            title = getString(R.string.open_category_music);
            break;
        case 3:
            title = getString(R.string.open_category_image);
            break;
        case 4:
            title = getString(R.string.open_category_doc);
            break;
        case 5:
            title = getString(R.string.open_category_app);
            break;
        case 7:
            title = getString(R.string.open_category_bt);
            break;
        default:
            break;
        }
        return title;
    }

    public Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag("NetdiskOpenFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    /**
     * Intent.getExtras returns a copy, so the category is put back with putExtras for the fragment
     * to see it under "category_extra".
     */
    public void initFragment() {
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();

        NetdiskOpenFragment fragment = new NetdiskOpenFragment();
        Bundle extras = getIntent().getExtras();
        extras.putInt("category_extra", mCategory);
        getIntent().putExtras(extras);

        // The tag must match the one getCurrentFragment looks up.
        transaction.add(R.id.container, fragment, "NetdiskOpenFragment");
        transaction.commit();
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setRightEnable(false);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setCenterLabel(getMenuTitle(mCategory));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the fragment; it is skipped when no fragment with that tag is
        // attached.
        NetdiskOpenFragment mChild = (NetdiskOpenFragment) getCurrentFragment();
        if (mChild != null) {
            mChild.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCategory = getIntent().getExtras()
                .getInt("com.baidu.netdisA.ui.open.CategoryActivity.EXTRA_CATEGORY", 4);

        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment currentFragment;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            currentFragment = getCurrentFragment();
            // The current fragment is cast to IBackKeyListener; returning true from it consumes
            // the back key, and otherwise default handling runs.
            if (((IBackKeyListener) currentFragment).onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
