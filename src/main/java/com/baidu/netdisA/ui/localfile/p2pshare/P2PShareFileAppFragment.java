/*
 * Shows installed apps in a grid list with a group header pinned at the top while scrolling. An
 * AppListLoadTask tied to this fragment fills the list. P2PShareFileAppsAdapter owns the rows and
 * the chosen files, so getTransmitFiles and setSelectMode just pass through to it. Scroll
 * callbacks keep the pinned header in step. A second header overlay is shown when scrolling stops
 * and its title is not empty, and it is hidden while the user drags.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.PinnedHeaderGridItemListView;

import java.util.List;

public class P2PShareFileAppFragment extends P2PShareFileBaseFragment implements OnScrollListener{

    private static final String TAG = "P2PShareFileAppFragment";
    private static final int RECENT_USED_APPS_COUNT = 4;
    private View mHeader;
    private PinnedHeaderGridItemListView mFileListView;
    P2PShareFileAppsAdapter mAppsAdapter;
    EmptyView mEmptyView;
    private View mRootHeader;

    private void initAppsLoader() {
        // Started with no arguments and given this fragment, so the task can reach its adapter and
        // empty view.
        new AppListLoadTask(this).execute(new Void[0]);
    }

    /**
     * True when FLAG_SYSTEM is set or the package name equals AppBuildInfo.packageName.
     */
    final boolean isSystemAppOrBaiduYun(final ResolveInfo resolveInfo) {
	    return (resolveInfo.activityInfo.applicationInfo.flags
	            & ApplicationInfo.FLAG_SYSTEM) > 0
	    || resolveInfo.activityInfo.applicationInfo.packageName
	            .equals(AppBuildInfo.packageName);

    }

    @Override
    public List<TransmitFileInfo> getTransmitFiles() {
        // Relies on onViewCreated having already created the adapter.
        return mAppsAdapter.getTransmitFiles();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p2p_share_file_app, null, false);
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // 就等于之前的position
        final int pos = firstVisibleItem > 0 ? firstVisibleItem - 1 : 0;
        mFileListView.configureHeaderView(pos);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch(scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                final TextView textView = (TextView) mRootHeader.findViewById(R.id.appName);
                // The overlay appears only when its appName text is not empty, and it is laid out
                // at mHeader's bounds so it sits over the pinned header.
                final boolean shouldShowTitle = !TextUtils.isEmpty(textView.getText());
                if (shouldShowTitle) {
                    mRootHeader.setVisibility(View.VISIBLE);
                    mRootHeader.layout(mHeader.getLeft(), mHeader.getTop(), mHeader.getRight(), mHeader.getBottom());
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Hidden while the finger drags; a fling falls through to the default case and
                // leaves it as it was.
                mRootHeader.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppsAdapter = new P2PShareFileAppsAdapter(getActivity());
        mAppsAdapter.setP2PShareFileOperationListener(this);
        mFileListView = (PinnedHeaderGridItemListView) view.findViewById(2131559435);
        mFileListView.setAdapter(mAppsAdapter);
        // 分组的顶部header
        mHeader = getLayoutInflater(savedInstanceState).inflate(R.layout.M, mFileListView, false);
        mFileListView.setPinnedHeaderView(mHeader);
        mFileListView.setOnScrollListener(this);
        /* 读取应用列表 */
        initAppsLoader();

        mRootHeader = view.findViewById(R.id.filesHeaderMain);
        // Stays hidden until scrolling goes idle with a title to show.
        mRootHeader.setVisibility(View.INVISIBLE);
        mAppsAdapter.setClickableHeader(mRootHeader);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.friend_list_loading);
        mFileListView.setEmptyView(mEmptyView);
    }

    @Override
    public void setSelectMode(final boolean mode) {
        super.setSelectMode(mode);
        // Checked for null because the mode can be set before onViewCreated has created the
        // adapter.
        if (mAppsAdapter != null) {
            mAppsAdapter.setSelectMode(mode);
        }
    }
}
