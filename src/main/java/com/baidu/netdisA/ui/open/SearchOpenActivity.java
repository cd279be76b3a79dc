package com.baidu.netdisA.ui.open;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.storage.db.SearchHistoryDbHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.widget.SearchBox;
import com.baidu.netdisA.ui.widget.titlebar.SearchTitleBar;

/**
 * Search inside an open request: keeps the request's extras (the launching intent is handed on
 * by NetdiskOpenFragment) and shows the results in SearchOpenFragment.
 */
public class SearchOpenActivity extends BaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, SearchOpenFragment.IShowResult {
    public static final String TAG = "SearchOpenActivity";

    private LinearLayout mSearchResultBar;
    private TextView mSearchingTextView;

    SearchHistoryAdapter mHintAdapter;
    SearchBox mSearchBox;

    private SearchHistoryDbHelper mSearchDBHelper;

    private boolean hasSearchResult = false;
    private SearchOpenFragment mFragment;

    private void hideSoftKeyboard() {
        mFragment.hideSoftKeyboard();
    }

    private void initFragment() {
        mFragment = (SearchOpenFragment) getSupportFragmentManager().findFragmentByTag(SearchOpenFragment.TAG);
        if (mFragment != null) {
            mFragment.setShowResultListener(this);
            return;
        }
        mFragment = new SearchOpenFragment();
        Bundle args = new Bundle();
        args.putBoolean("search_result_extra", true);
        args.putInt("search_type_extra", 1);
        mFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.search_fragment, mFragment, SearchOpenFragment.TAG);
        ft.commit();
        mFragment.setShowResultListener(this);
    }

    /**
     * Called off the main thread by SearchHistoryAdapter with a ready where clause.
     */
    final Cursor querySearchHistory(String selection) {
        return mSearchDBHelper.querySearchHistory(selection);
    }

    private void setupUI() {
        if (mTitleBar == null) {
            mTitleBar = new SearchTitleBar(this);
        }

        mSearchResultBar = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchResultBar.setVisibility(View.GONE);
        mSearchingTextView = (TextView) findViewById(R.id.search_result_text);

        LinearLayout searchBackLayout = ((SearchTitleBar) mTitleBar).getSearchLayout();
        searchBackLayout.setOnClickListener(this);
        mHintAdapter = new SearchHistoryAdapter(this, this, querySearchHistory(null));

        ImageButton searchButton = ((SearchTitleBar) mTitleBar).getActionButton();
        searchButton.setOnClickListener(this);

        mSearchBox = ((SearchTitleBar) mTitleBar).getSearchBox();
        mSearchBox.setGravity(Gravity.CENTER_VERTICAL);
        mSearchBox.setBackgroundResource(R.drawable.edit_text_default_bg);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setAdapter(mHintAdapter);
        mSearchBox.setDropDownBackgroundResource(R.drawable.dropdown_shadow);
        mSearchBox.setThreshold(0);
        mSearchBox.setOnItemClickListener(new SearchItemClickListener(this));
        mSearchBox.setOnFocusChangeListener(new SearchFocusChangeListener(this));
    }

    final void showHistory() {
        new Handler().postDelayed(new ShowSearchDropDownRunnable(this), 300);
    }

    private void updateSearchHistory(String keyword) {
        if (mSearchDBHelper.hasSearchText(keyword)) {
            mSearchDBHelper.incrementSearchCount(keyword);
        } else {
            mSearchDBHelper.addSearchText(keyword);
        }
    }

    public boolean getHasSearchResult() {
        return hasSearchResult;
    }

    protected void hideResultView() {
        if (mSearchResultBar != null) {
            mSearchResultBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OpenDirActivity and OpenFileDialog results go to the fragment, which finishes on OK.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        mFragment.onBackKeyPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                startQuery();
                break;
            case R.id.icon_back:
                onBackPressed();
                hideSoftKeyboard();
                break;
            case R.id.search_layout:
                hideResultView();
                mFragment.hideEmptyView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mSearchDBHelper = new SearchHistoryDbHelper(this);
        initFragment();
        setupUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHintAdapter.closeCursor();
        mSearchDBHelper.close();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            startQuery();
            hideSoftKeyboard();
        }
        return false;
    }

    public void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mSearchBox, InputMethodManager.SHOW_FORCED);
        }
    }

    protected void showLoadingView() {
        if (mSearchResultBar == null || mSearchingTextView == null) {
            return;
        }
        mSearchingTextView.setText(R.string.searching);
        mSearchResultBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResult(int count) {
        if (mSearchResultBar == null || mSearchingTextView == null) {
            return;
        }
        mSearchingTextView.setText(getResources().getString(R.string.search_result, count));
        mSearchResultBar.setVisibility(View.VISIBLE);
    }

    public void startQuery() {
        hasSearchResult = true;
        NetdiskStatisticsLog.logEvent("filesearch_all");

        String keyword = mSearchBox.getText().toString().trim();
        if (keyword.equals("")) {
            return;
        }

        showLoadingView();
        hideSoftKeyboard();
        updateSearchHistory(keyword);
        mFragment.requestSearchResult(keyword);
    }
}
