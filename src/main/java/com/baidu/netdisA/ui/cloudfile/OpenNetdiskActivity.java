/*
 * Hosts one file-browsing fragment under the tag OpenNetdiskFragment.TAG. The fragment is a
 * CategoryFileFragment when a category extra above 0 is present, and an OpenNetdiskFragment
 * otherwise. Activity results, the back key and new intents are all routed to whichever fragment
 * holds that tag. startActivity launches it for categories 1 to 7 only.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.IBackKeyListener;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class OpenNetdiskActivity extends BaseActivity implements
        ICommonTitleBarClickListener {
    public static final String TAG = OpenNetdiskActivity.class.getSimpleName();

    public static final String ACTION_OPEN_FILE = "action_open_file";

    /**
     * OpenNetdiskFragment.initOpenDirIntent reads this extra and EXTRA_NEED_LIST_FILES from the
     * launching or new intent.
     */
    public static final String EXTRA_OPEN_DIR_PATH = "extra_open_dir_path";

    public static final String EXTRA_NEED_LIST_FILES = "extra_need_list_files";

    /**
     * This key is private: only startActivity writes it and onCreate reads it. When it is absent,
     * the category defaults to 0, which selects OpenNetdiskFragment.
     */
    private static final String EXTRA_CATEGORY =
            "com.baidu.netdisA.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY";

    private Fragment getCurrentFragment() {
        // Both fragment types are added under the same tag, so this finds either one. It returns
        // null until the transaction committed in onCreate has run.
        return getSupportFragmentManager().findFragmentByTag(
                OpenNetdiskFragment.TAG);
    }

    public static void startActivity(Context context, int category) {
        // Any category outside 1 to 7, such as 0 or 8, returns without launching anything.
        if (category <= 0 || category > 7) {
            return;
        }
        Intent intent = new Intent(context, OpenNetdiskActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        context.startActivity(intent);
    }

    private void startSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because initView sets the content view itself.
        return 0;
    }

    @Override
    protected void initView() {
        // Android requires the window feature to be requested before setContentView, and calling
        // it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_netdisk);

        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLayoutVisible(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //把onActivityResult事件传递给当前fragment
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on every back exit, including the one from the title bar's
        // back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        // Hides the title bar placeholder, since this activity builds its own CommonTitleBar in
        // initView.
        View view = findViewById(R.id.top_title_bar_placeholder);
        view.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        //选择打开目录模块
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A category chosen in the category menu (EXTRA_CATEGORY) shows that category's files.
        int category = getIntent().getIntExtra(EXTRA_CATEGORY, 0);
        // The category is passed in the arguments under CATEGORY_EXTRA either way, including 0 for
        // OpenNetdiskFragment.
        MyNetdiskFragment fragment = category > 0 ? new CategoryFileFragment() : new OpenNetdiskFragment();
        Bundle args = new Bundle();
        args.putInt(BaseNetdiskFragment.CATEGORY_EXTRA, category);
        fragment.setArguments(args);
        transaction.add(R.id.netdisk_file_content, fragment,
                OpenNetdiskFragment.TAG);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast runs only for a back key-down, and it requires the current fragment to
        // implement IBackKeyListener. When the fragment returns true, the key is consumed.
        // Otherwise it falls through to super.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN
                && ((IBackKeyListener) getCurrentFragment()).onBackKeyPressed()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the original launch intent.
        super.onNewIntent(intent);

        //指定打开某个目录
        Fragment currentFragment = getCurrentFragment();
        // Only OpenNetdiskFragment re-reads a directory from a new intent, and a
        // CategoryFileFragment ignores it.
        if (currentFragment instanceof OpenNetdiskFragment) {
            ((OpenNetdiskFragment) currentFragment).initOpenDirIntent(intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onSearchRequested() {
        startSearchActivity();
        return true;
    }
}
