package com.baidu.netdisA.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.share.ShareBuilder;
import com.baidu.netdisA.ui.share.ShareData;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * A screen that shows one web page (a BaseWebViewFragment made by initFragment) under the title
 * bar. The extras: "extra_page_title" the title, "extra_activity_type" the kind of page, and
 * FINISH_TO_OTHER_PAGE 2 when closing must lead to the main screen. Opened from a share message
 * (a data uri with "extra_msg_id"), the message's pending state is cleared.
 */
public abstract class BaseWebViewActivity extends BaseActivity
        implements ICommonTitleBarClickListener, ITitleChangeCallBack {

    public static final String EXTRA_FINISH_TO_OTHER_PAGE =
            "com.baidu.netdisA.ui.webview.BaseWebViewActivity.FINISH_TO_OTHER_PAGE";

    public static final String EXTRA_PAGE_TITLE = "extra_page_title";

    public static final String EXTRA_ACTIVITY_TYPE = "extra_activity_type";

    private static final int FINISH_TO_MAIN_PAGE = 2;

    protected BaseWebViewFragment mFragment;

    protected int mActivityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mActivityType = intent == null ? 0 : intent.getIntExtra(EXTRA_ACTIVITY_TYPE, 0);
        super.onCreate(savedInstanceState);
        initFragment();
        if (intent != null && intent.getData() != null) {
            new MessageFetchThread(this, intent.getData(), intent).start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setCenterLabel(getPageTitle());
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setRightLayoutVisible(false);
    }

    /**
     * Makes mFragment and adds it to the layout.
     */
    protected abstract void initFragment();

    /**
     * The title passed in the extras, or "" when there is none.
     */
    protected String getPageTitle() {
        String title = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_PAGE_TITLE);
        return title == null ? "" : title;
    }

    /**
     * True for a page title that is only an address (some pages have no title of their own);
     * such titles are not shown.
     */
    protected boolean matcherTitle(String title) {
        return !TextUtils.isEmpty(title) && Patterns.WEB_URL.matcher(title.trim()).matches();
    }

    /**
     * Closes the page; when it was opened with FINISH_TO_OTHER_PAGE 2 the main screen comes up
     * in its place.
     */
    protected void finishToOtherPage() {
        if (getIntent() != null
                && getIntent().getIntExtra(EXTRA_FINISH_TO_OTHER_PAGE, 0) == FINISH_TO_MAIN_PAGE) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(MainActivity.EXTRA_TAB_INDEX_KEY, MainActivity.TAB_INDEX_FILELIST_ACTIVITY);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The share menu for a link out of the page: the rich text goes to WeChat (when installed),
     * the own contacts and the link copy.
     */
    ShareData getShareOption(MsgRichTextBean richText, String shareType) {
        return new ShareBuilder(this).addItemType4IfAllowed().addAsyncCheckItem().addItemType2()
                .addItemType3().setRichText(richText).build();
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.goBack()) {
            return;
        }
        finishToOtherPage();
    }

    @Override
    public void onBackButtonClicked() {
        if (mFragment != null && mFragment.goBack()) {
            return;
        }
        finishToOtherPage();
    }

    @Override
    public void onRightButtonClicked() {
        if (mFragment != null) {
            mFragment.refresh();
        }
    }

    /**
     * Shows the page's own title unless the screen was given one or the title is an address.
     */
    @Override
    public void onTitleChange(String url, String title) {
        if (mTitleBar != null && TextUtils.isEmpty(getPageTitle()) && !TextUtils.isEmpty(title)
                && !matcherTitle(title)) {
            mTitleBar.setCenterLabel(title);
        }
    }
}
