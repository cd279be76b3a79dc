/*
 * An activity that runs the file search screen. The title bar's search box takes the keyword and
 * offers a drop-down of saved history from SearchHistoryDbHelper. The result list lives in a
 * SearchFragment, or a SearchSafeBoxFragment when the intent's type is not 1. startQuery trims the
 * keyword, shows the "searching" bar, records the keyword in history, and hands it to the
 * fragment. The fragment then calls showResult with a count. Back presses and activity results go
 * to the fragment. The database helper, cursor adapter and a registered handler are created in
 * onCreate and released in onDestroy.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.baidu.netdisA.ui.safebox.SearchSafeBoxFragment;
import com.baidu.netdisA.ui.widget.SearchBox;
import com.baidu.netdisA.ui.widget.titlebar.SearchTitleBar;
import com.baidu.netdisA.util.HandlerRegistry;

/**
 * 负责输入、显示、处理搜索请求。
 */
public class SearchActivity extends BaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, SearchFragment.IShowResult {
    
    /**
     * Intent extra that picks the search type. When it is absent, mType keeps its default of 1.
     */
    public static final String EXTRA_TYPE = "search_activity_extra_type";
    private static final String TAG = "SearchActivity";
    public static final int VIEW_DIR_REQUEST_CODE = 10080;
    private static final int MENI_INDEX_EMPTY_SEARCH_HISTORY = Menu.FIRST;
    
    private LinearLayout mSearchResultBar;
    private TextView mSearchingTextView;
    
    SearchHistoryAdapter mHintAdapter;
    SearchBox mSearchBox;
    
    private SearchHistoryDbHelper mSearchDBHelper;
    
    private ImageButton searchButton;
    private LinearLayout mSearchBackLayout;
    private boolean hasSearchResult = false;
    private SearchFragment mFragment;
    /**
     * 1 uses the normal SearchFragment, and any other value uses the safe-box fragment. 0 also
     * changes the hint and stops keywords from being saved to history.
     */
    private int mType = 1;
    
    private final TextWatcher mSearchTextWatcher = new SearchTextWatcher(this);
    /**
     * Registered with HandlerRegistry in onCreate and removed in onDestroy, so it only receives
     * messages while the activity is alive.
     */
    private final Handler handler = new SearchActivityHandler(this);
    
    private void emptySearchHistory() {
        mSearchDBHelper.clearHistory();
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly with setContentView in onCreate instead.
        return 0;
    }

    private void hideSoftKeyboard() {
        mFragment.hideSoftKeyboard();
    }

    @Override
    protected void initView() {

    }
    
