/*
 * Browses the SD card folder by folder in a list and lets the user pick files to transmit. A stack
 * of visited paths, seeded with "/", drives navigation. Opening a folder pushes its path and
 * starts a loader whose id is the path's hashCode. Going back or tapping the path bar pops
 * entries, destroys their loaders and reloads the new top. Selection lives in the adapter, and the
 * list's choice mode switches between none and multiple. Switching back to none from multiple
 * clears the selection.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;
import com.baidu.netdisA.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisA.ui.widget.EmptyView;
import com.baidu.netdisA.ui.widget.FolderPathLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class P2PShareSdcardFileFragment extends P2PShareFileBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FolderItemClickListener {

    private static final String TAG = "SdcardFileFragment";

    /**
     * Used as the id for the first load of the root in onViewCreated and in onDestroy; later
     * folders use path hash codes as ids.
     */
    private static final int LOADER_ID = 0;

    private static final String EXTRA_PATH = "com.baidu.netdisA.ui.localfile.p2psharelocalfile.SDCardFragment.EXTRA_PATH";

    P2PShareSdcardFileAdapter mAdapter;

    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    private ListView mFileListView;

    private EmptyView mEmptyView;

    private FolderPathLayout mPathHeader;

    /**
     * Paths visited from the root down; the top is the folder currently shown. Example: opening /a
     * then /a/b gives ["/", "/a", "/a/b"].
     */
    private Stack<String> mHistoryPath;

    private void destroyLoader() {
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    private void initLoader(int loaderId, Bundle args) {
        getLoaderManager().initLoader(loaderId, args, new SdcardLoaderCallbacks(this));
    }

    public static P2PShareSdcardFileFragment newInstance() {
        P2PShareSdcardFileFragment fragment = new P2PShareSdcardFileFragment();
        return fragment;
    }

    /**
     * Toggles the check view's selected flag and mirrors it in the adapter by position. It then
     * drops back to no-choice mode when the adapter reports empty and refreshes the selected-count
     * display.
     */
    final void selectItem(int position, View view) {
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        if (selected) {
            mAdapter.addSelectedPosition(position);
        } else {
            mAdapter.removeSelectedPosition(position);
        }
        if (mAdapter.isEmpty()) {
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        setTransmitFilesCount();
    }

    final void setChoiceMode(int choiceMode) {
        // The guard stops recursion: setSelectMode(false) calls back into setChoiceMode(NONE),
        // which returns at once because mChoiceMode was already assigned.
        if (mChoiceMode != choiceMode) {
            mChoiceMode = choiceMode;
            mFileListView.setChoiceMode(choiceMode);
            // Rows are redrawn so they show or hide their selection state for the new mode.
            mAdapter.notifyDataSetChanged();

            if (ListView.CHOICE_MODE_MULTIPLE == mChoiceMode) {
                setSelectMode(true);
            } else {
                setSelectMode(false);
            }
        }
    }

    private void setTransmitFilesCount() {
        setSelectedFilesCount(mAdapter.getSelectedFilesCount());
    }

    private TransmitFileInfo transferFileType(FileItem fileItem) {
        // Null items yield null, and getTransmitFiles skips them.
        if (fileItem == null) {
            return null;
        }

        TransmitFileInfo fileInfo = new TransmitFileInfo();
        fileInfo.path = fileItem.getFilePath();
        fileInfo.isDirectory = fileItem.getFileType() == FileItem.FileType.EDirectory;
        return fileInfo;
    }

    /**
     * 返回上一级。
     * 
     * @return true，浏览进行回退，恢复上一级状态；false,表示已经回到了顶层。
     */
    public boolean browseBack() {
        // 取消选择状态
        if (ListView.CHOICE_MODE_MULTIPLE == mChoiceMode) {
            mAdapter.removeAllSelectedPositions();
            setChoiceMode(ListView.CHOICE_MODE_NONE);
            // A back press while selecting only leaves selection mode; the folder shown does not
            // change.
            return true;
        }

        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // An empty stack or a popped root means there is nothing to go back to, so the host
        // activity is closed.
        if (mHistoryPath == null || mHistoryPath.empty()) {
            activity.finish();
            return false;
        } else {
            String oldPath = mHistoryPath.pop();
            if (oldPath.equals("/")) {
                activity.finish();
                return false;
            } else {
                // Selection is cleared before switching folders, since adapter positions belong to
                // the old listing.
                selectAll(false);
                // 销毁上一个Cursor
                getLoaderManager().destroyLoader(oldPath.hashCode());

                // 重新装载cursor
                String newPath = mHistoryPath.peek();
                // Example: with ["/", "/a", "/a/b"], "/a/b" has been popped and its loader
                // destroyed, and /a is now loaded under id "/a".hashCode().
                int newId = newPath.hashCode();
                Bundle args = new Bundle();
                args.putString(EXTRA_PATH, newPath);
                initLoader(newId, args);
                mPathHeader.refreshViews(newPath);
            }
        }

        return true;
    }

    @Override
    public List<TransmitFileInfo> getTransmitFiles() {
        // Built fresh on each call from the adapter's current selection, in the adapter's order.
        List<TransmitFileInfo> transmittingFiles = new ArrayList<TransmitFileInfo>();
        List<FileItem> selectedLocalFiles = mAdapter.getSelectedFiles();
        Iterator<FileItem> listIter = selectedLocalFiles.iterator();
        while (listIter.hasNext()) {
            TransmitFileInfo sourceBean = transferFileType(listIter.next());
            if (sourceBean != null) {
                transmittingFiles.add(sourceBean);
            }
        }
        return transmittingFiles;
    }

    @Override
    public void onBackPressed() {
        browseBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeded with the root so the bottom entry is always "/"; onViewCreated reads the top for
        // the first load.
        mHistoryPath = new Stack<String>();
        mHistoryPath.push("/");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.p2pshare_sdcard_fragment, null);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyLoader();
    }

    @Override
    public void onFolderItemClicked(View view, String path) {
        // Called from the path bar with an ancestor path. In selection mode the tap only cancels
        // the selection.
        if (ListView.CHOICE_MODE_MULTIPLE == mChoiceMode) {
            mAdapter.removeAllSelectedPositions();
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        } else {
            if (mHistoryPath.size() == 0) {
                getActivity().finish();
                return;
            }

            String oldPath = mHistoryPath.peek();
            // Already at the root, so the tap closes the activity.
            if (oldPath.equals("/")) {
                getActivity().finish();
                return;
            }
            String newPath = null;
            int newId = 0;
            // Pops entries and destroys each one's loader until the top is the tapped path or the
            // root. Example: ["/", "/a", "/a/b", "/a/b/c"] with "/a" tapped pops "/a/b/c" and
            // "/a/b" and stops at "/a".
            do {
                getLoaderManager().destroyLoader(mHistoryPath.pop().hashCode());
                newPath = mHistoryPath.peek();
                // Reaching "/" or an empty entry ends the loop, so a path that is not on the stack
                // unwinds all the way to the root.
                if (TextUtils.isEmpty(newPath) || newPath.equals("/")) {
                    break;
                } else if (newPath.equals(path)) {
                    break;
                }
            } while (true);
            selectAll(false);

            // 销毁上一个Cursor
            getLoaderManager().destroyLoader(oldPath.hashCode());

            // 重新装载cursor
            newId = newPath.hashCode();
            Bundle args = new Bundle();
            args.putString(EXTRA_PATH, newPath);
            initLoader(newId, args);
            mPathHeader.refreshViews(newPath);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ListView.CHOICE_MODE_NONE == mChoiceMode) {
            // In normal mode a folder opens, while a file starts multi-select with that file
            // checked.
            if (mAdapter.isDir(position)) {
                selectAll(false);
                FileItem selectedItem = mAdapter.getSelectedFile(position);
                String path = selectedItem.getFilePath();
                // The path's hashCode doubles as the loader id, which lets browseBack and the path
                // bar destroy this exact loader later.
                int newId = path.hashCode();
                Bundle args = new Bundle();
                args.putString(EXTRA_PATH, path);
                initLoader(newId, args);
                mHistoryPath.push(path);
                mPathHeader.refreshViews(path);
            } else {
                View selectedView = view.findViewById(R.id.check_box);
                setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                selectItem(position, selectedView);
            }
        } else {
            // In multi-select every tap, on a folder or a file, toggles that row's check box.
            selectItem(position, view.findViewById(R.id.check_box));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press in normal mode enters multi-select with the pressed row checked; the event
        // is consumed either way.
        if (ListView.CHOICE_MODE_MULTIPLE != mChoiceMode) {
            setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            selectItem(position, view.findViewById(R.id.check_box));
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty);
        mEmptyView.setLoading(R.string.p2pshare_loading);

        mFileListView = (ListView) view.findViewById(R.id.sdcard_file_list_view);
        mFileListView.setOnItemClickListener(this);
        mFileListView.setOnItemLongClickListener(this);
        mFileListView.setEmptyView(mEmptyView);

        mPathHeader = (FolderPathLayout) view.findViewById(R.id.folder_pathbar);
        mPathHeader.setFirstItemText(R.string.p2pshare_transmit_all_files);
        mPathHeader.setFolderItemClickListener(this);
        // Shows the stack top, which is "/" on a fresh fragment.
        mPathHeader.refreshViews(mHistoryPath.peek());

        mAdapter = new P2PShareSdcardFileAdapter(getActivity());
        // Clicks inside rows go to an SdcardItemClickListener built with this fragment.
        mAdapter.setOnClickListener(new SdcardItemClickListener(this));
        mFileListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        mFileListView.setAdapter(mAdapter);

        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, mHistoryPath.peek());
        // The first load runs under LOADER_ID rather than the path hash.
        initLoader(LOADER_ID, args);
    }

    public void selectAll(boolean selected) {
        // Selecting adds every current position and deselecting clears them all; either way the
        // rows are redrawn.
        int top = mAdapter.getCount();
        if (selected) {
            for (int i = 0; i < top; i++) {
                mAdapter.addSelectedPosition(i);
            }
        } else {
            mAdapter.removeAllSelectedPositions();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectMode(boolean isSelect) {
        super.setSelectMode(isSelect);
        // Leaving selection mode clears the adapter's selection and resets the list's choice mode.
        if (!isSelect) {
            mAdapter.removeAllSelectedPositions();
            setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    protected void showEmptyView() {
        showEmptyView(R.string.my_share_no_data);
    }

    protected void showEmptyView(int resId) {
        mEmptyView.setLoadNoData(resId);
    }
}
