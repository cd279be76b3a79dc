/*
 * Binds the fragment's mFiles list to rows that show an icon or thumbnail, name, size,
 * modification date and an optional checkbox. Rows reuse their views through a ViewHolder stored
 * as the view tag. Drawing a selectable row also syncs selection: it reads mCheckSelectedMap for
 * that position and adds or removes the item in mChooseItemFileset and mFilesResult. A checkbox
 * click goes back to the fragment through CheckItemClickListener. Display choices come from
 * fragment.options and the full-filename setting.
 */
package com.baidu.netdisA.module.sharelink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;

import java.util.Date;

class ShareFileAdapter extends BaseAdapter {
    /**
     * Owns every list the adapter reads and writes; the adapter keeps no data of its own.
     */
    final MutilShareFileFragment fragment;

    private LayoutInflater inflater;

    public ShareFileAdapter(MutilShareFileFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Strips the prefix from the path, then lets CloudFileUtils localize the result together with
     * the file name.
     */
    private String formatDisplayName(String fullPath, String fileName) {
        return CloudFileUtils.getLocalizedName(CloudFileUtils.stripPrefix(fullPath, fileName), fileName);
    }

    /**
     * i must be a valid index into mFiles.
     */
    public CloudFile getFileAt(int i) {
        return fragment.mFiles.get(i);
    }

    @Override
    public int getCount() {
        return fragment.mFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return getFileAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever mFiles is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            int layoutId;
            // The setting is read only when a new row is inflated; recycled rows keep the layout
            // they were created with.
            if (PersonalConfigStore.getInstance().getBoolean("setting_full_filename", true)) {
                layoutId = R.layout.list_item_shared_with_size;
            } else {
                layoutId = R.layout.list_item_shared_no_size;
            }
            view = inflater.inflate(layoutId, viewGroup, false);
            holder = new ViewHolder(fragment);
            holder.nameView = (TextView) view.findViewById(R.id.cloudfile_name);
            holder.dateView = (TextView) view.findViewById(R.id.date_text);
            holder.sizeView = (TextView) view.findViewById(R.id.size_text);
            holder.iconView = (ImageView) view.findViewById(R.id.listview_icon);
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // folder holds the stripped path; it picks the icon, drives the thumbnail lookup, and
        // serves as the checkbox tag and the selection key.
        CloudFile item = fragment.mFiles.get(i);
        boolean isDirectory = CloudFileContract.isDirectory(item.isDir);
        String folder = CloudFileUtils.stripPrefix(item.path, item.filename);
        int resId = CloudFileUtils.getFolderIcon(item.filename, isDirectory, folder);

        holder.iconView.setImageResource(resId);

        if (isDirectory) {
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(
                    FileSizeFormatter.formatFileSize(item.size));
        }
        // serverMTime is in seconds and is scaled to milliseconds, so 1500 becomes 1500000 ms. A
        // zero or negative value clears the text so a recycled row does not keep an old date.
        if (item.serverMTime > 0L) {
            holder.dateView.setText(
                    MutilShareFileFragment.DATE_FORMAT.format(new Date(1000L * item.serverMTime)));
        } else {
            holder.dateView.setText(null);
        }

        holder.nameView.setText(formatDisplayName(item.path, item.filename));
        // If a thumbnail URL exists, it is loaded with resId as every fallback. Otherwise a
        // thumbnail-capable file is loaded by path unless options.isZip() is set. Anything else
        // gets the static icon.
        if (item.thumbs != null) {
            ImageLoaderManager.getInstance().displayImageWithDefaults(
                    item.thumbs.url1, resId, resId, resId, true, holder.iconView, null);
        } else {
            if (FileType.supportsThumbnail(item.filename) && !fragment.options.isZip()) {
                ImageLoaderManager.getInstance().displayThumbnail(
                        folder, resId, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                        holder.iconView, null);
            } else {
                ImageLoaderManager.getInstance().displayImageById(resId, holder.iconView);
            }
        }
        if (fragment.options.isShowCheckbox()) {
            holder.checkBox.setTag(folder);
            // A folder gets no checkbox when folders are chosen whole; INVISIBLE rather than GONE
            // keeps the row layout aligned.
            if (isDirectory && fragment.options.isFolderChooseAble()) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Binding keeps the fragment's selection sets in step with mCheckSelectedMap for
                // this position, so only rows that have been drawn are synced. The contains check
                // stops mFilesResult from getting duplicates.
                if (fragment.mCheckSelectedMap.get(i)) {
                    fragment.mChooseItemFileset.add(folder);
                    if (!fragment.mFilesResult.contains(item)) {
                        fragment.mFilesResult.add(item);
                    }
                } else {
                    if (fragment.mFilesResult.contains(item)) {
                        fragment.mFilesResult.remove(item);
                    }
                    fragment.mChooseItemFileset.remove(folder);
                }
                holder.checkBox.setChecked(
                        fragment.mCheckSelectedMap.get(i));
                // A new listener is attached on every bind, so a recycled checkbox reports its
                // current position rather than the one it was first bound to.
                holder.checkBox.setOnClickListener(
                        new CheckItemClickListener(ShareFileAdapter.this, i));
            }
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
