/*
 * Hosts the audio list. It creates an AudioAdapter as the inherited mAdapter once the view exists
 * and registers AudioLoaderCallbacks to feed it. Each tap toggles a row's selection and reports
 * the new selected and total counts to the inherited listener when one is set.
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

public class AudioFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = AudioFragment.class.getSimpleName();

    @Override
    protected void initLoader(int loaderId, Bundle args) {
        // The args passed in are dropped, and the loader is always started with null.
        getLoaderManager().initLoader(loaderId, null, new AudioLoaderCallbacks(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loc_file_audio_fragment, null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The check view is flipped in place and mirrored into the adapter's set, so the row need
        // not be redrawn for the tap.
        View checkView = view.findViewById(R.id.loc_file_photo_item_check);
        final boolean selected = !checkView.isSelected();
        checkView.setSelected(selected);

        if (selected) {
            mAdapter.addSelectedPosition(position);
        } else {
            mAdapter.removeSelectedPosition(position);
        }
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(), mAdapter.getCount());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, so mAdapter exists only once the view has been created, and taps cannot
        // arrive before that.
        mAdapter = new AudioAdapter(getContext());

        ListView listView = (ListView) view.findViewById(R.id.audios_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(mEmptyView);
    }

}
