/*
 * Shows an AppAdapter list with tap-to-toggle selection and select-all, and reports selected and
 * total counts to the inherited selection listener after each change. onViewCreated builds one
 * AppInfoLoader and shares it with the adapter for icons, and onDestroy clears that loader's
 * cache. Rows are fed through AppLoaderCallbacks registered in initLoader. getSelectedFiles reads
 * through this class's own AppAdapter field.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.localfile.basecursorloader.AppInfoLoader;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;

import java.util.ArrayList;

/**
 * app fragment.
 */
public class AppFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ApkFragment";

    private AppInfoLoader mAppInfoLoader;

    /**
     * Set in onViewCreated, so getSelectedFiles, onItemClick and selectAll rely on the view having
     * been created first.
     */
    AppAdapter mAdapter;
    
    @Override
    protected void initLoader(int loaderId, Bundle args) {
        // The given loader id and args are both handed to the loader manager, with this fragment
        // wrapped in AppLoaderCallbacks.
        getLoaderManager().initLoader(loaderId, args, new AppLoaderCallbacks(this));
    }

    @Override
    public ArrayList<FileItem> getSelectedFiles() {
        return mAdapter.getSelectedFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loc_file_apk_fragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onViewCreated never ran, for example if the fragment is destroyed before its
        // view exists.
        if (mAppInfoLoader != null) {
        	mAppInfoLoader.clearCache();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        View checkView = view.findViewById(R.id.loc_file_photo_item_check);
        // The tapped row's check view is flipped in place and the adapter's set is updated to
        // match, so no full redraw is needed. getView reapplies the same state when the row is
        // recycled.
        final boolean selected = !checkView.isSelected();
        checkView.setSelected(selected);

        if (selected) {
            mAdapter.addSelectedPosition(position);
        } else {
            mAdapter.removeSelectedPosition(position);
        }

        if (mSelectChangeListener != null) {
            // The listener is optional. When set, it receives the selected count first and the
            // total row count second.
            mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(), mAdapter.getCount());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppInfoLoader = new AppInfoLoader();
        mAdapter = new AppAdapter(getContext(),mAppInfoLoader);

        ListView listView = (ListView) view.findViewById(R.id.apk_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(mEmptyView);
    }

    @Override
    public void selectAll(boolean select) {
        // Read once and reused as the total passed to the listener.
        int count = mAdapter.getCount();
        if (select) {
            for (int i = 0; i < count; i++) {
                mAdapter.addSelectedPosition(i);
            }

        } else {
            mAdapter.removeAllSelectedPositions();
        }
        // Unlike a tap, selectAll changes no row views directly, so this redraw is what makes
        // getView repaint every check mark.
        mAdapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(), count);
        }
    }
}
