package com.baidu.netdisA.ui.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.ui.widget.EmptyView;

/**
 * Shows a web page: the url comes from the "extra_url" argument and is loaded through the
 * builder's IUrlLoadable (plainly when there is none). While a page loads a loading text is
 * shown; a page that fails shows the empty view, whose refresh button loads it again. The
 * WebViewCallback hears page starts (onPageStart), becoming visible or hidden in a pager
 * (onPageFinish with the new state), back presses that the page cannot take and refreshes.
 */
public class BaseWebViewFragment extends BaseFragment {

    public static final String EXTRA_URL = "extra_url";

    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private DownloadListener mDownloadListener;
    private IUrlLoadable mLoadable;
    private WebViewCallback mCallback;

    private NetDiskWebView mWebView;
    private EmptyView mEmptyView;
    private TextView mTextLoading;
    private boolean mIsError;

    /**
     * Takes the parts set on the builder; called by WebViewFragmentBuilder.build.
     */
    void init(WebViewFragmentBuilder builder) {
        mWebViewClient = builder.getWebViewClient();
        mWebChromeClient = builder.getWebChromeClient();
        mDownloadListener = builder.getDownloadListener();
        mLoadable = builder.getLoadable();
        mCallback = builder.getCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mWebView = new NetDiskWebView(inflater.getContext());
        mWebView.setWebViewFragment(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (mWebViewClient != null) {
            mWebView.setWebViewClient(mWebViewClient);
        }
        if (mWebChromeClient != null) {
            mWebView.setWebChromeClient(mWebChromeClient);
        }
        if (mDownloadListener != null) {
            mWebView.setDownloadListener(mDownloadListener);
        }
        root.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mEmptyView = new EmptyView(inflater.getContext());
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        root.addView(mEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mTextLoading = new TextView(inflater.getContext());
        mTextLoading.setText(R.string.loading);
        mTextLoading.setVisibility(View.GONE);
        root.addView(mTextLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mLayoutView = root;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateView(getUrl());
    }

    /**
     * The url from the arguments, or null.
     */
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_URL);
    }

    /**
     * Loads url through the IUrlLoadable, or straight into the web view when there is none.
     */
    public void updateView(String url) {
        if (mWebView == null) {
            return;
        }
        if (mLoadable != null) {
            mLoadable.loadUrl(this, url);
        } else if (url != null && url.length() > 0) {
            setError(false);
            mWebView.loadUrl(url);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mCallback != null) {
            mCallback.onPageFinish(this, isVisibleToUser);
        }
    }

    public NetDiskWebView getWebView() {
        return mWebView;
    }

    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    public TextView getTextLoading() {
        return mTextLoading;
    }

    /**
     * A failed page hides the web view and shows the empty view with the refresh button.
     */
    public void setError(boolean error) {
        mIsError = error;
        if (mEmptyView == null) {
            return;
        }
        if (error) {
            mWebView.setVisibility(View.INVISIBLE);
            mTextLoading.setVisibility(View.GONE);
            mEmptyView.setLoadError(R.string.network_error_message);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isError() {
        return mIsError;
    }

    void onPageStarted() {
        if (mTextLoading != null) {
            mTextLoading.setVisibility(View.VISIBLE);
        }
        if (mCallback != null) {
            mCallback.onPageStart();
        }
    }

    void onPageFinished() {
        if (mTextLoading != null) {
            mTextLoading.setVisibility(View.GONE);
        }
    }

    void onProgressChanged(int progress) {
        if (mTextLoading != null && progress >= 100) {
            mTextLoading.setVisibility(View.GONE);
        }
    }

    void onTitleReceived(String url, String title) {
        if (getActivity() instanceof ITitleChangeCallBack) {
            ((ITitleChangeCallBack) getActivity()).onTitleChange(url, title);
        }
    }

    /**
     * Steps back in the page history.
     *
     * @return false when there is nothing to go back to
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Loads the current page again, or the start url after a failure.
     */
    public void refresh() {
        if (mWebView == null) {
            return;
        }
        if (mCallback != null) {
            mCallback.onRefresh();
        }
        if (mIsError || mWebView.getUrl() == null) {
            updateView(getUrl());
        } else {
            mWebView.reload();
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        if (goBack()) {
            return true;
        }
        if (mCallback != null) {
            mCallback.onBackPressed();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.setWebViewFragment(null);
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        mEmptyView = null;
        mTextLoading = null;
        super.onDestroyView();
    }
}
