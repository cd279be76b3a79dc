/*
 * Lists videos through a VideoAdapter and toggles one video's selection per tap, reporting the
 * counts to mSelectChangeListener. Loading goes through VideoLoaderCallbacks, with the given id
 * and args passed on unchanged.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseFragment;

public class VideoFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "VideoFragment";

    @Override
    protected void initLoader(int id, Bundle args) {
        getLoaderManager().initLoader(id, args, new VideoLoaderCallbacks(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_browser_fragment, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The new state is read from the check view's current state, not from the adapter, so the
        // row's view and the adapter must agree.
        View checkView = view.findViewById(R.id.iv_selected);
        boolean selected = !checkView.isSelected();
        checkView.setSelected(selected);
        if (selected) {
            mAdapter.addSelectedPosition(position);
        } else {
            mAdapter.removeSelectedPosition(position);
        }

        if (mSelectChangeListener != null) {
            // The total reported is getCount, every row of the list, e.g. 3 of 25 videos selected
            // reports 3 and 25.
            mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(), mAdapter.getCount());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter is built with each view, so any selection held by the previous adapter is
        // not carried over.
        mAdapter = new VideoAdapter(getContext());
        ListView listView = (ListView) view.findViewById(R.id.lv_video);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(mEmptyView);
    }

}
