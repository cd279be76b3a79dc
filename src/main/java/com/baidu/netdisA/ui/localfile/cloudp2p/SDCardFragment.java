/*
 * Browses device folders one level at a time. Each folder is loaded by a loader whose id is its
 * path's hashCode, with the path passed under EXTRA_PATH. mHistoryPath holds the visited paths,
 * starting at "/": opening a directory pushes it, the back key pops one level, and a header click
 * pops back to the clicked level. Every move clears the selection, destroys the old loader, starts
 * one for the new path and refreshes the header, and leaving the root finishes the activity.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.netdisA.ui.widget.FolderPathLayout;

import java.util.Stack;

public class SDCardFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener,
        FolderItemClickListener {

    private static final String TAG = "SDCardFragment";

    private static final String EXTRA_PATH = "com.baidu.netdisA.localfilesystem.p2plocalfile.ui.SDCardFragment.EXTRA_PATH";

    /**
     * The top is the folder on screen; "/" is pushed first in onCreate and marks the root.
     */
    private Stack<String> mHistoryPath;

    private FolderPathLayout mPathHeader;

    @Override
    protected void initLoader(int id, Bundle args) {
        getLoaderManager().initLoader(id, args, new SDCardLoaderCallbacks(this));
    }

    @Override
    public void onFolderItemClicked(View v, String fullPath) {
        if (mHistoryPath.size() == 0) {
            // 没有历史路径时直接结束
            getActivity().finish();
        } else {
            String topPath = mHistoryPath.peek();
            // At the root, any header click finishes the activity instead of navigating.
            if (topPath.equals("/")) {
                getActivity().finish();
                return;
            }

            String targetPath = topPath;
            if (!topPath.equals(fullPath)) {
                // 返回到某一级
                while (true) {
                    getLoaderManager().destroyLoader(mHistoryPath.pop().hashCode());
                    targetPath = mHistoryPath.peek();
                    if (TextUtils.isEmpty(targetPath) || targetPath.equals("/")) {
                        break;
                    }
                    if (targetPath.equals(fullPath)) {
                        break;
                    }
                }
            }

            // 销毁当前Cursor并移除选择项
            selectAll(false);
            // Selection was cleared first so positions from the old folder's cursor are not
            // carried over to the new one.
            getLoaderManager().destroyLoader(topPath.hashCode());
            // 获取新的Cursor
            int idx = targetPath.hashCode();
            Bundle args = new Bundle();
            args.putString(EXTRA_PATH, targetPath);
            initLoader(idx, args);
            // 刷新
            mPathHeader.refreshViews(targetPath);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        // Always returns true, so the back key is consumed here in every case.
        if (mHistoryPath.isEmpty()) {
            getActivity().finish();
            return true;
        }

        // Pops the folder on screen; if that was "/" or nothing remains, the activity ends, e.g.
        // stack /, /a pops /a and then loads "/".
        String oldTopPath = mHistoryPath.pop();
        if (oldTopPath.equals("/") || mHistoryPath.isEmpty()) {
            // 返回到根目录直接结束
            getActivity().finish();
            return true;
        }

        // 移除当前路径
        selectAll(false);
        getLoaderManager().destroyLoader(oldTopPath.hashCode());

        String newPath = mHistoryPath.peek();
        // Opening a subfolder never destroys the parent's loader, so the parent's existing loader
        // is normally reused here.
        int idx = newPath.hashCode();
        // 获取新的Cursor
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, newPath);
        initLoader(idx, args);
        // 刷新
        mPathHeader.refreshViews(newPath);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHistoryPath = new Stack<String>();
        mHistoryPath.push("/");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdcard_browser_fragment, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SDCardAdapter adapter = (SDCardAdapter) mAdapter;
        // For files, the new state is read from the check view itself; SDCardAdapter then ignores
        // positions that fall in the directory block.
        if (!adapter.isDir(position)) {
            View checkView = view.findViewById(R.id.iv_selected);
            boolean selected = !checkView.isSelected();
            checkView.setSelected(selected);
            if (selected) {
                mAdapter.addSelectedPosition(position);
            } else {
                mAdapter.removeSelectedPosition(position);
            }

            if (mSelectChangeListener != null) {
                mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(),
                        mAdapter.getSelectableCount());
            }
        } else {
            // 移除当前路径并移除选择项
            selectAll(false);
            // The directory's path comes from the cursor row, becomes the new loader's id and
            // argument, and is pushed as the new top of the history.
            FileItem item = adapter.getSelectedFile(position);
            String fullPath = item.getFilePath();

            int idx = fullPath.hashCode();
            Bundle args = new Bundle();
            args.putString(EXTRA_PATH, fullPath);
            initLoader(idx, args);

            // 保存路径
            mHistoryPath.push(fullPath);

            // 刷新头部
            mPathHeader.refreshViews(fullPath);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.lv_sdcard_folder);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(mEmptyView);

        mPathHeader = (FolderPathLayout) view.findViewById(R.id.path_header);
        mPathHeader.setFirstItemText(R.string.toolbar_title_local_file);
        mPathHeader.setFolderItemClickListener(this);
        // The header starts at "/", matching the bottom of mHistoryPath.
        mPathHeader.refreshViews("/");

        mAdapter = new SDCardAdapter(getContext());
        listView.setAdapter(mAdapter);
    }

}
