/*
 * Feeds a list of shared file paths to a list view. It shows at most five entries, each as a file
 * name wrapped in a folder or file string chosen by the matching entry of the boolean array. When
 * there are more than five paths, a sixth row shows the total count.
 */
package com.baidu.netdisA.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.file.FileUtils;

import java.util.ArrayList;

public class ShareFileListAdapter extends BaseAdapter {
    /**
     * Number of named rows; one more row is added for the count when the list is longer.
     */
    private static final int MAX_SIZE = 5;
    private ArrayList<String> mFilelist;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Indexed in step with mFilelist, so it needs an entry for each named row shown, up to five.
     */
    private boolean[] shareFilesIsDir;

    public ShareFileListAdapter(Context context, ArrayList<String> fileList, boolean[] isFiles) {
        super();
        this.mFilelist = fileList;
        this.shareFilesIsDir = isFiles;
        this.mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives no rows; for example, 3 paths give 3 rows and 8 paths give 6 rows
        // (five names plus the count row).
        if (mFilelist == null) {
            return 0;
        } else {
            if (mFilelist.size() > MAX_SIZE) {
                return MAX_SIZE + 1;
            } else {
                return mFilelist.size();
            }
        }

    }
    
    
    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; rows are built from position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the TextView cached in its tag instead of looking it up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.share_file_item, parent, false);
            TextView textView = (TextView)convertView.findViewById(R.id.name);
            viewHolder = new ViewHolder();
            viewHolder.nameView = textView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position < MAX_SIZE) {
            String name = FileUtils.getFileName(mFilelist.get(position));
            String item = shareFilesIsDir[position]
                ? mContext.getResources().getString(R.string.share_folder, name)
                : mContext.getResources().getString(R.string.share_file, name);
            viewHolder.nameView.setText(item);
        } else if (position == MAX_SIZE && mFilelist.size() > MAX_SIZE) {
            String text = mContext.getResources().getString(R.string.share_more_files,
                mFilelist.size());
            viewHolder.nameView.setText(text);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
