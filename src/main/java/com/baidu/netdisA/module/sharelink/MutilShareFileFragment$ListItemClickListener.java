package com.baidu.netdisA.module.sharelink;

import android.view.View;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;

/**
 * The fragment sends directories to onDirItemClick and every other file to onListItemClick.
 */
public interface MutilShareFileFragment$ListItemClickListener {
    
    public void onListItemClick(CloudFile file, int position, View view);
    
    public void onDirItemClick(CloudFile file);
    
}