    private void initFragment() {
        // After the activity is recreated, the fragment manager already holds the fragment. It is
        // reused and only the result listener is attached again, so no second copy is added.
        mFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        if (mFragment != null) {
            mFragment.setShowResultListener(this);
            return;
        }
        if (mType == 1) {
            mFragment = new SearchFragment();
        } else {
            mFragment = new SearchSafeBoxFragment();
        }
        Bundle args = new Bundle();
        // The fragment reads these arguments to learn that it shows results and which search type
        // to run.
        args.putBoolean("search_result_extra", true);
        args.putInt("search_type_extra", mType);
        mFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.search_fragment, mFragment);
        ft.commit();
        mFragment.setShowResultListener(this);
    }
    
    final Cursor querySearchHistory(String constraint) {
        return mSearchDBHelper.querySearchHistory(constraint);
    }

    private void requestSearchResult(String keyword) {
        mFragment.requestSearchResult(keyword);
    }

    private void setupUI() {
        // mTitleBar comes from the base class. The casts below assume it is a SearchTitleBar,
        // which holds unless something else set it first.
        if (mTitleBar == null) {
            mTitleBar = new SearchTitleBar(this);
        }
        
        mSearchResultBar = (LinearLayout) findViewById(R.id.search_result_layout);
        mSearchResultBar.setVisibility(View.GONE);
        mSearchingTextView = (TextView) findViewById(R.id.search_result_text);

        mSearchBackLayout = ((SearchTitleBar) mTitleBar).getSearchLayout();
        mSearchBackLayout.setOnClickListener(this);
        // mSearchDBHelper must already exist here; onCreate creates it before calling setupUI.
        mHintAdapter = new SearchHistoryAdapter(this, this, querySearchHistory(null));

        searchButton = ((SearchTitleBar) mTitleBar).getActionButton();
        searchButton.setOnClickListener(this);

        mSearchBox = ((SearchTitleBar) mTitleBar).getSearchBox();
        mSearchBox.setGravity(Gravity.CENTER_VERTICAL);
        mSearchBox.setBackgroundResource(R.drawable.edit_text_default_bg);
        mSearchBox.addTextChangedListener(mSearchTextWatcher);
        mSearchBox.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setAdapter(mHintAdapter);
        mSearchBox.setDropDownBackgroundResource(R.drawable.dropdown_shadow);
        // A threshold of 0 lets the history drop-down appear before any character is typed.
        mSearchBox.setThreshold(0);
        mSearchBox.setOnItemClickListener(new SearchItemClickListener(this));
        mSearchBox.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        
        // 更改搜索框提示文字
        if (mType == 0) {
            mSearchBox.setHint(R.string.search_autobackup_file_hint);
        }
    }
    
    final void showHistory() {

        // 显示历史记录下拉列表
        new Handler().postDelayed(new SearchShowDropDownRunnable(this), 300);
    }

    private void updateSearchHistory(String keyword) {
        // Type 0 searches never touch history. Other types add a new keyword or raise the count of
        // one already stored.
        if (mType != 0) {
            // update search history
            if (mSearchDBHelper.hasSearchText(keyword)) {
                mSearchDBHelper.incrementSearchCount(keyword);
            } else {
                mSearchDBHelper.addSearchText(keyword);
            }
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
    public void onActivityResult(int requestCode, int resultCode,
            android.content.Intent data) {
        // Results are forwarded without checking the request code; the fragment decides what to
        // handle.
        mFragment.onActivityResult(requestCode, resultCode, data);
    };
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the fragment alone decides whether the activity
        // closes.
        mFragment.onBackKeyPressed();
    };
    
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
        // Window features have to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mSearchDBHelper = new SearchHistoryDbHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TYPE)) {
                mType = intent.getIntExtra(EXTRA_TYPE, 1);
            }
        }
        // Setup order: the fragment first, then the title bar widgets, then handler registration.
        initFragment();
        setupUI();
        HandlerRegistry.registerHandler(handler);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.add(Menu.NONE, MENI_INDEX_EMPTY_SEARCH_HISTORY, 0,
                R.string.empty_search_history);
        menuItem.setIcon(R.drawable.menu_delete_icon_selector);

        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The history cursor and the database are both released after super.onDestroy has run.
        mHintAdapter.closeCursor();
        mSearchDBHelper.close();

        HandlerRegistry.unregisterHandler(handler);
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the Enter key's down event starts a search. Returning false lets the search box
        // still handle the action itself.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            startQuery();
            hideSoftKeyboard();
        }

        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;

        switch (item.getItemId()) {
            case MENI_INDEX_EMPTY_SEARCH_HISTORY:
                emptySearchHistory();
                // The cursor is requeried so the drop-down reflects the now empty history table.
                mHintAdapter.getCursor().requery();
                if (mSearchBox.getAdapter() == mHintAdapter) {
                    mFragment.hideEmptyView();
                }
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is visible only while the search box shows the history adapter. The clear item
        // is enabled only when there is history to clear.
        menu.setGroupVisible(0, mSearchBox.getAdapter() instanceof SearchHistoryAdapter);
        // Update the enable status.
        if (mSearchBox.getAdapter() == mHintAdapter) {
            // Any exception from reading the count is ignored, and the menu still opens.
            try {
                MenuItem item = menu.findItem(MENI_INDEX_EMPTY_SEARCH_HISTORY);
                if (item != null) {
                    item.setEnabled(mHintAdapter.getCount() != 0);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    public void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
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
        showResultView(count);
    }

    protected void showResultView(int count) {
        if (mSearchResultBar == null || mSearchingTextView == null) {
            return;
        }
        // The count is put into the search_result format string, for example 5 becomes the "5
        // results" style text.
        String searchResult = getResources().getString(R.string.search_result, count);
        mSearchingTextView.setText(searchResult);
        mSearchResultBar.setVisibility(View.VISIBLE);
    }

    public void startQuery() {
        // The flag and the statistics event are set before the empty check, so even a blank search
        // marks the activity as having searched.
        hasSearchResult = true;
        NetdiskStatisticsLog.logEvent("filesearch_all");

        String keyword = mSearchBox.getText().toString().trim();
        if (keyword == null || keyword.equals("")) {
            return;
        }

        showLoadingView();
        hideSoftKeyboard();

        updateSearchHistory(keyword);

        requestSearchResult(keyword);
    }
}
