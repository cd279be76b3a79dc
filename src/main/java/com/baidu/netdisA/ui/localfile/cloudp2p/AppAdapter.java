/*
 * Lists AppEntry records held in a plain List rather than a cursor, as multi-select rows. swapData
 * replaces the list and redraws it. getView shows label plus version, an icon drawn through the
 * AppInfoLoader it is given and a formatted size. getSelectedFile turns a chosen row into a
 * FileItem for its path, with an .apk display name when a label exists. Selection state is kept by
 * the base adapter and is keyed by list position.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.localfile.basecursorloader.AppInfoLoader;
import com.baidu.netdisA.localfile.model.AppEntry;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseAdapter;

import java.util.List;

/**
 * APK appAdapter.
 */
public class AppAdapter extends LocalFileBaseAdapter {

    private static final String TAG = AppAdapter.class.getSimpleName();

    /**
     * Null until swapData first runs. getCount treats null as an empty list, so the list view asks
     * for no rows, while getItem and getSelectedFile expect a list to be present.
     */
    private List<AppEntry> mAppEntries;
    private AppInfoLoader mAppInfoLoader;

    public AppAdapter(final Context context, AppInfoLoader mAppInfoLoader) {
        super(context);
        this.mAppInfoLoader = mAppInfoLoader;
    }

    @Override
    public int getCount() {
        return mAppEntries == null ? 0 : mAppEntries.size();
    }

    @Override
    public AppEntry getItem(int i) {
        return mAppEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public FileItem getSelectedFile(int position) {
        final AppEntry appEntry = mAppEntries.get(position);
        FileItem fileItem;
        if (TextUtils.isEmpty(appEntry.label)) {
        	fileItem = new FileItem(appEntry.path);
        } else{
        	// The name is label and version joined, trimmed, then given the .apk suffix. For
        	// example, label "Maps" and version " 2.1" give "Maps 2.1.apk". A null or empty label
        	// skips renaming and keeps only the path.
        	fileItem = new FileItem(appEntry.path, (appEntry.label + appEntry.version).trim() + ".apk");
        }
        return fileItem;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.loc_file_photo_item, null);
        } else {
            view = convertView;
        }

        // Rows are recycled, so the check state is reapplied on every call or a reused row would
        // show the previous row's selection.
        view.findViewById(R.id.loc_file_photo_item_check).setSelected(isSelected(position));

        TextView title = (TextView) view.findViewById(R.id.loc_file_photo_item_title);
        title.setText(getItem(position).label + getItem(position).version);

        ImageView imageIcon = (ImageView) view.findViewById(R.id.thumbnail);
        mAppInfoLoader.displayIcon(mContext, getItem(position), imageIcon);

        String fileSize = FileSizeFormatter.formatFileSize(getItem(position).size);
        ((TextView) view.findViewById(R.id.loc_file_photo_item_fileSize)).setText(fileSize);

        return view;
    }


    /**
     * Takes the new list by reference and redraws. Selected positions held by the base adapter are
     * not touched here, so they now refer to whatever rows sit at those indexes.
     */
    public void swapData(List<AppEntry> temps) {
        mAppEntries = temps;
        notifyDataSetChanged();
    }

}
