/*
 * Hosts the document list. It creates a DocAdapter as the inherited mAdapter in onViewCreated and
 * starts DocLoaderCallbacks with the given loader id and args. Each tap toggles the row and
 * reports the selected and total counts to the inherited listener when one is set.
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

/**
 * document capture.
 *
 */
public class DocFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = DocFragment.class.getSimpleName();

    @Override
    protected void initLoader(int loaderId, Bundle args) {
        getLoaderManager().initLoader(loaderId, args, new DocLoaderCallbacks(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loc_file_doc_fragment, null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's check view is flipped in place and the adapter's set is updated to match, so
        // the tap needs no redraw.
        View checkView = view.findViewById(R.id.loc_file_photo_item_check);
        final boolean selected = !checkView.isSelected();
        checkView.setSelected(selected);

        if (selected) {
            mAdapter.addSelectedPosition(position);
        } else {
            mAdapter.removeSelectedPosition(position);
        }

        if (mSelectChangeListener != null) {
            // The selected count is passed first and the adapter's total row count second.
            mSelectChangeListener.onSelectedCountChanged(mAdapter.getSelectedFilesCount(), mAdapter.getCount());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new DocAdapter(getContext());

        ListView listView = (ListView) view.findViewById(R.id.docs_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // ListView shows the inherited empty view whenever the adapter has no rows.
        listView.setEmptyView(mEmptyView);
    }  

}
